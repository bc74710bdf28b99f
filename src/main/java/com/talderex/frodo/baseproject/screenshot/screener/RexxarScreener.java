/*
 * Screener whose card content is a RexxarShareFrameLayout that loads the given url at the
 * screener's width. prepareContent builds the frame and registers this screener as its height
 * listener, so AbstractScreener.onContentHeightSized runs once sizing finishes. It then hands the
 * frame to the callback for layout, and release tears the frame down.
 */
package com.talderex.frodo.baseproject.screenshot.screener;

import android.content.Context;
import android.view.View;

import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.RexxarShareFrameLayout;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;

import java.util.ArrayList;
import java.util.List;

public class RexxarScreener extends AbstractScreener {

    private final String url;
    private RexxarShareFrameLayout frameLayout;

    public RexxarScreener(Context context, ShareCardView shareCard,
                          String url, int width, GetScreenShotInterface screenShotCallback) {
        super(context, shareCard, screenShotCallback, width);
        this.url = url;
    }

    @Override
    public final void prepareContent() {
        frameLayout = new RexxarShareFrameLayout(context);
        frameLayout.initRexxarShare(width, 0, url);
        frameLayout.setOnContentHeightSizedListener(this);
        List<View> cardList = new ArrayList<>();
        cardList.add(frameLayout);
        screenShotCallback.layoutCards(cardList);
    }

    @Override
    public final void hideCardDecorations() {
        // The top, bottom and cover views are hidden, so the card shows only the loaded content.
        shareCard.mShareTop.setVisibility(View.GONE);
        shareCard.mShareBottom.setVisibility(View.GONE);
        shareCard.mShareCover.setVisibility(View.GONE);
    }

    @Override
    public final void release() {
        // frameLayout is only created in prepareContent, so calling release before it does
        // nothing.
        if (frameLayout != null) {
            frameLayout.destroy();
            frameLayout.clearLoadListeners();
        }
    }
}
