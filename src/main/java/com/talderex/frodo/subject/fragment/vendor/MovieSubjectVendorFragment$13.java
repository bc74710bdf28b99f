package com.talderex.frodo.subject.fragment.vendor;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class SubjectErrorListener implements ErrorListener {
    final MovieSubjectVendorFragment owner;

    SubjectErrorListener(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final boolean onError(FrodoError frodoError) {
        return true;
    }
}
