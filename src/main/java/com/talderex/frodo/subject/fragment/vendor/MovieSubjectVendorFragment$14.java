package com.talderex.frodo.subject.fragment.vendor;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;

class SubjectLoadListener implements Listener {
    final MovieSubjectVendorFragment owner;

    SubjectLoadListener(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        LegacySubject subject = (LegacySubject) obj;
        if (this.owner.isAdded()) {
            this.owner.subject = subject;
            this.owner.trailerHeaderView.setSubjectInfo(this.owner.subject);
            if (this.owner.skynetVideo != null && ((Movie) this.owner.subject).webisode == null) {
                this.owner.trailerHeaderView.showVendors(this.owner.skynetVideo);
            }
        }
    }
}
