/*
 * Handles sharing of StatusGalleryTopic items itself: it tracks a click_share_item event with the
 * platform and topic id and returns true. Every other shareable, and any failure while building
 * the event, falls back to the default share handling.
 */
package com.talderex.frodo.status;

import android.content.Context;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.util.FangornsFactory;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class TimelineFangornsInterface extends FangornsFactory.DefaultFangronsInterfaceImpl {

    @Override
    public boolean handleShare(Context context, IShareable shareable, String platform) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("share_to", platform);
            if (shareable instanceof StatusGalleryTopic) {
                jsonObject.put("item_type", "gallery_topic");
                jsonObject.put("item_id", ((StatusGalleryTopic) shareable).id);
                Tracker.trackEvent(context, "click_share_item", jsonObject.toString());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleShare(context, shareable, platform);
    }
}
