package com.talderex.frodo.group.fragment;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdAdapterInterface;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

/**
 * Default ad exposure plus a tracking event with position, ad id and unit for each exposed ad.
 */
public class RecentTopicAdExpose extends ExposeHelper.DefaultAdExpose {

    public RecentTopicAdExpose(FeedAdAdapterInterface feedAdAdapterInterface) {
        super(feedAdAdapterInterface);
    }

    @Override
    public final boolean shouldExposeAd(int position) {
        // The parent's decision is returned unchanged. The tracking below never alters it.
        boolean should = super.shouldExposeAd(position);
        FeedAd ad = getAd(position);
        // Tracks only an ad that the parent exposes.
        if (should && ad != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("pos", position);
                json.put("ad_id", ad.adId);
                json.put("unit", ad.unitName);
                Tracker.trackEvent(AppContext.getApplication(), "group_topic_exposed", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return should;
    }
}
