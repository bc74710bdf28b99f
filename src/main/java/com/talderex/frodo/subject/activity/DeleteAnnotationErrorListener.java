/*
 * Shows a failure toast when an annotation delete request fails, unless the activity is already
 * finishing; it always returns false to the network layer.
 */
package com.talderex.frodo.subject.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.subject.R;

class DeleteAnnotationErrorListener implements ErrorListener {
    final BookAnnotationActivity activity;

    DeleteAnnotationErrorListener(BookAnnotationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (!this.activity.isFinishing()) {
            Toaster.showAltTwoText(this.activity, this.activity.getString(R.string.delete_annotation_failed), this);
        }
        return false;
    }
}
