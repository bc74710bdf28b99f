/*
 * An error state built in code: a vertical, centred LinearLayout with a message TextView above a
 * Button labelled with the retry string. A click on the button goes to the CallBack set with
 * setOnErrorButtonClick, and does nothing while none is set. show and hide hand the view to
 * ViewUtils, with or without animation.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.movie.util.ViewUtils;

/**
 * Error state of a list or page: a message and a button (retry by default) whose click goes to the
 * CallBack set with setOnErrorButtonClick.
 */
public class ErrorView extends LinearLayout {

    public interface CallBack {
        void onClick();
    }

    private TextView mErrorText;
    private Button mErrorButton;
    private CallBack mCallBack;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mErrorText = new TextView(context);
        mErrorText.setGravity(Gravity.CENTER);
        addView(mErrorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mErrorButton = new Button(context);
        mErrorButton.setText(com.talderex.movie.R.string.retry);
        addView(mErrorButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener reads mCallBack at click time, so a callback set or replaced later needs no
        // rewiring.
        mErrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onClick();
                }
            }
        });
    }

    public void setErrorText(String text) {
        mErrorText.setText(text);
    }

    public void setOnErrorButtonClick(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Returned so callers can change the button's label or look in place of the default retry
     * text.
     */
    public Button getErrorButton() {
        return mErrorButton;
    }

    public void show(boolean animate) {
        ViewUtils.showView(this, animate, null);
    }

    public void hide(boolean animate) {
        ViewUtils.hideView(this, animate, null);
    }
}
