/*
 * Fragment that hosts a Rexxar web page for a subject, built by factories that put the page uri
 * and display flags into its arguments. Once the public data string is set, it is pushed into the
 * page's JavaScript each time the tab becomes visible.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;

public class SubjectRexxarFragment extends FrodoRexxarFragment {
    public String data;

    /**
     * Page mode: use-page is true and nested swipe scrolling is off; the hardware-acceleration
     * flag is not written.
     */
    public static SubjectRexxarFragment newPageInstance(String uri, boolean downRefresh) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putBoolean("use-page", true);
        args.putBoolean("enable-swipe_nested_scroll", false);

        SubjectRexxarFragment fragment = new SubjectRexxarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SubjectRexxarFragment newDefaultInstance(String uri) {
        // Keeps hardware acceleration on and enables nested swipe scrolling.
        return newInstance(uri,false,true);
    }

    public static SubjectRexxarFragment newInstance(String uri,
                                                    boolean disableHardAccelerate,
                                                    boolean enableSwipeViewNestedScrolling) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putBoolean("use-page", false);
        args.putBoolean("disable-hardware-accelerate", disableHardAccelerate);
        args.putBoolean("enable-swipe_nested_scroll", enableSwipeViewNestedScrolling);

        SubjectRexxarFragment fragment = new SubjectRexxarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onActionClick() {
        super.onActionClick();
    }

    @Override
    public final void onTabVisible() {
        super.onTabVisible();
        // Nothing is sent while data is null; otherwise data is the argument of
        // Rexxar.Partial.setData.
        if (data != null) {
            rexxarContainerView.postJs("Rexxar.Partial.setData", data);
        }
    }
}
