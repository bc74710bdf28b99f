/*
 * Click listener that opens a subject's photo page. It builds a URI from the subject's id and
 * hands it to Utils.openUri. subject.id is read only when a click happens.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;

public class ElessarPhotosMoreListener implements View.OnClickListener {

    final ElessarPhotosView photosView;

    final ElessarSubject subject;

    public ElessarPhotosMoreListener(ElessarPhotosView photosView,ElessarSubject subject) {
        this.photosView = photosView;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        String uri = "douban://talderex.com/subject/" + subject.id + "/photos";
        Utils.openUri(uri);
    }
}
