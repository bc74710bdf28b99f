package com.talderex.frodo.subject.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class ElessarSubjectActivity$8 implements ErrorListener {
    final ElessarSubjectActivity activity;

    ElessarSubjectActivity$8(ElessarSubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        // showError runs only when handleError did not take the error.
        if (!activity.handleError(error)) {
            activity.showError(error);
        }
        return true;
    }
}
