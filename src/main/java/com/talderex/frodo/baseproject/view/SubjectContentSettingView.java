/*
 * Groups tag selection and permission settings for subject content in one RelativeLayout that has
 * two states. showFooter shows a loading footer and hides the tag picker, and showTagSelection
 * switches back and lays out the recommendation section. The getters read the picked tags from the
 * TagSearchView and the switch states directly from the public fields of the
 * PermissionSettingView. Child fields are bound in onFinishInflate, so every method needs the view
 * to have been inflated from XML first.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.model.Tag;

import java.util.List;

public class SubjectContentSettingView extends RelativeLayout {

    @BindView(com.talderex.frodo.baseproject.R.id.footer_view)
    FooterView mFooterView;

    @BindView(com.talderex.frodo.baseproject.R.id.tags_layout)
    TagSearchView mTagsLayout;

    @BindView(com.talderex.frodo.baseproject.R.id.tag_container)
    FrameLayout mTagContainer;

    @BindView(com.talderex.frodo.baseproject.R.id.setting)
    PermissionSettingView mSetting;

    @BindView(com.talderex.frodo.baseproject.R.id.recommend_tag_title)
    TextView mTagTitle;

    @BindView(com.talderex.frodo.baseproject.R.id.space_divider)
    View mSpaceDivider;

    public SubjectContentSettingView(Context context) {
        super(context);
    }

    public SubjectContentSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation; a view built in code with the one-argument constructor is
        // never bound, and its fields stay null.
        ButterKnife.bind(this);
    }

    public void setPresenter(PermissionSettingView.PermissionContentPresenter presenter) {
        mSetting.setPresenter(presenter);
    }

    public final void showFooter() {
        mFooterView.setVisibility(VISIBLE);
        mFooterView.showProgress();
        mTagsLayout.setVisibility(GONE);
    }

    public List<Tag> getSelectTags() {
        return mTagsLayout.getSelectedTags();
    }

    public String getSelectTagsString() {
        return mTagsLayout.getSelectedTagsString();
    }

    public final boolean isOriginChecked() {
        return mSetting.mOriginBtn.isChecked();
    }

    public final boolean isDonateEnabled() {
        return mSetting.mEnableDonate.isChecked();
    }

    public final boolean isPrivate() {
        return mSetting.mPrivate.isChecked();
    }

    public final boolean isCommentLocked() {
        return mSetting.mLockComment.isChecked();
    }

    public String getDonateNoticeString() {
        return mSetting.getDonateNoticeString();
    }

    public final void showTagSelection(String uri, List<Tag> fixedTags, List<Tag> recommendTags) {

        mFooterView.hide();
        mFooterView.setVisibility(GONE);
        mTagsLayout.setVisibility(VISIBLE);

         // A null list and an empty list both count as no recommendations.
         if (recommendTags != null && recommendTags.size() > 0) {
             mTagTitle.setVisibility(VISIBLE);
             mTagContainer.setVisibility(VISIBLE);
             mSpaceDivider.setVisibility(VISIBLE);
             ((LayoutParams) mSetting.getLayoutParams()).addRule(ALIGN_PARENT_TOP, 0);
             // Tags reach the picker only here. Without recommendations the picker is still made
             // visible but keeps whatever data it had, and fixedTags are not used.
             mTagsLayout.setData(uri, fixedTags, recommendTags, null);
        } else {
             // With the divider gone, the added rule pins the settings to the top of this layout.
             // A later call with recommendations removes the rule.
             mSpaceDivider.setVisibility(GONE);
             ((LayoutParams) mSetting.getLayoutParams()).addRule(ALIGN_PARENT_TOP);
             mTagContainer.setVisibility(GONE);
             mTagTitle.setVisibility(GONE);
        }
    }

}
