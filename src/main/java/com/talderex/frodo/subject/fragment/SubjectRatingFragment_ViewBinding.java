/*
 * Looks up the fragment's recycler view by id in the fragment's root view, typed as
 * ObservableEndlessRecyclerView, and stores it in the fragment. unbind nulls that field and the
 * stored target, so a second unbind throws.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class SubjectRatingFragment_ViewBinding
    implements Unbinder
{
    private SubjectRatingFragment target;

    public SubjectRatingFragment_ViewBinding(SubjectRatingFragment target, View source)
    {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", ObservableEndlessRecyclerView.class);
    }

    @Override
    public void unbind()
    {
        SubjectRatingFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
    }
}
