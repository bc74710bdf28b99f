/*
 * Binds the header row's TextView with id header into a HeaderViewHolder and clears it again on
 * unbind. The constructor sets the field at once. A binding is single-use: unbind nulls the stored
 * holder first, so a second call throws.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectRatingFragment$HeaderViewHolder_ViewBinding
    implements Unbinder
{
    private SubjectRatingFragment.HeaderViewHolder target;

    public SubjectRatingFragment$HeaderViewHolder_ViewBinding(SubjectRatingFragment.HeaderViewHolder paramHeaderViewHolder, View paramView)
    {
        this.target = paramHeaderViewHolder;
        paramHeaderViewHolder.mHeader = Utils.findRequiredViewAsType(paramView, R.id.header, "field 'mHeader'", TextView.class);
    }

    @Override
    public void unbind()
    {
        SubjectRatingFragment.HeaderViewHolder localHeaderViewHolder = this.target;
        if (localHeaderViewHolder == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        localHeaderViewHolder.mHeader = null;
    }
}
