package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error listener for the fragment's request; it returns false in every case, attached or not.
 */
class SubjectRatingFragment$6
    implements ErrorListener
{
    final SubjectRatingFragment fragment;

    SubjectRatingFragment$6(SubjectRatingFragment paramSubjectRatingFragment)
    {
        this.fragment = paramSubjectRatingFragment;
    }

    @Override
    public boolean onError(FrodoError paramFrodoError)
    {
        if (!this.fragment.isAdded())
            return false;
        return false;
    }
}
