/*
 * Binding class that fills and clears the four annotated view fields of HorizontalPhotoView,
 * looking each one up by id in a source view.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class HorizontalPhotoView_ViewBinding implements Unbinder {
    private HorizontalPhotoView target;

    public HorizontalPhotoView_ViewBinding(HorizontalPhotoView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, naming the field
        // in the message.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImage'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mOtherInfo = Utils.findRequiredViewAsType(source, R.id.other_info, "field 'mOtherInfo'", TextView.class);
        target.mHasDoubanAccount = Utils.findRequiredViewAsType(
                source, R.id.has_douban_account, "field 'mHasDoubanAccount'", TextView.class
        );
    }

    @Override
    public void unbind() {
        HorizontalPhotoView target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references held by the target.
        target.mImage = null;
        target.mName = null;
        target.mOtherInfo = null;
        target.mHasDoubanAccount = null;
    }
}
