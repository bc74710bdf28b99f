/*
 * Base for screeners that build the content of a share card and learn its height later. A capture
 * round calls setup, which disables the card, and then the subclass's prepareContent. When the
 * content reports its height through onContentHeightSized, the card is enabled again, the result
 * is recorded and the margins are updated.
 */
package com.talderex.frodo.baseproject.screenshot.screener;

import android.content.Context;

import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.OnContentHeightSizedListener;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;

public abstract class AbstractScreener implements OnContentHeightSizedListener {
    public GetScreenShotInterface screenShotCallback;
    protected Context context;
    protected ShareCardView shareCard;
    protected boolean isCapturing;
    protected boolean contentHeightSized = false;
    protected int width;

    public AbstractScreener(Context context, ShareCardView shareCard,
                            GetScreenShotInterface screenShotCallback, int width) {
        this.context = context;
        this.shareCard = shareCard;
        this.screenShotCallback = screenShotCallback;
        this.width = width;
    }

    /**
     * Starts a capture round: the card stays disabled until onContentHeightSized reports the
     * content's height.
     */
    public void setup() {
        contentHeightSized = false;
        shareCard.enabled = false;
    }

    public abstract void prepareContent();

    public abstract void hideCardDecorations();

    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public void onContentHeightSized(boolean success) {
        // The card is re-enabled even when sizing failed; contentHeightSized keeps whether the
        // height was actually measured.
        contentHeightSized = success;
        shareCard.enabled = true;
        shareCard.updateMargins();
    }

    public abstract void release();
}
