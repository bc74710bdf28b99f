package com.talderex.frodo.subject.fragment.vendor;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class VendorSectionsErrorListener implements ErrorListener {
    final MovieSubjectVendorFragment owner;

    VendorSectionsErrorListener(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final boolean onError(FrodoError frodoError) {
        // Always reports the error handled; the progress is hidden only while attached.
        if (!this.owner.isAdded()) {
            return true;
        }
        this.owner.footerView.hideProgress();
        return true;
    }
}
