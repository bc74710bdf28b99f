/*
 * Sets up the dialog that warns about playing over a non-wifi network. It fills the title,
 * subtitle, confirm and cancel texts, and gives the base class a preference key and a three-day
 * interval through prefKey and showIntervalMillis.
 */
package com.talderex.frodo.fangorns.media;

import android.content.Context;

import com.talderex.frodo.utils.Res;

public class NonWifiPlayDialog extends AbstractMemorableDialog {

    private final String intervalKey = "sp_key_show_dialog_interval_nonWifi";
    /**
     * 3 days × 24 h × 60 min × 60 s × 1000 = 259,200,000 ms; the L suffix makes the product a
     * long.
     */
    private final long intervalMillis = 3 * 24 * 60 * 60 * 1000L;

    public NonWifiPlayDialog(Context context) {
        super(context);
        String strTitle = Res.getStringById(R.string.player_traffic_warnning_message);
        titleView.setText(strTitle);
        // The subtitle is the interval text and the subtitle text joined with no separator.
        String subtitleStr = Res.getStringById(R.string.player_traffic_warnning_interval)
                + Res.getStringById(R.string.player_traffic_warnning_subtitle);
        subtitleView.setText(subtitleStr);
        String confirmStr = Res.getStringById(R.string.player_traffic_warnning_yes);
        confirmView.setText(confirmStr);
        String cancelStr = Res.getStringById(R.string.player_traffic_warnning_no);
        cancelView.setText(cancelStr);
        prefKey = intervalKey;
        showIntervalMillis = intervalMillis;
    }

}
