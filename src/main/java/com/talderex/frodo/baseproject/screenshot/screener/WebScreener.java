/*
 * Screener whose card content is a WebShareFrameLayout showing a web page. prepareContent sets the
 * frame to the screener's width, caps its height and loads the url, adding the account's access
 * token when there is one. It then registers this screener for the height callback and passes the
 * frame to the callback for layout. release blanks, stops and destroys the web view and stops the
 * progress animation.
 */
package com.talderex.frodo.baseproject.screenshot.screener;

import android.content.Context;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.baseproject.screenshot.WebShareFrameLayout;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WebScreener extends AbstractScreener {

    final String url;
    WebShareFrameLayout webFrame;

    public WebScreener(Context context, ShareCardView shareCard,
                       String url, int width, GetScreenShotInterface screenShotCallback) {
        super(context, shareCard, screenShotCallback, width);
        this.url = url;
    }

    @Override
    public final void prepareContent() {
        webFrame = new WebShareFrameLayout(context);
        webFrame.width = width;
        // The height cap is 6000 dp, converted to pixels for this device's density.
        webFrame.maxHeight = UIUtils.dip2px(webFrame.getContext(), 6000.0F);
        // Logged-in users load the page with their access token
        String accessToken = FrodoAccountManager.getInstance().getAccessToken();
        if (accessToken != null) {
            webFrame.webView.loadUrlWithAuth(url, accessToken);
        } else {
            webFrame.webView.loadUrl(url);
        }
        // The content height is reset to 0 before this screener is attached as the listener that
        // receives the measured height.
        webFrame.setContentHeight(0);
        webFrame.setOnContentHeightSizedListener(this);
        List<View> cardList = new ArrayList<>();
        cardList.add(webFrame);
        screenShotCallback.layoutCards(cardList);
    }

    @Override
    public final void hideCardDecorations() {
        shareCard.mShareTop.setVisibility(View.GONE);
        shareCard.mShareBottom.setVisibility(View.GONE);
        shareCard.mShareCover.setVisibility(View.GONE);
    }

    @Override
    public final void release() {
        if (webFrame != null) {
            // The web view is pointed at about:blank and stopped before it is destroyed, and the
            // field is nulled so a second release skips this block.
            if (webFrame.webView != null) {
                webFrame.webView.loadUrl("about:blank");
                webFrame.webView.stopLoading();
                webFrame.webView.destroy();
                webFrame.webView.removeAllViews();
                webFrame.webView = null;
            }
            webFrame.progress.cancelAnimation();
            webFrame.progress.clearAnimation();
        }
    }
}
