/*
 * Declares the binding for the rating detail screen. It exposes the layout views that carry ids as
 * public final fields and keeps the two bound variables, a subject and its rating ranks, as
 * protected fields. The two setters are left to the concrete binding, which stores each value and
 * requests a rebind to refresh the title, rating and following section.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.view.RatingScoreView;

public abstract class ActivityRatingDetailBinding extends ViewDataBinding {

    /**
     * Read by the implementing binding when it executes bindings; each stays null until its setter
     * runs.
     */
    protected RatingRanks ratingRanks;
    protected LegacySubject subject;

    public final ImageView cover;
    public final FrameLayout coverContainer;
    public final LinearLayout rankingsLayout;
    public final RatingScoreView ratingScoreView;
    public final ImageView scrim;

    public final FrameLayout rootLayout;
    public final TitleCenterToolbar toolbar;
    public final TextView typeRanks;
    public final FrameLayout userContainer;


    /**
     * The views arrive already looked up and are stored as given; the superclass receives 0 for
     * its local field count.
     */
    protected ActivityRatingDetailBinding(Object bindingComponent, View root, int localFieldCount, ImageView cover, FrameLayout coverContainer, LinearLayout rankingsLayout, RatingScoreView ratingScoreView, ImageView scrim, FrameLayout rootLayout, TitleCenterToolbar toolbar, TextView typeRanks, FrameLayout userContainer) {
        super(bindingComponent, root, 0);
        this.cover = cover;
        this.coverContainer = coverContainer;
        this.rankingsLayout = rankingsLayout;
        this.ratingScoreView = ratingScoreView;
        this.scrim = scrim;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.typeRanks = typeRanks;
        this.userContainer = userContainer;
    }

    public abstract void setRatingRanks(RatingRanks ratingRanks);

    public abstract void setSubject(LegacySubject subject);
}
