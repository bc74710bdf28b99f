/*
 * Butter Knife view binding for TvHeaderUtils.EpisodeHolder. The constructor finds the required
 * episode TextView in the row view and assigns it, and unbind clears that field again.
 */
package com.talderex.frodo.subject.newrichedit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class TvHeaderUtils$EpisodeHolder_ViewBinding implements Unbinder {
    private TvHeaderUtils.EpisodeHolder target;

    public TvHeaderUtils$EpisodeHolder_ViewBinding(TvHeaderUtils.EpisodeHolder target, View source) {
        this.target = target;

        target.episode = Utils.findRequiredViewAsType(source, R.id.episode, "field 'episode'", TextView.class);
    }

    @Override
    public void unbind() {
        TvHeaderUtils.EpisodeHolder target = this.target;
        // A second unbind throws, because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.episode = null;
    }
}
