/*
 * Looks up the five views of a recommend tile in a given root view and assigns them to the fields
 * of a SkynetOfficialRecommendHolder; unbind clears them again. Each lookup throws if its id is
 * missing or the view found has another class.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class SkynetOfficialRecommendHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws.
     */
    private SkynetOfficialRecommendHolder target;

    public SkynetOfficialRecommendHolder_ViewBinding(SkynetOfficialRecommendHolder target, View source) {
        this.target = target;
        // The container is the view whose width the holder resets on every bind.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.ic_video, "field 'mImage'", CircleImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.updateInfo = Utils.findRequiredViewAsType(source, R.id.update_info, "field 'updateInfo'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SkynetOfficialRecommendHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Dropping the reference before the fields are cleared is what makes a repeated call
            // fail above.
            this.target = null;
            target.mContainer = null;
            target.mImage = null;
            target.title = null;
            target.updateInfo = null;
            target.subTitle = null;
        }
    }
}
