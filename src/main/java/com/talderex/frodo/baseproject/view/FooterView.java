/*
 * Footer that inflates view_footer into itself and binds mProgress and mText with ButterKnife.
 * showProgress and showText each put it in one state, and hide empties it. Most other methods only
 * forward to these three. The tap callback lives only while text is shown, because every progress
 * or hide call clears it.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Status row at the end of a list: a loading indicator, or a line of text that may be tapped
 * (retry, load more) through a CallBack. hide() clears both.
 */
public class FooterView extends FrameLayout {

    /**
     * Public, so that ButterKnife's binding can assign them in init.
     */
    public GifImageView mProgress;
    public TextView mText;

    private CallBack mCallBack;

    public FooterView(Context context) {
        super(context);
        init();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_footer, this, true);
        // Must follow inflate, so the bound views exist before the click listener below uses
        // mText.
        ButterKnife.bind(this, this);
        // Set once. What a tap does changes only through mCallBack.
        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.callBack(FooterView.this);
                }
            }
        });
    }

    public void showProgress() {
        setVisibility(View.VISIBLE);
        mText.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mCallBack = null;
    }

    public void showLoading() {
        showProgress();
    }

    /**
     * Loading indicator for a list that has no rows yet: the footer takes at least the screen's
     * height less its top bars, so the indicator sits in the middle.
     */
    public void showFullProgress() {
        // Minimum height is half the screen height, e.g. 960 px on a 1920 px screen.
        // showFooterProgress and hide set it back to 0.
        setMinimumHeight(UIUtils.getScreenHeight(getContext()) / 2);
        showProgress();
    }

    public void showFooterProgress() {
        setMinimumHeight(0);
        showProgress();
    }

    /**
     * Hides only the indicator. The footer's and the text's visibility stay as they were.
     */
    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    public void hideLoading() {
        hide();
    }

    public void stopAnimation() {
        hideProgress();
    }

    public void stopProgress() {
        hideProgress();
    }

    public void dismissProgress() {
        hideProgress();
    }

    public void stopLoading() {
        hide();
    }

    /**
     * Both children go but the footer's own visibility is untouched. The next showProgress or
     * showText makes it visible again.
     */
    public void hide() {
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mCallBack = null;
        setMinimumHeight(0);
    }

    public void reset() {
        hide();
    }

    public void showNone() {
        hide();
    }

    public void setTexColor(int color) {
        mText.setTextColor(color);
    }

    public void showText(CharSequence text, CallBack callBack) {
        setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        mText.setText(text);
        mCallBack = callBack;
        // setOnClickListener in init made the text clickable, so a null callback turns that back
        // off here.
        mText.setClickable(callBack != null);
    }

    public void showText(CharSequence text, int textColor) {
        // The cast picks the CallBack overload. A textColor of 0 keeps the current colour.
        showText(text, (CallBack) null);
        if (textColor != 0) {
            mText.setTextColor(textColor);
        }
    }

    public void showText(int resId, CallBack callBack) {
        showText(getContext().getText(resId), callBack);
    }

    public void showTextRes(int resId, CallBack callBack) {
        showText(resId, callBack);
    }

    public void showEmptyText(int resId, CallBack callBack) {
        showText(resId, callBack);
    }

    public void showError(CharSequence text, CallBack callBack) {
        showText(text, callBack);
    }

    public void showError(int resId, CallBack callBack) {
        showText(resId, callBack);
    }

    public interface CallBack {
        void callBack(View view);
    }
}
