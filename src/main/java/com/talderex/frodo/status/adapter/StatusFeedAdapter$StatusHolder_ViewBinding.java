/*
 * Binds the main status row holder to thirty-two views of its layout and clears every one of them
 * on unbind. The views cover the empty reshare header, subscription and section labels, author
 * block, status body, comments, action counters, time, overflow menu, ad tag, topic label, card
 * source and vote button.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.template.StatusView;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.AdTagView;
import com.talderex.frodo.status.view.StatusSimpleCommentsView;
import com.talderex.magicbutton.ShakeEmitButton;

public class StatusFeedAdapter$StatusHolder_ViewBinding implements Unbinder {
    private StatusFeedAdapter.StatusHolder target;

    public StatusFeedAdapter$StatusHolder_ViewBinding(
            StatusFeedAdapter.StatusHolder target, View source) {
        this.target = target;

        // The three empty-reshare views form a header block: a LinearLayout with an icon and a
        // title.
        target.emptyReshareHeader = Utils.findRequiredViewAsType(source, R.id.empty_reshare_header, "field 'emptyReshareHeader'", LinearLayout.class);
        target.emptyReshareIcon = Utils.findRequiredViewAsType(source, R.id.empty_reshare_icon, "field 'emptyReshareIcon'", ImageView.class);
        target.emptyReshareTitle = Utils.findRequiredViewAsType(source, R.id.empty_reshare_title, "field 'emptyReshareTitle'", TextView.class);
        // mDividerView and the two action views further down are fetched as plain View with no
        // type check; every other lookup also verifies the class.
        target.mDividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'mDividerView'");
        target.statusFeedLayout = Utils.findRequiredViewAsType(source, R.id.status_feed_layout, "field 'statusFeedLayout'", LinearLayout.class);
        // The holder fields are spelled suscriptionText and cardSurceText, so the names used here
        // must match them exactly.
        target.subscriptionLayout = Utils.findRequiredViewAsType(source, R.id.subscription, "field 'subscriptionLayout'", LinearLayout.class);
        target.suscriptionText = Utils.findRequiredViewAsType(source, R.id.subscription_text, "field 'suscriptionText'", TextView.class);
        // The section block is a layout holding a tag text and a title text.
        target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
        target.sectionTag = Utils.findRequiredViewAsType(source, R.id.section_tag, "field 'sectionTag'", TextView.class);
        target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'sectionTitle'", TextView.class);
        // avatar is resolved from author_avatar and must be a VipFlagAvatarView; authorName comes
        // from author_name.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'avatar'", VipFlagAvatarView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activity'", TextView.class);
        // statusView is the shared StatusView template from the fangorns package, while
        // statusCommentsView is the status module's own comments view.
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
        target.statusCommentsView = Utils.findRequiredViewAsType(source, R.id.status_comments_view, "field 'statusCommentsView'", StatusSimpleCommentsView.class);
        // Comment and reshare each have a layout, an icon and a count, resolved from the
        // status_comment and status_reshared ids.
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.status_comment_layout, "field 'commentLayout'", LinearLayout.class);
        target.statusComment = Utils.findRequiredViewAsType(source, R.id.status_comment, "field 'statusComment'", ImageView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.status_comment_count, "field 'commentCount'", TextView.class);
        target.resharedLayout = Utils.findRequiredViewAsType(source, R.id.status_reshared_layout, "field 'resharedLayout'", LinearLayout.class);
        target.resharedIcon = Utils.findRequiredViewAsType(source, R.id.status_reshared_icon, "field 'resharedIcon'", ImageView.class);
        target.resharedCount = Utils.findRequiredViewAsType(source, R.id.status_reshared_count, "field 'resharedCount'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // overflowMenu must be an ImageView.
        target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
        // adTagView comes from the status module's view package.
        target.adTagView = Utils.findRequiredViewAsType(source, R.id.ad_tag, "field 'adTagView'", AdTagView.class);
        // The topic label block pairs a layout with a hashtag text.
        target.mTopicLabelLayout = Utils.findRequiredViewAsType(source, R.id.topic_label_layout, "field 'mTopicLabelLayout'", LinearLayout.class);
        target.mTopicHashtag = Utils.findRequiredViewAsType(source, R.id.topic_hashtag, "field 'mTopicHashtag'", TextView.class);
        // cardSource resolves from card_source and cardSurceText from card_source_text.
        target.cardSource = Utils.findRequiredViewAsType(source, R.id.card_source, "field 'cardSource'", LinearLayout.class);
        target.cardSurceText = Utils.findRequiredViewAsType(source, R.id.card_source_text, "field 'cardSurceText'", TextView.class);
        target.voteButtonLayout = Utils.findRequiredViewAsType(source, R.id.vote_button_layout, "field 'voteButtonLayout'", LinearLayout.class);
        // mVoteButton must be a ShakeEmitButton; VoteListener cancels its animation when an author
        // votes on their own status.
        target.mVoteButton = Utils.findRequiredViewAsType(source, R.id.vote_button, "field 'mVoteButton'", ShakeEmitButton.class);
        target.mActionView = Utils.findRequiredView(source, R.id.action_view, "field 'mActionView'");
        target.mActionDivider = Utils.findRequiredView(source, R.id.action_divider, "field 'mActionDivider'");
    }

    @Override
    public void unbind() {
        StatusFeedAdapter.StatusHolder target = this.target;
        // A second unbind throws, since target is null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added to one list must be
        // added to the other.
        target.emptyReshareHeader = null;
        target.emptyReshareIcon = null;
        target.emptyReshareTitle = null;
        target.mDividerView = null;
        target.statusFeedLayout = null;
        target.subscriptionLayout = null;
        target.suscriptionText = null;
        target.sectionLayout = null;
        target.sectionTag = null;
        target.sectionTitle = null;
        target.avatar = null;
        target.authorName = null;
        target.activity = null;
        target.statusView = null;
        target.statusCommentsView = null;
        target.commentLayout = null;
        target.statusComment = null;
        target.commentCount = null;
        target.resharedLayout = null;
        target.resharedIcon = null;
        target.resharedCount = null;
        target.time = null;
        target.overflowMenu = null;
        target.adTagView = null;
        target.mTopicLabelLayout = null;
        target.mTopicHashtag = null;
        target.cardSource = null;
        target.cardSurceText = null;
        target.voteButtonLayout = null;
        target.mVoteButton = null;
        target.mActionView = null;
        target.mActionDivider = null;
    }
}
