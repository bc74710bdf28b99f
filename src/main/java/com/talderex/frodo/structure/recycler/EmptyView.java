/*
 * Shows one of two states in a padded frame: a centered spinner or a centered line of text. Each
 * show method makes one child visible and hides the other, so the two never appear together. The
 * text state may carry a tap action on the whole frame, while the spinner state removes any. The
 * view starts in the spinner state because the text is hidden at construction.
 */
package com.talderex.frodo.structure.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state row of an AdvancedRecyclerView: a progress spinner, or a text (an error or empty
 * message) that may be tapped.
 */
public class EmptyView extends FrameLayout {

    public interface EmptyViewOnClickListener {
        void onClick(View view);
    }

    public final ProgressBar progressBar;
    public final TextView textView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp turned into pixels. At density 2.0 this is 32 px on every side, and the cast
        // truncates any fraction toward zero.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden here so a fresh view shows only the spinner until showText or showError is
        // called.
        textView.setVisibility(View.GONE);
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        setOnClickListener(null);
    }

    public final void showError(int resId, EmptyViewOnClickListener listener) {
        showText(getResources().getString(resId), listener);
    }

    public final void showText(CharSequence text, final EmptyViewOnClickListener listener) {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        // With no listener the frame is also made unclickable, so taps on a plain message do
        // nothing.
        if (listener == null) {
            setOnClickListener(null);
            setClickable(false);
        } else {
            // The tap is forwarded with the frame itself as the view, not the text.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }
}
