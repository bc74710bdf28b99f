/*
 * Butter Knife binding for SubjectSelectedTagView. The constructor finds its text view by id under
 * the given root, and unbind nulls that field once and throws if it is called again.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectSelectedTagView_ViewBinding implements Unbinder {
    private SubjectSelectedTagView target;

    public SubjectSelectedTagView_ViewBinding(SubjectSelectedTagView target, View view) {
        this.target = target;

        // Throws IllegalStateException if the layout lacks text_view or if that view is not a
        // TextView.
        target.mTextView = Utils.findRequiredViewAsType(view, R.id.text_view, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectSelectedTagView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTextView = null;
    }
}
