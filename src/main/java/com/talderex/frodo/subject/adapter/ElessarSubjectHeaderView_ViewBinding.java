/*
 * Looks up each header subview of an ElessarSubjectHeaderView inside the inflated source view by
 * resource id, stores it in the matching field of the target, and clears those fields again on
 * unbind. The constructor must run before any of the target's view fields are read. unbind works
 * once: it drops the stored target, so a second call throws.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.TagsView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.elessar.ElessarIntroView;

public class ElessarSubjectHeaderView_ViewBinding implements Unbinder {
    /**
     * Holds the view only between construction and unbind; null means the bindings were already
     * cleared.
     */
    private ElessarSubjectHeaderView target;

    public ElessarSubjectHeaderView_ViewBinding(ElessarSubjectHeaderView target, View source) {
        this.target = target;

        // If an id is absent from the source layout, findRequiredView throws an
        // IllegalStateException whose message names the field. This field and mHeaderInfo are
        // stored as plain View with no type check.
        target.mHeaderLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'mHeaderLayout'");
        // findRequiredViewAsType also fails when the found view cannot be cast to the given class,
        // so a layout change to the widget type is caught here rather than later.
        target.mHeaderPhotoLayout = Utils.findRequiredViewAsType(source, R.id.header_photo_layout, "field 'mHeaderPhotoLayout'", FrameLayout.class);
        target.mHeaderPhoto = Utils.findRequiredViewAsType(source, R.id.header_photo, "field 'mHeaderPhoto'", ImageView.class);
        target.mGradientCover = Utils.findRequiredViewAsType(source, R.id.gradient_cover, "field 'mGradientCover'", ImageView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mHeaderInfo = Utils.findRequiredView(source, R.id.header_info_layout, "field 'mHeaderInfo'");
        target.mLatinName = Utils.findRequiredViewAsType(source, R.id.latin_name, "field 'mLatinName'", TextView.class);
        target.mIntroView = Utils.findRequiredViewAsType(source, R.id.intro_view, "field 'mIntroView'", ElessarIntroView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mModules = Utils.findRequiredViewAsType(source, R.id.modules, "field 'mModules'", LinearLayout.class);
        target.mFollowButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'mFollowButton'", TextView.class);
        target.mFollowCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'mFollowCount'", TextView.class);
        target.mChannels = Utils.findRequiredViewAsType(source, R.id.channels, "field 'mChannels'", TagsView.class);
    }

    @Override
    public void unbind() {
        ElessarSubjectHeaderView target = this.target;
        // Makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so any later unbind hits the
        // guard above.
        this.target = null;

        // Nulling every bound field releases the target's references to the view tree.
        target.mHeaderLayout = null;
        target.mHeaderPhotoLayout = null;
        target.mHeaderPhoto = null;
        target.mGradientCover = null;
        target.mImage = null;
        target.mHeaderInfo = null;
        target.mLatinName = null;
        target.mIntroView = null;
        target.mTitle = null;
        target.mModules = null;
        target.mFollowButton = null;
        target.mFollowCount = null;
        target.mChannels = null;
    }
}
