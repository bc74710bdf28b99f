/*
 * A recycler-list footer item that inflates the shared footer layout, binds its FooterView through
 * ButterKnife and lets the list show or hide a progress indicator on it.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.subject.R;

public class SkynetPlayListsFooter implements HeaderFooterRecyclerAdapter.IRecyclerItemView {
    @BindView(R.id.footer)
    FooterView mFooterProgress;
    private boolean loaded = false;
    private Context context;

    public SkynetPlayListsFooter(Context context) {
        this.context = context;
    }

    @Override
    public final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_view,
                parent, false);
        // Fills mFooterProgress from the inflated view, so the progress calls below do nothing
        // until createView has run once.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public final void bindView(View view) {

    }

    /**
     * The null check keeps showProgress and hideProgress harmless when they are called before the
     * footer view has been created.
     */
    public final void showProgress() {
        if (mFooterProgress != null) {
            mFooterProgress.showProgress();
        }
    }

    public final void hideProgress() {
        if (mFooterProgress != null) {
            mFooterProgress.hide();
        }
    }
}
