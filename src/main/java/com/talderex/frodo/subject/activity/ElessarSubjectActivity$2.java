package com.talderex.frodo.subject.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class ElessarSubjectActivity$2 implements ErrorListener {
    final ElessarSubjectActivity activity;

    ElessarSubjectActivity$2(ElessarSubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        return true;
    }
}
