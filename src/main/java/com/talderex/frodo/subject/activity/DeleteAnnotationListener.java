/*
 * On a successful delete, posts bus event 5140 carrying the annotation URI and, when loaded, its
 * subject id, then finishes the activity. An activity that is already finishing is left untouched.
 */
package com.talderex.frodo.subject.activity;

import android.os.Bundle;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

class DeleteAnnotationListener implements Listener {
    final BookAnnotationActivity activity;

    DeleteAnnotationListener(BookAnnotationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        if (!this.activity.isFinishing()) {
            Bundle b = new Bundle();
            b.putString("uri", this.activity.annotationUri);
            if (this.activity.data != null && this.activity.data.subject != null) {
                b.putString("com.talderex.frodo.SUBJECT_ID", this.activity.data.subject.id);
            }
            BusProvider.BusEvent event = new BusProvider.BusEvent(5140, b);
            BusProvider.getBus().post(event);
            this.activity.finish();
        }
    }
}
