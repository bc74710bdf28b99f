/*
 * Screenshot fragment that builds its screener from the shareable passed to newInstance. The
 * shareable's screenshot type selects a WebScreener or a RexxarScreener; both get the screenshot
 * URI and the screen width and start loading immediately.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.screenshot.screener.RexxarScreener;
import com.talderex.frodo.baseproject.screenshot.screener.WebScreener;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.utils.UIUtils;

public class RexxarWebScreenShotFragment extends AbstractScreenShotFragment {

    private IShareable shareable2;

    /**
     * The shareable is held only in a field, so instances must come from here; initViews and
     * getShareable read it directly.
     */
    public static RexxarWebScreenShotFragment newInstance(IShareable shareable) {
        RexxarWebScreenShotFragment fragment = new RexxarWebScreenShotFragment();
        fragment.shareable2 = shareable;
        return fragment;
    }

    @Override
    protected final void initViews() {
        // The type is compared with the ScreenShotUtils constants; when it matches neither, no
        // screener is created or prepared here.
        if (TextUtils.equals(shareable2.getScreenShotType(), ScreenShotUtils.webviewType)) {
            screener = new WebScreener(getActivity(), shareCard, shareable2.getScreenShotUri(),
                    UIUtils.getScreenWidth((Context) getActivity()), RexxarWebScreenShotFragment.this);
            screener.prepareContent();
        } else if (TextUtils.equals(shareable2.getScreenShotType(), ScreenShotUtils.rexxarType)) {
            screener = new RexxarScreener(getActivity(), shareCard, shareable2.getScreenShotUri(),
                    UIUtils.getScreenWidth((Context) getActivity()), RexxarWebScreenShotFragment.this);
            screener.prepareContent();
        }
    }

    @Override
    protected final IShareable getShareable() {
        return shareable2;
    }
}
