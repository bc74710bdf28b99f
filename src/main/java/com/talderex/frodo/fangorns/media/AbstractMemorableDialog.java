/*
 * Dialog with a title, a toggleable subtitle line, and confirm and cancel buttons, which can hide
 * itself for a time span. Tapping the subtitle flips dontShowAgain. Confirming while that flag is
 * set stores the current time under prefKey. show() later compares that time with
 * showIntervalMillis and either appears or reports an immediate confirm through IClickListener.
 */
package com.talderex.frodo.fangorns.media;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.utils.Res;

public abstract class AbstractMemorableDialog extends Dialog{

    protected Context context;

    /**
     * Starts false and flips on each subtitle tap, so the subtitle acts as a checkbox.
     */
    protected boolean dontShowAgain;

    TextView titleView;
    TextView subtitleView;
    TextView confirmView;
    TextView cancelView;

    /**
     * Preference key for the stored timestamp and the quiet period in milliseconds; show() and the
     * confirm handler read both, but this class never assigns them.
     */
    String prefKey;
    long showIntervalMillis;

    protected IClickListener clickListener;

    public AbstractMemorableDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_memorable_dialog);

        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = !dontShowAgain;
                if (clickListener != null) {
                    clickListener.onCheckChanged(dontShowAgain);
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a confirm with the box ticked records the time; unlike cancel, this handler
                // leaves dismissing to the listener.
                if (dontShowAgain) {
                    PrefUtils.setTimestamp(AbstractMemorableDialog.this.context, prefKey);
                }
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                AbstractMemorableDialog.this.dismiss();
            }
        });

    }

    public final void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    public final void setSubtitleIcon(int res) {
        subtitleView.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(res), null, null, null);
    }

    public final void setClickListener(IClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void show() {
        long ts = PrefUtils.getTimestamp(context, prefKey);
        long now = System.currentTimeMillis();
        // Shows when the clock reads earlier than the stored time or the interval has passed; e.g.
        // stored 1000, interval 500: at 1400 it stays hidden, at 1500 it shows.
        boolean show = (now < ts || ts + showIntervalMillis <= now);
        if (show) {
            super.show();
        } else {
            // A suppressed dialog still reports onConfirm, so callers proceed as if the user had
            // agreed.
            if (clickListener != null) clickListener.onConfirm();
        }
    }

    public interface IClickListener {

        void onConfirm();

        void onCheckChanged(boolean isChecked);

        void onCancel();
    }

}
