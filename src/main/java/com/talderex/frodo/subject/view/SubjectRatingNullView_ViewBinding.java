/*
 * Wires SubjectRatingNullView's annotated fields to the child views of a given root and can
 * release them again. The constructor looks up each id under source and assigns the result to the
 * matching field of target. unbind drops the target and nulls every one of those fields. The two
 * classes share only those package-visible fields.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectRatingNullView_ViewBinding implements Unbinder {
    private SubjectRatingNullView target;

    /**
     * findRequiredViewAsType fails when an id is missing or its view is not of the requested
     * class, so a layout lacking any of these ids cannot bind.
     */
    public SubjectRatingNullView_ViewBinding(SubjectRatingNullView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.null_title, "field 'title'", TextView.class);
        target.titleFlag = Utils.findRequiredViewAsType(source, R.id.null_tm, "field 'titleFlag'", TextView.class);
        target.noScoreLayout = Utils.findRequiredViewAsType(source, R.id.no_score_layout, "field 'noScoreLayout'", LinearLayout.class);
        target.noScoreHint1 = Utils.findRequiredViewAsType(source, R.id.no_score_hint1, "field 'noScoreHint1'", TextView.class);
        target.noScoreHint2 = Utils.findRequiredViewAsType(source, R.id.no_score_hint2, "field 'noScoreHint2'", TextView.class);
        target.noScoreHint3 = Utils.findRequiredViewAsType(source, R.id.no_score_hint3, "field 'noScoreHint3'", TextView.class);
        target.nullRatingReason = Utils.findRequiredViewAsType(source, R.id.null_rating_reason, "field 'nullRatingReason'", TextView.class);
        target.divider = Utils.findRequiredViewAsType(source, R.id.null_divider, "field 'divider'", ImageView.class);
        target.users = Utils.findRequiredViewAsType(source, R.id.null_users, "field 'users'", TextView.class);
        target.friend1 = Utils.findRequiredViewAsType(source, R.id.null_firend1, "field 'friend1'", ImageView.class);
        target.friend2 = Utils.findRequiredViewAsType(source, R.id.null_firend2, "field 'friend2'", ImageView.class);
        target.friend3 = Utils.findRequiredViewAsType(source, R.id.null_firend3, "field 'friend3'", ImageView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.null_info, "field 'info'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.null_more, "field 'more'", ImageView.class);
        // These two fields are declared as plain View, so they are looked up without a type check.
        target.friendContainer = Utils.findRequiredView(source, R.id.null_friend_container, "field 'friendContainer'");
        target.infoContainer = Utils.findRequiredView(source, R.id.null_info_container, "field 'infoContainer'");
    }

    @Override
    public void unbind() {
        SubjectRatingNullView target = this.target;
        // A second unbind call throws; clearing target first means this object no longer holds the
        // view even though the field resets follow.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each reset mirrors one assignment in the constructor; a field added to one list needs
        // the matching line in the other.
        target.title = null;
        target.titleFlag = null;
        target.noScoreLayout = null;
        target.noScoreHint1 = null;
        target.noScoreHint2 = null;
        target.noScoreHint3 = null;
        target.nullRatingReason = null;
        target.divider = null;
        target.users = null;
        target.friend1 = null;
        target.friend2 = null;
        target.friend3 = null;
        target.info = null;
        target.more = null;
        target.friendContainer = null;
        target.infoContainer = null;
    }
}
