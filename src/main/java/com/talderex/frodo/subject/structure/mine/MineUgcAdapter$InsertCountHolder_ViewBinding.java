/*
 * Binds the two views of the item-count row into a MineUgcAdapter.InsertCountHolder and clears
 * them on unbind. The field title is filled from the mark_subtitle view, not from a view with a
 * matching id. That view is the one whose text the adapter later sets to the formatted count.
 */
package com.talderex.frodo.subject.structure.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MineUgcAdapter$InsertCountHolder_ViewBinding implements Unbinder {
    private MineUgcAdapter.InsertCountHolder target;

    public MineUgcAdapter$InsertCountHolder_ViewBinding(MineUgcAdapter.InsertCountHolder target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.mark_subtitle, "field 'title'", TextView.class);
        target.dividerLeft = Utils.findRequiredView(source, R.id.divider_left, "field 'dividerLeft'");
    }

    @Override
    public void unbind() {
        MineUgcAdapter.InsertCountHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.title = null;
        target.dividerLeft = null;
    }
}
