package com.talderex.rexxar.view;

import android.webkit.WebView;

/**
 * A native widget a Rexxar page drives through example://rexxar-container/widget/... urls.
 */
public interface RexxarWidget {
    /** Handles url if it is this widget's; true when handled. */
    boolean handle(WebView webView, String url);
}
