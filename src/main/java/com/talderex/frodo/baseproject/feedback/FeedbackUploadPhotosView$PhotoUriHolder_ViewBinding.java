/*
 * Assigns the image field of a PhotoUriHolder from the row view, requiring an ImageViewWithBorder
 * with that id, and nulls it again on unbind. Unbinding twice throws IllegalStateException,
 * because the first call drops the target reference.
 */
package com.talderex.frodo.baseproject.feedback;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.ImageViewWithBorder;

public class FeedbackUploadPhotosView$PhotoUriHolder_ViewBinding implements Unbinder {
    private FeedbackUploadPhotosView.PhotoUriHolder target;

    public FeedbackUploadPhotosView$PhotoUriHolder_ViewBinding(FeedbackUploadPhotosView.PhotoUriHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageViewWithBorder.class);
    }

    @Override
    public void unbind() {
        FeedbackUploadPhotosView.PhotoUriHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
    }
}
