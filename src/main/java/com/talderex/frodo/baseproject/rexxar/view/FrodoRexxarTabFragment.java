package com.talderex.frodo.baseproject.rexxar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A Rexxar page as a tab of a pager: it loads when its tab is first shown.
 */
public class FrodoRexxarTabFragment extends FrodoRexxarFragment {

    /** Whether the page keeps its scroll position; set before the view is made. */
    public boolean shouldRecordPosition = true;

    /** A partial page (no title of its own). */
    public static FrodoRexxarTabFragment newNoPageInstance(String uri) {
        return create(uri, false);
    }

    /** A full page. */
    public static FrodoRexxarTabFragment newPageInstance(String uri) {
        return create(uri, true);
    }

    static FrodoRexxarTabFragment create(String uri, boolean usePage) {
        Bundle args = new Bundle();
        args.putString(KEY_URI, uri);
        args.putBoolean(KEY_USE_PAGE, usePage);
        FrodoRexxarTabFragment fragment = new FrodoRexxarTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rexxarView.setShouldRecordPosition(shouldRecordPosition);
        return view;
    }
}
