/*
 * Looks up the text and hot views in an episode item's layout, stores them in the holder's mText
 * and mHot fields, and sets both back to null on unbind. Each lookup fails at once if the id is
 * missing or the view is of another type.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EpisodeSelectView$EpisodeAdapter$EpisodeViewHolder_ViewBinding implements Unbinder {
    private EpisodeSelectView.EpisodeAdapter.EpisodeViewHolder target;

    public EpisodeSelectView$EpisodeAdapter$EpisodeViewHolder_ViewBinding(EpisodeSelectView.EpisodeAdapter.EpisodeViewHolder target, View source) {
        this.target = target;

        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
        target.mHot = Utils.findRequiredViewAsType(source, R.id.hot, "field 'mHot'", ImageView.class);
    }

    @Override
    public void unbind() {
        EpisodeSelectView.EpisodeAdapter.EpisodeViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;
        target.mHot = null;
    }
}
