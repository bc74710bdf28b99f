/*
 * Provides a footer row with an expand button for a header/footer recycler adapter. createView
 * inflates the footer layout, paints it white and binds the button. bindView wires the button so
 * that a tap marks the row expanded, posts an event on the shared bus and hides the button. The
 * expanded flag lives on this object, so a row rebound after the tap stays hidden.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;

public class ElessarMoreTopicView implements HeaderFooterRecyclerAdapter.IRecyclerItemView {

    @BindView(R.id.expand)
    Button mExpand;
    private boolean disabled;
    private boolean expanded;

    @Override
    public final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_topic_footer, parent, false);
        view.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public final void bindView(View view) {
        // Returns when no button has been bound yet, for example if bindView runs before
        // createView.
        if (disabled || mExpand == null) {
            return;
        }
        mExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = true;
                BusProvider.getBus().post(new BusProvider.BusEvent(5163, null));
                hideExpandButton();
            }
        });

        // Rebinding keeps the earlier choice: the button stays hidden once expanded and is shown
        // otherwise.
        if (expanded) {
            hideExpandButton();
        } else if(mExpand != null){
            mExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check lets this run safely before createView or after unbind.
     */
    public final void hideExpandButton() {
        if (mExpand != null) {
            mExpand.setVisibility(View.GONE);
        }
    }
}
