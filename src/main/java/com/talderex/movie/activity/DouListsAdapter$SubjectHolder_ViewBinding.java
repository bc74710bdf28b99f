/*
 * Binds the cover, title, rating, intro and wish views of SubjectHolder. It extends the base
 * holder binding directly, not the header/footer one, so no author, avatar or time views are bound
 * here. The constructor binds the three base views first, then eleven of its own. unbind clears
 * those eleven fields and then lets the parent clear its three.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.SubjectMarkView;
import com.talderex.movie.R;

public class DouListsAdapter$SubjectHolder_ViewBinding extends DouListsAdapter$BaseHolder_ViewBinding {
    /**
     * This level's own reference, cleared separately from the base binding's so each level detects
     * a repeated unbind.
     */
    private DouListsAdapter.SubjectHolder target;

    public DouListsAdapter$SubjectHolder_ViewBinding(final DouListsAdapter.SubjectHolder target, final View view) {
        super(target, view);
        this.target = target;
        target.mCover = Utils.findRequiredViewAsType(view, R.id.cover, "field 'mCover'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
        // mRatingLayout, wishLayout and wishMark are stored as plain Views, so only their presence
        // is checked. The other eight lookups also check the type.
        target.mRatingLayout = Utils.findRequiredView(view, R.id.rating_layout, "field 'mRatingLayout'");
        target.mRatingBar = Utils.findRequiredViewAsType(view, R.id.rating_bar, "field 'mRatingBar'",
                RatingBar.class);
        target.mRatingText = Utils.findRequiredViewAsType(view, R.id.rating_text, "field 'mRatingText'", TextView.class);
        target.mIntro = Utils.findRequiredViewAsType(view, R.id.intro, "field 'mIntro'", TextView.class);
        target.wishLayout = Utils.findRequiredView(view, R.id.wish_layout, "field 'wishLayout'");
        // wishBtn is a TextView found at wish_text, not a button type, so the field must stay
        // typed to match.
        target.wishBtn = Utils.findRequiredViewAsType(view, R.id.wish_text, "field 'wishBtn'", TextView.class);
        target.wishIcon = Utils.findRequiredViewAsType(view, R.id.wish_icon, "field 'wishIcon'", ImageView.class);
        // wishDone must be a SubjectMarkView at wish_done, or the lookup throws.
        target.wishDone = Utils.findRequiredViewAsType(view, R.id.wish_done, "field 'wishDone'", SubjectMarkView.class);
        target.wishMark = Utils.findRequiredView(view, R.id.wish_mark, "field 'wishMark'");
    }

    @Override
    public void unbind() {
        final DouListsAdapter.SubjectHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Reset before the eleven fields are released, so a second call stops at the check above.
        this.target = null;
        target.mCover = null;
        target.mTitle = null;
        target.mRatingLayout = null;
        target.mRatingBar = null;
        target.mRatingText = null;
        target.mIntro = null;
        target.wishLayout = null;
        target.wishBtn = null;
        target.wishIcon = null;
        target.wishDone = null;
        target.wishMark = null;
        // The three base fields are released last, after every subject field is already null.
        super.unbind();
    }
}
