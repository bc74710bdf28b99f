/*
 * Fills and clears the fifteen view fields of a StatusRecommendAdapter.StatusHolder from one
 * inflated item view. Each field is looked up by id with its expected class, and construction
 * throws at the first id that is absent or mismatched. Every layout handed in as source must
 * therefore carry all fifteen ids. unbind sets each field back to null and detaches the holder, so
 * binding it again needs a new binding object.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.status.R;

public class StatusRecommendAdapter$StatusHolder_ViewBinding implements Unbinder {
    private StatusRecommendAdapter.StatusHolder target;

    public StatusRecommendAdapter$StatusHolder_ViewBinding(StatusRecommendAdapter.StatusHolder target, View source) {
        this.target = target;

        // Lookup order does not change the result, and a missing id anywhere aborts the whole
        // binding with the field name in the message.
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", VipFlagAvatarView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.followCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TextView.class);
        target.followAction = Utils.findRequiredViewAsType(source, R.id.follow_action, "field 'followAction'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        // The album views from albumLayout to rightImage are required too, even for items that may
        // not use them, and any row layout lacking one cannot be bound.
        target.albumLayout = Utils.findRequiredViewAsType(source, R.id.album_layout, "field 'albumLayout'", LinearLayout.class);
        target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
        target.albumLargeImgLeft = Utils.findRequiredViewAsType(source, R.id.left_album_img_large, "field 'albumLargeImgLeft'", ImageView.class);
        target.rightImages = Utils.findRequiredViewAsType(source, R.id.right_images, "field 'rightImages'", LinearLayout.class);
        target.albumSmallTopImg = Utils.findRequiredViewAsType(source, R.id.album_small_top_img, "field 'albumSmallTopImg'", ImageView.class);
        target.albumSmallBottomImg = Utils.findRequiredViewAsType(source, R.id.album_small_bottom_img, "field 'albumSmallBottomImg'", ImageView.class);
        target.albumRemainNum = Utils.findRequiredViewAsType(source, R.id.album_photos_remain_num, "field 'albumRemainNum'", TextView.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        StatusRecommendAdapter.StatusHolder target = this.target;
        // Guards against a second unbind, which would otherwise null fields of a holder this
        // binding no longer owns.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.avatar = null;
        target.name = null;
        target.followCount = null;
        target.followAction = null;
        target.content = null;
        target.albumLayout = null;
        target.like = null;
        target.comment = null;
        target.albumLargeImgLeft = null;
        target.rightImages = null;
        target.albumSmallTopImg = null;
        target.albumSmallBottomImg = null;
        target.albumRemainNum = null;
        target.rightImage = null;
    }
}
