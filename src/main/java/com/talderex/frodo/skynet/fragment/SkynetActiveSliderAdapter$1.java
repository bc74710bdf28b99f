package com.talderex.frodo.skynet.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

/**
 * Opens the video's uri with event_source=skynet_event, falling back to getUrl() when uri is
 * empty. If both are empty, nothing opens, but the click is still tracked.
 */
class SkynetActiveSliderAdapter$1 implements View.OnClickListener {

    final SkynetActiveSliderAdapter adapter;
    final SkynetVideo video;

    SkynetActiveSliderAdapter$1(SkynetActiveSliderAdapter adapter, SkynetVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(video.uri)) {
            String openUrl = Uri.parse(video.uri).buildUpon().appendQueryParameter("event_source", "skynet_event").toString();
            Utils.openUriWithFallback(adapter.context, openUrl);
        } else if (!TextUtils.isEmpty(video.getUrl())) {
            String openUrl = Uri.parse(video.getUrl()).buildUpon().appendQueryParameter("event_source", "skynet_event").toString();
            Utils.openUriWithFallback(adapter.context, openUrl);
        }
        Tracker.trackPageView(AppContext.getApplication(),"click_skynet_event_cover");
    }
}
