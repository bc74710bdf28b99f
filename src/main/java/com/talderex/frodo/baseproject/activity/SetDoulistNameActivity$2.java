package com.talderex.frodo.baseproject.activity;

import android.view.View;

import com.talderex.frodo.baseproject.image.DoulistCoverUpdateActivity;
import com.talderex.frodo.fangorns.model.doulist.DouList;

/**
 * Opens the cover picker for this screen.
 */
class SetDoulistNameActivity$2 implements View.OnClickListener {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$2(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // With no existing doulist, as in create mode, the picker gets an empty cover URL rather
        // than null.
        String coverUrl = "";
        DouList douList = this.activity.doulist;
        if (douList != null) {
            coverUrl = douList.coverUrl;
        }
        DoulistCoverUpdateActivity.launch(this.activity, this.activity.coverRequestCode, this.activity.doulist, coverUrl, "from_banner");
    }
}
