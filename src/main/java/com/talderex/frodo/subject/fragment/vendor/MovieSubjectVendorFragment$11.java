package com.talderex.frodo.subject.fragment.vendor;

import android.text.TextUtils;

import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.subject.view.MovieTrailerHeaderView;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches the page to a trailer picked in the header strip.
 */
class TrailerSelectionHandler implements MovieTrailerHeaderView.TrailerSelectedListener {
    final MovieSubjectVendorFragment owner;

    TrailerSelectionHandler(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final void onTrailerSelected(MovieTrailer trailer) {
        this.owner.setCurrentTrailer(trailer);
        // Without a player the selection is stored, but nothing plays and nothing is tracked.
        if (this.owner.trailerPlayer != null) {
            this.owner.trailerPlayer.setVideo(trailer);
            this.owner.loadAdvertisement(trailer.id);
            // Type "L" logs "click_play_film" with the subject and trailer ids. Other types log a
            // bare "click_select_trailer".
            if (TextUtils.equals(trailer.type, "L")) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("source", "all");
                    json.put("subject_id", this.owner.subjectId);
                    json.put("trailer_id", trailer.id);
                    Tracker.trackEvent(this.owner.getContext(), "click_play_film", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Tracker.trackEvent(this.owner.getActivity(), "click_select_trailer", "");
            }
        }
        this.owner.getActivity().invalidateOptionsMenu();
    }
}
