package com.talderex.frodo.subject.util;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Returns true for every error and does nothing else.
 */
public class SubjectUserHotEnablePresenter$1 implements ErrorListener {
    final SubjectUserHotEnablePresenter presenter;

    public SubjectUserHotEnablePresenter$1(SubjectUserHotEnablePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onError(FrodoError error) {
        return true;
    }
}
