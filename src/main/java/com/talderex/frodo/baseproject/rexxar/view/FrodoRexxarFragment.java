/*
 * Holds a FrodoRexxarView built from options given as arguments: the factories write them,
 * onCreate reads them into fields, and onCreateView applies them to a new view. Widgets added
 * before the view exists are queued and attached in onCreateView. Loading waits for onViewShown,
 * which loads either a full page or a page without title depending on usePage. The view is
 * destroyed in onDestroyView.
 */
package com.talderex.frodo.baseproject.rexxar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.rexxar.view.RexxarWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a Rexxar page (a full page, or with "use-page" false a partial page without title) in a
 * FrodoRexxarView. The page loads when the fragment is first shown.
 */
public class FrodoRexxarFragment extends BaseTabFragment {

    public static final String KEY_URI = "uri";
    public static final String KEY_USE_PAGE = "use-page";
    public static final String KEY_DISABLE_HARDWARE_ACCELERATE = "disable-hardware-accelerate";
    public static final String KEY_ENABLE_SWIPE_NESTED_SCROLL = "enable-swipe_nested_scroll";
    public static final String KEY_SWIPE_REFRESH = "swipe-refresh";

    public FrodoRexxarView rexxarView;
    /** The same view as rexxarView (the container of the page). */
    public FrodoRexxarView rexxarContainerView;
    protected String uri;
    /**
     * Both factories set this to true, so false only comes from arguments built some other way.
     */
    protected boolean usePage = true;
    protected boolean disableHardwareAccelerate;
    public boolean enableSwipeNestedScroll;
    protected boolean swipeRefresh;
    private final List<RexxarWidget> pendingWidgets = new ArrayList<>();

    public static FrodoRexxarFragment newInstance(String uri) {
        // Gives a full page with hardware acceleration and no nested scrolling. Swipe refresh
        // stays off because its key is absent.
        return newInstance(uri, false, false);
    }

    public static FrodoRexxarFragment newInstance(String uri, boolean disableHardwareAccelerate,
            boolean enableSwipeNestedScroll) {
        Bundle args = new Bundle();
        args.putString(KEY_URI, uri);
        args.putBoolean(KEY_USE_PAGE, true);
        args.putBoolean(KEY_DISABLE_HARDWARE_ACCELERATE, disableHardwareAccelerate);
        args.putBoolean(KEY_ENABLE_SWIPE_NESTED_SCROLL, enableSwipeNestedScroll);
        FrodoRexxarFragment fragment = new FrodoRexxarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A full page with pull-to-refresh. */
    public static FrodoRexxarFragment newSwipeInstance(String uri) {
        // The acceleration and nested-scroll keys are left out, so both fall back to false in
        // onCreate.
        Bundle args = new Bundle();
        args.putString(KEY_URI, uri);
        args.putBoolean(KEY_USE_PAGE, true);
        args.putBoolean(KEY_SWIPE_REFRESH, true);
        FrodoRexxarFragment fragment = new FrodoRexxarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            uri = args.getString(KEY_URI);
            // The defaults match the field defaults, so missing keys change nothing.
            usePage = args.getBoolean(KEY_USE_PAGE, true);
            disableHardwareAccelerate = args.getBoolean(KEY_DISABLE_HARDWARE_ACCELERATE, false);
            enableSwipeNestedScroll = args.getBoolean(KEY_ENABLE_SWIPE_NESTED_SCROLL, false);
            swipeRefresh = args.getBoolean(KEY_SWIPE_REFRESH, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rexxarView = new FrodoRexxarView(getActivity());
        rexxarContainerView = rexxarView;
        // The software layer covers the whole view, including the web content drawn inside it.
        if (disableHardwareAccelerate) {
            rexxarView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The web view can be null, in which case nested scrolling is left at its default.
        if (rexxarView.mRexxarWebview != null) {
            rexxarView.mRexxarWebview.getWebView().setNestedScrollingEnabled(enableSwipeNestedScroll);
        }
        rexxarView.setRefreshEnabled(swipeRefresh);
        // Queued widgets are attached in the order they were added. The queue is then emptied, so
        // they are never attached twice.
        for (RexxarWidget widget : pendingWidgets) {
            rexxarView.addWidget(widget);
        }
        pendingWidgets.clear();
        return rexxarView;
    }

    public String getUri() {
        return uri;
    }

    /** Adds a widget now, or when the page view is made. */
    public void addWidget(RexxarWidget widget) {
        if (rexxarView != null) {
            rexxarView.addWidget(widget);
        } else {
            pendingWidgets.add(widget);
        }
    }

    @Override
    protected void onViewShown(View view) {
        // Without a view or a uri, nothing loads.
        if (rexxarView == null || uri == null) {
            return;
        }
        if (usePage) {
            rexxarView.loadUrl(uri);
        } else {
            rexxarView.loadUrlWithoutTitle(uri);
        }
    }

    /**
     * The fragment's tab was picked again: the page goes back to its top.
     */
    public void onActionClick() {
        if (rexxarView != null && rexxarView.mRexxarWebview != null) {
            // Jumps straight to the top, with no scroll animation.
            rexxarView.mRexxarWebview.getWebView().scrollTo(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the page view after the base fragment has seen them; before the first
        // onCreateView, nothing is passed on.
        if (rexxarView != null) {
            rexxarView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // The page view is destroyed before the base fragment tears down its own view.
        if (rexxarView != null) {
            rexxarView.destroy();
        }
        super.onDestroyView();
    }
}
