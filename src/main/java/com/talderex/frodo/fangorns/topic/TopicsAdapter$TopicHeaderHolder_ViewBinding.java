/*
 * Binds eleven views of a TopicHeaderHolder by resource id, checks each for its class, and nulls
 * them on unbind after dropping the holder reference. Other header code depends on several of
 * these views. The card container's height is measured into the adapter, the content text's line
 * count is compared with four, and the nav tab view marks the selected tab.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class TopicsAdapter$TopicHeaderHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.TopicHeaderHolder target;

    public TopicsAdapter$TopicHeaderHolder_ViewBinding(TopicsAdapter.TopicHeaderHolder target, View source) {
        this.target = target;
        // mHeaderCardContainer must be a LinearLayout, and its measured height is stored as the
        // adapter's headerHeight after the first layout.
        target.mHeaderCardContainer = Utils.findRequiredViewAsType(source, R.id.header_card_container, "field 'mHeaderCardContainer'", LinearLayout.class);
        target.mFollowView = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'mFollowView'", TwoStatusViewImpl.class);
        target.mTopicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'mTopicName'", TextView.class);
        target.mTopicSubtitle = Utils.findRequiredViewAsType(source, R.id.topic_subtitle, "field 'mTopicSubtitle'", TextView.class);
        // mTopicContent must be an AutoLinkTextView, and its line count is read by the header
        // layout callback.
        target.mTopicContent = Utils.findRequiredViewAsType(source, R.id.topic_content, "field 'mTopicContent'", AutoLinkTextView.class);
        target.mTopicCreatorLayout = Utils.findRequiredViewAsType(source, R.id.topic_creator_layout, "field 'mTopicCreatorLayout'", LinearLayout.class);
        target.mTopicCreatorAvatar = Utils.findRequiredViewAsType(source, R.id.topic_creator_avatar, "field 'mTopicCreatorAvatar'", CircleImageView.class);
        // The topic_creator id feeds a TextView field named mTopicAvatar.
        target.mTopicAvatar = Utils.findRequiredViewAsType(source, R.id.topic_creator, "field 'mTopicAvatar'", TextView.class);
        target.mItemOrderBy = Utils.findRequiredViewAsType(source, R.id.item_order_by, "field 'mItemOrderBy'", RelativeLayout.class);
        target.mItemVenueTopicOrderByText = Utils.findRequiredViewAsType(source, R.id.item_venue_topic_order_by_text, "field 'mItemVenueTopicOrderByText'", TextView.class);
        // The item_tab_container id must hold a NavTabsView, because the nav tab click sets the
        // selected id on it.
        target.mItemNavTabsView = Utils.findRequiredViewAsType(source, R.id.item_tab_container, "field 'mItemNavTabsView'", NavTabsView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.TopicHeaderHolder target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes the guard above trip on a later call.
        this.target = null;
        target.mHeaderCardContainer = null;
        target.mFollowView = null;
        target.mTopicName = null;
        target.mTopicSubtitle = null;
        target.mTopicContent = null;
        target.mTopicCreatorLayout = null;
        target.mTopicCreatorAvatar = null;
        target.mTopicAvatar = null;
        target.mItemOrderBy = null;
        target.mItemVenueTopicOrderByText = null;
        target.mItemNavTabsView = null;
    }
}
