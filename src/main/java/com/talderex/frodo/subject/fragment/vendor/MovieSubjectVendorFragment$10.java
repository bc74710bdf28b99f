package com.talderex.frodo.subject.fragment.vendor;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.model.subject.Movie;

class SkynetVideoListener implements Listener {
    final MovieSubjectVendorFragment owner;

    SkynetVideoListener(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        SkynetVideo skynetVideo = (SkynetVideo) obj;
        if (this.owner.isAdded()) {
            if (this.owner.subject == null) {
                this.owner.skynetVideo = skynetVideo;
            } else if (((Movie) this.owner.subject).webisode == null) {
                this.owner.trailerHeaderView.showVendors(skynetVideo);
            }
        }
    }
}
