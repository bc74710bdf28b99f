package com.talderex.frodo.subject.fragment.vendor;

import com.talderex.frodo.subject.view.MovieTrailerHeaderView;

class TrailerPositionHandler implements MovieTrailerHeaderView.TrailerPositionCallback {
    final MovieSubjectVendorFragment owner;

    TrailerPositionHandler(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final void onPositionChanged(int i) {
        this.owner.mListView.setSelectionFromTop(0, i);
    }
}
