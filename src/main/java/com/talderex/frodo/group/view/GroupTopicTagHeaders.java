/*
 * Builds an editor header with up to two tag pickers, one for each TagSelectedEntity passed in,
 * and tracks the chosen tag in each. The constructor seeds the chosen tags from the entities, and
 * selectTag can change them later. createHeaderFooter reads those choices and onSelectTagListener
 * to build the pickers, so both must be set before the header is created. An entity with no tags
 * gets no picker, and a thin divider is appended when at least one picker exists.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.TagSelectedEntity;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.talderex.newrichedit.OnRichFocusChangeListener;

public class GroupTopicTagHeaders implements IRichEditorHeaderFooter {

    TagSelectedEntity firstEntity;
    TagSelectedEntity secondEntity;
    /**
     * Current choice for each group; it stays null until the constructor or selectTag sets it.
     */
    GroupTopicTag selectedFirstTag;
    GroupTopicTag selectedSecondTag;
    /**
     * Must be set before createHeaderFooter runs, because that method passes the value it holds at
     * that moment to each picker.
     */
    public GroupTopicTagUtils.GroupTopicTagHeader.OnSelectTagListener onSelectTagListener;
    private Context context;

    public GroupTopicTagHeaders(Context context, TagSelectedEntity firstEntity, TagSelectedEntity secondEntity) {
        this.context = context;
        this.firstEntity = firstEntity;
        this.secondEntity = secondEntity;
        // A null entity, or one with a null or empty tag list, leaves that group's selection null.
        if (hasFirstTags()) {
            selectedFirstTag = firstEntity.getSelectedTag();
        }

        if (hasSecondTags()) {
            selectedSecondTag = secondEntity.getSelectedTag();
        }
    }

    private boolean hasSecondTags() {
        return secondEntity != null && secondEntity.getTags() != null && secondEntity.getTags().size() > 0;
    }

    private boolean hasFirstTags() {
        return firstEntity != null && firstEntity.getTags() != null && firstEntity.getTags().size() > 0;
    }

    /**
     * Records the first tag in the lists that equals the given one, searching the first group
     * before the second, and stores the list's own instance. A tag present in both groups updates
     * only the first selection; a null or unknown tag changes nothing.
     */
    public final void selectTag(GroupTopicTag tag) {
        if (tag == null) {
            return;
        }
        if (hasFirstTags()) {
            for (GroupTopicTag firstTag : firstEntity.getTags()) {
                if (tag.equals(firstTag)) {
                    selectedFirstTag = firstTag;
                    return;
                }
            }
        }

        if (hasSecondTags()) {
            for (GroupTopicTag secondTag : secondEntity.getTags()) {
                if (tag.equals(secondTag)) {
                    selectedSecondTag = secondTag;
                    return;
                }
            }
        }

    }

    @Override
    public View createHeaderFooter(ViewGroup parentView, boolean isVideoPlaying) {
        LinearLayout container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_group_headers_container, parentView, false);
        // init first tags
        GroupTopicTagUtils.GroupTopicTagHeader firstTagHeader = null;
        if (hasFirstTags()) {
            // The picker starts from the tracked selection and also receives the entity's default
            // tag.
            firstTagHeader = new GroupTopicTagUtils.GroupTopicTagHeader(context, firstEntity.getTags(), selectedFirstTag, firstEntity.getDefaultTag());
            container.addView(firstTagHeader.createView(container));
            String title = Res.getStringById(R.string.group_topic_editor_header_about);
            // The title is set only when the string resolves to non-empty text.
            if (!TextUtils.isEmpty(title)) {
                firstTagHeader.titleView.setText(title);
            }
            firstTagHeader.setTopPadding((int)Res.getDimension(R.dimen.group_topic_header_padding_top_bottom));
            firstTagHeader.setOnSelectTagListener(onSelectTagListener);
            firstTagHeader.setupAdapter();
        }

        // init second tags
        GroupTopicTagUtils.GroupTopicTagHeader secondTagHeader = null;
        if (hasSecondTags()) {
            secondTagHeader = new GroupTopicTagUtils.GroupTopicTagHeader(context, secondEntity.getTags(), selectedSecondTag, secondEntity.getDefaultTag());
            container.addView(secondTagHeader.createView(container));
            // Only the second picker makes its arrow visible.
            secondTagHeader.arrowView.setVisibility(View.VISIBLE);
            // place the content left of the arrow instead of at the parent's right edge
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondTagHeader.contentLayout.getLayoutParams();
            // Passing 0 removes the ALIGN_PARENT_RIGHT rule, so only LEFT_OF positions the
            // content.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.episode_arrow);
            // The outer top padding applies only when no first picker exists; below a first
            // picker, the smaller interval padding is used instead.
            secondTagHeader.setTopPadding(null == firstTagHeader ? (int)Res.getDimension(R.dimen.group_topic_header_padding_top_bottom) : (int)Res.getDimension(R.dimen.group_topic_header_padding_interval));
            secondTagHeader.setOnSelectTagListener(onSelectTagListener);
            secondTagHeader.setupAdapter();
        }

        // add line as divider
        if (null != firstTagHeader || null != secondTagHeader) {
            if (null != container) {
                // The divider is full width and 0.5dp tall, with 5dp side margins and 20dp above
                // it, each converted to pixels for this context.
                int margin = UIUtils.dp2px(context, 5f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 0.5f));
                params.topMargin = UIUtils.dp2px(context, 20f);
                params.rightMargin = margin;
                params.leftMargin = margin;

                // Inflating with a null parent ignores the layout's own root layout params, so the
                // params built above are applied instead.
                container.addView(LayoutInflater.from(context).inflate(R.layout.base_ui_divider, null), params);
            }
        }

        return container;
    }

    @Override
    public void bindHeaderFooter(int color, OnRichFocusChangeListener listener) {

    }
}
