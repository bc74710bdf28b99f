/*
 * Connects an AuthorsHorizontalView to its child views. The constructor finds author_list and
 * title under source, checks each one's type, and stores them on the target's fields. unbind
 * clears both fields and drops the target.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class AuthorsHorizontalView_ViewBinding implements Unbinder {
    private AuthorsHorizontalView target;

    public AuthorsHorizontalView_ViewBinding(AuthorsHorizontalView target, View source) {
        this.target = target;

        target.mAuthorList = Utils.findRequiredViewAsType(source, R.id.author_list, "field 'mAuthorList'", RecyclerView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AuthorsHorizontalView target = this.target;
        // A second unbind call finds the target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAuthorList = null;
        target.mTitle = null;
    }
}
