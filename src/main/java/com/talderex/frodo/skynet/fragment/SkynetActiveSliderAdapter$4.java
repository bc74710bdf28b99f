package com.talderex.frodo.skynet.fragment;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.model.RatingRanks;

/**
 * A null result is ignored. fromSkynet is set before binding. isFollowing belongs to the whole
 * adapter, so the last response to arrive sets it.
 */
class SkynetActiveSliderAdapter$4 implements Listener {

    final SkynetActiveSliderAdapter adapter;
    final SkynetActiveSliderAdapter.MovieListHolder holder;
    final SkynetVideo video;

    SkynetActiveSliderAdapter$4(SkynetActiveSliderAdapter adapter, SkynetActiveSliderAdapter.MovieListHolder holder, SkynetVideo video) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;
    }

    @Override
    public void onSuccess(Object result) {
        RatingRanks ranks = (RatingRanks) result;
        if (ranks != null) {
            ranks.fromSkynet = true;
            if (ranks.following != null) {
                adapter.isFollowing = true;
            } else {
                adapter.isFollowing = false;
            }
            SkynetActiveSliderAdapter.bindRating(this.holder, this.video, ranks);
        }
    }
}
