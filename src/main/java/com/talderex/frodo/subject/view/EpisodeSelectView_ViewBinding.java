/*
 * Wires an EpisodeSelectView to its inflated layout. Both RecyclerView fields are filled from
 * their ids, and a click on the space view calls onSpaceClick. Construction must happen after the
 * layout exists, since each lookup fails when an id is missing. unbind reverses this by clearing
 * the fields and the space listener, and it may run only once.
 */
package com.talderex.frodo.subject.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EpisodeSelectView_ViewBinding implements Unbinder {
    private EpisodeSelectView target;

    /**
     * Kept so that unbind can detach the click listener installed here.
     */
    private View spaceView;

    public EpisodeSelectView_ViewBinding(final EpisodeSelectView target, View source) {
        this.target = target;

        target.mRangeRecyclerView = Utils.findRequiredViewAsType(source, R.id.range_recycler_view, "field 'mRangeRecyclerView'", RecyclerView.class);
        target.mEpisodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.episode_recycler_view, "field 'mEpisodeRecyclerView'", RecyclerView.class);
        spaceView = Utils.findRequiredView(source, R.id.space, "method 'onSpaceClick'");
        // DebouncingOnClickListener drops further clicks until a reset posted to the main thread
        // runs, so a quick double tap hides the view and reports the selection once.
        spaceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onSpaceClick();
            }
        });
    }

    @Override
    public void unbind() {
        EpisodeSelectView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRangeRecyclerView = null;
        target.mEpisodeRecyclerView = null;

        // The listener is removed before the reference is dropped, so the space view no longer
        // calls back into the released target.
        spaceView.setOnClickListener(null);
        spaceView = null;
    }
}
