/*
 * Tab fragment for a Rexxar page opened without page mode; whenever its view is shown it registers
 * a fresh SubjectTabWidget with the container.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarTabFragment;
import com.talderex.frodo.subject.SubjectTabWidget;

public class SubjectRexxarTabFragment extends FrodoRexxarTabFragment {
    public static FrodoRexxarTabFragment newInstance(String uri) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putBoolean("use-page", false);
        SubjectRexxarTabFragment fragment = new SubjectRexxarTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onViewShown(View view) {
        super.onViewShown(view);

        // A new widget is created on every call, so each showing adds one more widget.
        SubjectTabWidget widget = new SubjectTabWidget();
        rexxarContainerView.addRexxarWidget(widget);
    }
}
