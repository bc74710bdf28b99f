/*
 * Binds the six child views of one audio list row into an AudioPlayerActivity.ViewHolder and
 * releases them again. The constructor fills every field from the row view, and unbind clears
 * them; unbind can succeed only once per binding.
 */
package com.talderex.frodo.fangorns.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AudioPlayerActivity$ViewHolder_ViewBinding implements Unbinder {

    private AudioPlayerActivity.ViewHolder target;

    /**
     * Every lookup is required, so a row layout that lacks one of these ids, or has a different
     * view type there, fails at this point with the quoted field name in the error.
     */
    public AudioPlayerActivity$ViewHolder_ViewBinding(AudioPlayerActivity.ViewHolder target, View source) {
        this.target = target;
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.indexLayout = Utils.findRequiredViewAsType(source, R.id.index_layout, "field 'indexLayout'", FrameLayout.class);
        target.columnSource = Utils.findRequiredViewAsType(source, R.id.column_source, "field 'columnSource'", ImageView.class);
        target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target and nulling it before the fields makes a second unbind throw instead of
        // silently clearing nothing.
        AudioPlayerActivity.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        viewHolder.content = null;
        viewHolder.indexLayout = null;
        viewHolder.columnSource = null;
        viewHolder.index = null;
        viewHolder.name = null;
        viewHolder.time = null;
    }
}
