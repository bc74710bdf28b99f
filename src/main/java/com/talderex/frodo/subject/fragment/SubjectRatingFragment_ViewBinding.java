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

    public SubjectRatingFragment_ViewBinding(SubjectRatingFragment paramSubjectRatingFragment, View paramView)
    {
        this.target = paramSubjectRatingFragment;
        // The view at R.id.recycler_view must be an ObservableEndlessRecyclerView, the class
        // requested here.
        paramSubjectRatingFragment.mRecyclerView = Utils.findRequiredViewAsType(paramView, R.id.recycler_view, "field 'mRecyclerView'", ObservableEndlessRecyclerView.class);
    }

    @Override
    public void unbind()
    {
        SubjectRatingFragment localSubjectRatingFragment = this.target;
        // Unbinding twice throws; target is nulled first so the second call is detected.
        if (localSubjectRatingFragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        localSubjectRatingFragment.mRecyclerView = null;
    }
}
