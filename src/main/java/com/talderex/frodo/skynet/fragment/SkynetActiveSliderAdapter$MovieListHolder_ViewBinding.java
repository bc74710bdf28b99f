/*
 * Looks up the nine views of a card layout in a given root view and stores them in the fields of
 * one MovieListHolder, then clears those fields again on unbind. The constructor does every lookup
 * at once, and unbind may run only once after it.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.SubjectRatingAllView;

public class SkynetActiveSliderAdapter$MovieListHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; it is set to null on unbind, and that null is what marks the bindings
     * as cleared.
     */
    private SkynetActiveSliderAdapter.MovieListHolder target;

    /**
     * Each lookup throws when its id is missing from source or the view found there has another
     * class, so a layout that no longer matches fails here.
     */
    public SkynetActiveSliderAdapter$MovieListHolder_ViewBinding(SkynetActiveSliderAdapter.MovieListHolder target, View source) {
        this.target = target;
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", RelativeLayout.class);
        target.subjectInfoLayout = Utils.findRequiredViewAsType(source, R.id.subject_info_layout, "field 'subjectInfoLayout'", LinearLayout.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
        target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SubjectRatingAllView.class);
        target.briefTitle = Utils.findRequiredViewAsType(source, R.id.brief_title, "field 'briefTitle'", TextView.class);
        // The briefContent field is bound to the content_intro_text id, not to an id of the same
        // name.
        target.briefContent = Utils.findRequiredViewAsType(source, R.id.content_intro_text, "field 'briefContent'", AutoLinkTextView.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        SkynetActiveSliderAdapter.MovieListHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the stored reference before the fields makes any second call reach the
            // exception above.
            this.target = null;
            target.cardView = null;
            target.subjectInfoLayout = null;
            target.cover = null;
            target.title = null;
            target.intro = null;
            target.rating = null;
            target.briefTitle = null;
            target.briefContent = null;
            target.arrow = null;
        }
    }
}
