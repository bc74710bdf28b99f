/*
 * Links an ElessarAwardsView to the six views it needs, found by id under source. The text and
 * image views are type-checked, and award_layout is taken as a plain View. unbind drops every
 * reference and the target, and throws if it was already called. The awards view binds against
 * itself, so source is its own inflated content.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ElessarAwardsView_ViewBinding implements Unbinder {
    private ElessarAwardsView target;

    public ElessarAwardsView_ViewBinding(ElessarAwardsView target, View source) {
        this.target = target;

        // Looked up as a plain View, so any view class is accepted for award_layout.
        target.mAwardLayout = Utils.findRequiredView(source, R.id.award_layout, "field 'mAwardLayout'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mMoreText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'mMoreText'", TextView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
        target.mAwardTitle = Utils.findRequiredViewAsType(source, R.id.award_title, "field 'mAwardTitle'", TextView.class);
        target.mAwardSubtitle = Utils.findRequiredViewAsType(source, R.id.award_subtitle, "field 'mAwardSubtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ElessarAwardsView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAwardLayout = null;
        target.mTitle = null;
        target.mMoreText = null;
        target.mCover = null;
        target.mAwardTitle = null;
        target.mAwardSubtitle = null;
    }
}
