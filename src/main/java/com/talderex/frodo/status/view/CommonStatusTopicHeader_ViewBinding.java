/*
 * Binds and releases the fifteen child views of CommonStatusTopicHeader. The constructor looks up
 * each id inside source and writes the view straight into the header's field, checking the class
 * for fields typed more narrowly than View. unbind later drops the target and nulls every field.
 * ButterKnife.bind(this, this) in the header reaches this class through its name.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FixedRatioImageView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.status.R;

public class CommonStatusTopicHeader_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is what marks the bindings as cleared.
     */
    private CommonStatusTopicHeader target;

    public CommonStatusTopicHeader_ViewBinding(CommonStatusTopicHeader target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent, and the quoted field description goes into
        // the message. A layout that drops any of these ids therefore fails here, at construction.
        target.mImageLayout = Utils.findRequiredView(source, R.id.image_layout, "field 'mImageLayout'");
        // The AsType variant also throws when the found view is not of the given class.
        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'mHeaderImage'", FixedRatioImageView.class);
        target.mLayer = Utils.findRequiredView(source, R.id.layer, "field 'mLayer'");
        target.mTitleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mJoinCount = Utils.findRequiredViewAsType(source, R.id.join_count, "field 'mJoinCount'", TextView.class);
        target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", TextView.class);
        target.mCreatorLayout = Utils.findRequiredView(source, R.id.creator_layout, "field 'mCreatorLayout'");
        target.mCreatorAvatar = Utils.findRequiredViewAsType(source, R.id.creator_avatar, "field 'mCreatorAvatar'", VipFlagAvatarView.class);
        target.mCreatorName = Utils.findRequiredViewAsType(source, R.id.creator_name, "field 'mCreatorName'", TextView.class);
        target.mGuestLayout = Utils.findRequiredViewAsType(source, R.id.guest_layout, "field 'mGuestLayout'", RelativeLayout.class);
        target.mGuestListTitle = Utils.findRequiredViewAsType(source, R.id.guest_list_title, "field 'mGuestListTitle'", TextView.class);
        target.mOnlyGuest = Utils.findRequiredViewAsType(source, R.id.only_guest, "field 'mOnlyGuest'", TextView.class);
        target.mGuestList = Utils.findRequiredViewAsType(source, R.id.guest_list, "field 'mGuestList'", RecyclerView.class);
        // The id creator_divider is stored in the field mDivider.
        target.mDivider = Utils.findRequiredView(source, R.id.creator_divider, "field 'mDivider'");
    }

    @Override
    public void unbind() {
        CommonStatusTopicHeader target = this.target;
        // A second unbind call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any repeat call hits the check above.
        this.target = null;

        // After this, every bound field of the header is null, so header methods that touch them
        // can no longer use these views.
        target.mImageLayout = null;
        target.mHeaderImage = null;
        target.mLayer = null;
        target.mTitleLayout = null;
        target.mTitle = null;
        target.mJoinCount = null;
        target.mFollow = null;
        target.mCreatorLayout = null;
        target.mCreatorAvatar = null;
        target.mCreatorName = null;
        target.mGuestLayout = null;
        target.mGuestListTitle = null;
        target.mOnlyGuest = null;
        target.mGuestList = null;
        target.mDivider = null;
    }
}
