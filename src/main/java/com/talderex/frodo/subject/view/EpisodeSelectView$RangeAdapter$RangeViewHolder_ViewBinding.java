/*
 * Binds the text view of a range item into the holder's mText and clears it on unbind. The lookup
 * fails if the layout has no TextView with that id, and a second unbind throws because target is
 * already null.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EpisodeSelectView$RangeAdapter$RangeViewHolder_ViewBinding implements Unbinder {
    private EpisodeSelectView.RangeAdapter.RangeViewHolder target;

    public EpisodeSelectView$RangeAdapter$RangeViewHolder_ViewBinding(EpisodeSelectView.RangeAdapter.RangeViewHolder target, View source) {
        this.target = target;

        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
        EpisodeSelectView.RangeAdapter.RangeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;
    }
}
