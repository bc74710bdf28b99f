/*
 * Displays intro text that folds to two lines behind a tappable arrow when it runs longer. The
 * constructor only inflates the layout and binds the three children; folding is left to
 * IntroCollapseRunnable, which keeps a reference to the view and decides from a line count taken
 * after layout. The arrow's activated state records whether the text is expanded, and both the
 * intro row and the text toggle it.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.status.R;

/**
 * Intro text with an expand arrow. IntroCollapseRunnable reads mIntro's line count, which is
 * only valid after the text has been laid out.
 */
public class CommonStatusIntroView extends LinearLayout {

    @BindView(R.id.intro_layout)
    LinearLayout mIntroLayout;
    @BindView(R.id.intro)
    TextView mIntro;
    @BindView(R.id.arrow)
    ImageView mArrow;

    public CommonStatusIntroView(Context context) {
        this(context, null);
    }

    public CommonStatusIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonStatusIntroView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.status_common_intro_view, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Static nested class, so it reaches the view only through the field it is given.
     */
    static class IntroCollapseRunnable implements Runnable {
        final CommonStatusIntroView view;

        IntroCollapseRunnable(CommonStatusIntroView view) {
            this.view = view;
        }

        public void run() {
            // Text of two lines or fewer hides the arrow and installs no listeners; longer text is
            // cut to two lines with the arrow shown.
            if (view.mIntro.getLineCount() > 2) {
                view.mIntro.setMaxLines(2);
                view.mArrow.setVisibility(View.VISIBLE);
                view.mIntroLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Activated means expanded: the text drops back to two lines with an end
                        // ellipsis, and its current text is set again so it is laid out under the
                        // new cap.
                        if (view.mArrow.isActivated()) {
                            view.mIntro.setMaxLines(2);
                            view.mIntro.setEllipsize(TextUtils.TruncateAt.END);
                            view.mIntro.setText(view.mIntro.getText());
                            view.mArrow.setActivated(false);
                            return;
                        }
                        // Integer.MAX_VALUE lifts the line cap, showing the whole intro.
                        view.mIntro.setMaxLines(Integer.MAX_VALUE);
                        view.mIntro.setEllipsize(TextUtils.TruncateAt.END);
                        view.mArrow.setActivated(true);
                    }
                });
                // Same toggle as the row's listener, so a tap on the text itself expands or
                // collapses it too.
                view.mIntro.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (view.mArrow.isActivated()) {
                            view.mIntro.setMaxLines(2);
                            view.mIntro.setEllipsize(TextUtils.TruncateAt.END);
                            view.mIntro.setText(view.mIntro.getText());
                            view.mArrow.setActivated(false);
                            return;
                        } else {
                            view.mIntro.setMaxLines(Integer.MAX_VALUE);
                            view.mIntro.setEllipsize(TextUtils.TruncateAt.END);
                            view.mArrow.setActivated(true);
                            return;
                        }
                    }
                });
                return;
            } else {
                view.mArrow.setVisibility(View.GONE);
            }
        }
    }
}
