package com.talderex.frodo.group.fragment;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;

/**
 * The ad topic's feed menu: "feedback" opens the ad report; the other choices drop the row and
 * tell the server why the ad is unwanted (not interested "0", low quality "1", repeated "2").
 */
class GroupTopicsFragment$ViewHolder$1$1 implements PopupMenu.OnMenuItemClickListener {
    private final GroupTopicsFragment$ViewHolder$1 listener;
    private final PopupMenu popupMenu;

    GroupTopicsFragment$ViewHolder$1$1(GroupTopicsFragment$ViewHolder$1 listener, PopupMenu popupMenu) {
        this.listener = listener;
        this.popupMenu = popupMenu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String reason = "0";
        if (item.getItemId() == R.id.ad_repeatedly) {
            reason = "2";
        } else if (item.getItemId() == R.id.ad_low_quality) {
            reason = "1";
        } else if (item.getItemId() == R.id.ad_feedback) {
            reason = "complaint";
        }
        GroupTopicsFragment fragment = listener.holder.fragment;
        if (listener.topic.adInfo != null) {
            if (TextUtils.equals("complaint", reason)) {
                FeedAdUtils.reportAd(fragment.getContext(), listener.topic.adInfo);
            } else {
                FeedAd ad = listener.topic.adInfo;
                fragment.adapter.getAllItems().remove(listener.topic);
                fragment.adapter.notifyDataSetChanged();
                HttpRequest<Void> request = BaseApi.dislikeAdWithoutFeedback(ad.adId, ad.adType, ad.creativeId, reason, null, null);
                FrodoApi.getInstance().submit(request);
            }
        }
        popupMenu.dismiss();
        return false;
    }
}
