/*
 * Binds the views of StatusEditActivity's editing screen onto the activity's fields and later
 * releases them. The constructor resolves twenty-two views from the source view by resource id.
 * unbind sets those same fields to null and forgets the activity. The binding is one-shot: a
 * second unbind throws, and the fields hold views only between construction and unbind.
 */
package com.talderex.frodo.status.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.FrodoCoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.fangorns.newrichedit.EditToolbar;
import com.talderex.frodo.fangorns.newrichedit.RichEditToolbar;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.ImageAdderGridLayout;
import com.talderex.frodo.status.view.ReshareStatusView;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;

public class StatusEditActivity_ViewBinding implements Unbinder {
    private StatusEditActivity target;

    /**
     * Every lookup runs eagerly here, so source must already contain the whole inflated layout;
     * any missing id stops construction with an exception whose message names the field.
     */
    public StatusEditActivity_ViewBinding(StatusEditActivity target, View source) {
        this.target = target;

        // Views declared with a specific widget class go through findRequiredViewAsType, which
        // also checks the class and reports a mismatch using the quoted field name.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.status_edit_root, "field 'mRootView'", KeyboardRelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.edit_tool_bar, "field 'mToolbar'", EditToolbar.class);
        target.mStatusInReviewHint = Utils.findRequiredViewAsType(source, R.id.status_in_review_hint, "field 'mStatusInReviewHint'", LinearLayout.class);
        target.edittextLayout = Utils.findRequiredViewAsType(source, R.id.edittext_layout, "field 'edittextLayout'", LinearLayout.class);
        target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", CircleImageView.class);
        target.mAutoCompleteText = Utils.findRequiredViewAsType(source, R.id.dou_broadcast_edittext, "field 'mAutoCompleteText'", AutoCompleteExtendView.class);
        target.mMediaContent = Utils.findRequiredViewAsType(source, R.id.media_content, "field 'mMediaContent'", LinearLayout.class);
        target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.images, "field 'mImageLayout'", ImageAdderGridLayout.class);
        target.mImageLinearLayout = Utils.findRequiredViewAsType(source, R.id.image_layout_container, "field 'mImageLinearLayout'", LinearLayout.class);
        target.mShareContentHolder = Utils.findRequiredViewAsType(source, R.id.dou_broadcast_share_content_holder, "field 'mShareContentHolder'", LinearLayout.class);
        target.mTextShareTitle = Utils.findRequiredViewAsType(source, R.id.dou_broadcast_share_title, "field 'mTextShareTitle'", TextView.class);
        target.mTextShareUrl = Utils.findRequiredViewAsType(source, R.id.dou_broadcast_share_url, "field 'mTextShareUrl'", TextView.class);
        target.mReshareStatusView = Utils.findRequiredViewAsType(source, R.id.reshare_status_view, "field 'mReshareStatusView'", ReshareStatusView.class);
        target.mTvStatusAccessible = Utils.findRequiredViewAsType(source, R.id.tv_status_accessible, "field 'mTvStatusAccessible'", TextView.class);
        target.mOverlayContainerWrapper = Utils.findRequiredViewAsType(source, R.id.overlay_container_wrapper, "field 'mOverlayContainerWrapper'", FrodoCoordinatorLayout.class);
        // This overlay, like the two spacers at the end, is bound as a plain View with no class
        // check, so any widget may sit under this id.
        target.mBottomSheetOverlay = Utils.findRequiredView(source, R.id.bottom_sheet_overlay, "field 'mBottomSheetOverlay'");
        target.mOverlayContainer = Utils.findRequiredViewAsType(source, R.id.overlay_container, "field 'mOverlayContainer'", LinearLayout.class);
        target.mOverlayContainerContent = Utils.findRequiredViewAsType(source, R.id.overlay_container_content, "field 'mOverlayContainerContent'", LinearLayout.class);
        // The recycler view and the rich-edit toolbar are custom classes, so the layout must
        // declare exactly these classes or their subclasses for the type check to pass.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", AdvancedRecyclerView.class);
        target.mRichEditToolbar = Utils.findRequiredViewAsType(source, R.id.rich_edit_toolbar, "field 'mRichEditToolbar'", RichEditToolbar.class);
        target.mRichEditBottomSpace = Utils.findRequiredView(source, R.id.rich_edit_bottom_space, "field 'mRichEditBottomSpace'");
        target.mSpace = Utils.findRequiredView(source, R.id.space, "field 'mSpace'");
    }

    @Override
    public void unbind() {
        StatusEditActivity target = this.target;
        // A null target means unbind has already run, and the exception stops the fields from
        // being released twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The activity reference is dropped first, so after unbind this binding no longer holds
        // the activity.
        this.target = null;

        // Every field set in the constructor is nulled here, so code that touches these views
        // after unbind gets a NullPointerException. A field added to the constructor needs a
        // matching line here.
        target.mRootView = null;
        target.mToolbar = null;
        target.mStatusInReviewHint = null;
        target.edittextLayout = null;
        target.mUserAvatar = null;
        target.mAutoCompleteText = null;
        target.mMediaContent = null;
        target.mImageLayout = null;
        target.mImageLinearLayout = null;
        target.mShareContentHolder = null;
        target.mTextShareTitle = null;
        target.mTextShareUrl = null;
        target.mReshareStatusView = null;
        target.mTvStatusAccessible = null;
        target.mOverlayContainerWrapper = null;
        target.mBottomSheetOverlay = null;
        target.mOverlayContainer = null;
        target.mOverlayContainerContent = null;
        target.mRecyclerView = null;
        target.mRichEditToolbar = null;
        target.mRichEditBottomSpace = null;
        target.mSpace = null;
    }
}
