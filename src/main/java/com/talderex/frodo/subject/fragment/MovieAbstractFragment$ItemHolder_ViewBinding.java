/*
 * Binds the view fields of a movie list row holder to the child views with matching ids under a
 * root view, and later clears them. The constructor fills every field through Butter Knife's Utils
 * lookups, which throw when a required view is missing or has another type. So the layout must
 * contain all thirteen ids. unbind nulls each field and then forgets the holder, so it can run
 * only once per binding.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.subject.R;

public class MovieAbstractFragment$ItemHolder_ViewBinding implements Unbinder {
    private MovieAbstractFragment.ItemHolder target;

    public MovieAbstractFragment$ItemHolder_ViewBinding(MovieAbstractFragment.ItemHolder target,
            View source) {
        this.target = target;

        // Each description string names the field, so a lookup failure reports which holder field
        // could not be bound.
        target.cover = Utils.findRequiredViewAsType(source, R.id.image, "field 'cover'",
                ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'",
                TextView.class);
        // ratingLayout is declared as a plain View, so it uses the untyped lookup and no class
        // check is made.
        target.ratingLayout = Utils.findRequiredView(source, R.id.rating_layout, "field 'ratingLayout'");
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'",
                RatingBar.class);
        target.textRating = Utils.findRequiredViewAsType(source, R.id.text_rating, "field 'textRating'",
                TextView.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'",
                RelativeLayout.class);
        target.cardSubtitle = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'cardSubtitle'",
                TextView.class);
        target.textLink = Utils.findRequiredViewAsType(source, R.id.text_link_container, "field 'textLink'",
                RelativeLayout.class);
        target.textLinkBody = Utils.findRequiredViewAsType(source, R.id.text_link_body, "field 'textLinkBody'",
                TextView.class);
        target.textLinkHead = Utils.findRequiredViewAsType(source, R.id.text_link_head, "field 'textLinkHead'",
                TextView.class);
        target.onlineTicket = Utils.findRequiredViewAsType(source, R.id.online_ticket, "field 'onlineTicket'",
                TextView.class);
        target.markDone = Utils.findRequiredViewAsType(source, R.id.mark_done, "field 'markDone'",
                MarkAndDoneLayout.class);
        target.movieAttendance = Utils.findRequiredViewAsType(source, R.id.movie_attendance,
                "field 'movieAttendance'", TextView.class);
    }

    @Override
    public void unbind() {
        MovieAbstractFragment.ItemHolder target = this.target;
        // A second unbind finds target already null and fails here rather than silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the holder even if a later step throws.
        this.target = null;

        target.cover = null;
        target.title = null;
        target.ratingLayout = null;
        target.ratingBar = null;
        target.textRating = null;
        target.itemLayout = null;
        target.cardSubtitle = null;
        target.textLink = null;
        target.textLinkBody = null;
        target.textLinkHead = null;
        target.onlineTicket = null;
        target.markDone = null;
        target.movieAttendance = null;
    }
}
