/*
 * Callbacks for a shown ad: loaded, failed, clicked with a URL, or closed.
 */
package com.talderex.ad;

public interface OnShowAdListener {
    void onLoaded();
    void onFailed();
    void onClickImage(String url);
    void onClosed();
}
