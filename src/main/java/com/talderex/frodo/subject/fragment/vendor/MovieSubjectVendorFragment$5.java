package com.talderex.frodo.subject.fragment.vendor;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;

/**
 * Fills the vendor list from the sections reply.
 */
class VendorSectionsListener implements Listener {
    final MovieSubjectVendorFragment owner;

    VendorSectionsListener(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        SubjectVendorSections subjectVendorSections = (SubjectVendorSections) obj;
        // Replies after detach are ignored. A null body only hides the progress.
        if (this.owner.isAdded()) {
            this.owner.footerView.hideProgress();
            if (subjectVendorSections != null) {
                this.owner.vendorAdapter.addSections(subjectVendorSections);
            }
        }
    }
}
