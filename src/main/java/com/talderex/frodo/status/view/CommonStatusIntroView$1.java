package com.talderex.frodo.status.view;

import android.text.TextUtils;
import android.view.View;

/**
 * Collapses intros longer than two lines and lets taps toggle between collapsed and full text. An
 * activated arrow means expanded.
 */
class CommonStatusIntroView$1 implements Runnable {
    final CommonStatusIntroView view;

    CommonStatusIntroView$1(CommonStatusIntroView view) {
        this.view = view;
    }

    public void run() {
        if (view.mIntro.getLineCount() > 2) {
            view.mIntro.setMaxLines(2);
            // 0 is View.VISIBLE and 8 is View.GONE.
            view.mArrow.setVisibility(0);
            // The layout and the text both get the same toggle, so a tap on either one expands or
            // collapses.
            view.mIntroLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (view.mArrow.isActivated()) {
                        view.mIntro.setMaxLines(2);
                        view.mIntro.setEllipsize(TextUtils.TruncateAt.END);
                        view.mIntro.setText(view.mIntro.getText());
                        view.mArrow.setActivated(false);
                        return;
                    }
                    // Integer.MAX_VALUE lifts the line limit, showing the full intro.
                    view.mIntro.setMaxLines(Integer.MAX_VALUE);
                    view.mIntro.setEllipsize(TextUtils.TruncateAt.END);
                    view.mArrow.setActivated(true);
                }
            });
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
            // Intros of two lines or fewer hide the arrow and get no toggle listeners.
            view.mArrow.setVisibility(8);
        }
    }
}
