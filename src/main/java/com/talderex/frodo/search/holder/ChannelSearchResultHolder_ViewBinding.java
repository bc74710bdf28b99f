/*
 * Connects each view field of ChannelSearchResultHolder to its view in the row, and unbind clears
 * them again. The constructor looks up all seven views by id. findRequiredViewAsType throws if a
 * view is missing or of the wrong class, so the layout must contain every one of these ids with
 * the declared type.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class ChannelSearchResultHolder_ViewBinding implements Unbinder {
    private ChannelSearchResultHolder target;

    public ChannelSearchResultHolder_ViewBinding(ChannelSearchResultHolder target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover,
                "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title,
                "field 'title'", TextView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title,
                "field 'cardTitle'", TextView.class);
        target.abstractStr = Utils.findRequiredViewAsType(source, R.id.abstract_str,
                "field 'abstractStr'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type,
                "field 'type'", TextView.class);
        target.followLayout = Utils.findRequiredViewAsType(source, R.id.follow_layout,
                "field 'followLayout'", LinearLayout.class);
        target.followed = Utils.findRequiredViewAsType(source, R.id.followed,
                "field 'followed'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies and nulls target before clearing fields, so each binding can be unbound once; a
        // second call throws.
        ChannelSearchResultHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the holder's references to the row's views after unbinding.
        target.cover = null;
        target.title = null;
        target.cardTitle = null;
        target.abstractStr = null;
        target.type = null;
        target.followLayout = null;
        target.followed = null;
    }
}
