package com.talderex.frodo.baseproject.rexxar.resourceinterceptor;

import android.webkit.WebResourceResponse;

/**
 * Lets a page owner answer a Rexxar page's resource request itself (e.g. with data it already
 * holds); null lets the request go on as usual.
 */
public interface ResourceInterceptor {
    WebResourceResponse shouldInterceptRequest(String url);
}
