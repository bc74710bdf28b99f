/*
 * ButterKnife binding for CeremonyActivity. The constructor finds four views by ID in the source
 * view and assigns them to the activity's fields. unbind clears those fields and detaches the
 * target, so it can run only once.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.subject.view.celebrity.CeremonyHeaderToolBarLayout;
import com.talderex.frodo.subject.view.celebrity.CeremonyHeaderView;

public class CeremonyActivity_ViewBinding implements Unbinder {
    private CeremonyActivity target;

    public CeremonyActivity_ViewBinding(CeremonyActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the view is missing or has a different type.
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout, "field 'mHeaderLayout'", CeremonyHeaderToolBarLayout.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", CeremonyHeaderView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        CeremonyActivity target = this.target;
        // A second unbind fails here instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderLayout = null;
        target.mHeaderView = null;
        target.mEmptyView = null;
        target.mLoadingLottie = null;
    }
}
