package com.talderex.frodo.subject.activity;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;

class ElessarSubjectActivity$9 implements Listener<ElessarSubject> {
    final ElessarSubjectActivity activity;

    ElessarSubjectActivity$9(ElessarSubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ElessarSubject subject) {
        // data is assigned before onSubjectLoaded because that code reads the field, not only the
        // argument.
        if (!activity.isFinishing()) {
            activity.data = subject;
            activity.onDataLoaded(subject);
        }
    }
}
