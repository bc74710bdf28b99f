/*
 * Binds the seven view fields of PersonSearchResultHolder from the row view and clears them on
 * unbind. Each lookup throws if the id is missing or the view has the wrong type.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class PersonSearchResultHolder_ViewBinding implements Unbinder {
    private PersonSearchResultHolder holder;

    public PersonSearchResultHolder_ViewBinding(PersonSearchResultHolder holder, View source) {
        this.holder = holder;
        holder.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        holder.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
        holder.abstractStr = Utils.findRequiredViewAsType(source, R.id.abstract_str, "field 'abstractStr'", TextView.class);
        holder.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        // Uses findRequiredView without a type check because followLayout is declared as a plain
        // View.
        holder.followLayout = Utils.findRequiredView(source, R.id.follow_layout, "field 'followLayout'");
        holder.followed = Utils.findRequiredViewAsType(source, R.id.followed, "field 'followed'", TextView.class);
    }

    @Override
    public void unbind() {
        // unbind works once: the first call sets holder to null, so a second call throws
        // IllegalStateException, and the cleared fields stop the holder referencing the row's
        // views.
        PersonSearchResultHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.cover = null;
            holder.title = null;
            holder.cardTitle = null;
            holder.abstractStr = null;
            holder.type = null;
            holder.followLayout = null;
            holder.followed = null;
        }
    }
}
