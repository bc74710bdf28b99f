package com.talderex.frodo.skynet.fragment;

import android.view.View;

import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.skynet.model.SkynetVideoSource;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

/**
 * Opens the playlist detail by uri first, then tracks enter_playlist with source_kind. A JSON
 * error only skips the tracking, since navigation has already started.
 */
class SkynetOfficialRecommendHolder$1 implements View.OnClickListener {

    final SkynetOfficialRecommendHolder holder;
    final SkynetVideoSource source;

    SkynetOfficialRecommendHolder$1(SkynetOfficialRecommendHolder holder, SkynetVideoSource source) {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        SkynetPlayListDetailActivity.start(this.holder.itemView.getContext(), this.source.uri);
        JSONObject data = new JSONObject();
        try {
            data.put("source_kind", this.source.sourceKind);
            Tracker.trackEvent(AppContext.getApplication(), "enter_playlist", data.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
