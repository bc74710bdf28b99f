/*
 * Shares a stub feed item to QQ from a host activity, then checks the bundle recorded by the
 * object getTencent returns and the toast shown afterwards. The anonymous BaseFeedableItem returns
 * a fixed title, description and URL. Each of them can then be matched one-to-one against the
 * bundle's title, summary and target-URL keys.
 */
package com.talderex.frodo.qqapi;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing to QQ hands the item's title, text and link to the QQ SDK and tells the user the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQHelperTest {

    @Test
    public void linkShareReachesTheQqSdk() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = BaseScreens.host();
        BaseFeedableItem item = new BaseFeedableItem() {
            @Override
            public String getShareTitle(Context context, SharePlatform platform) {
                return "Arrival";
            }

            @Override
            public String getShareDescription(Context context, SharePlatform platform) {
                return "A linguist meets visitors";
            }

            @Override
            public String getShareUrl() {
                return "https://m.example/movie/26260853";
            }
        };

        // The third argument is null, and the assertions below still expect a recorded share and
        // the success toast.
        QQHelper.shareToQQ(activity, item, null);

        // The share is read back right after the call, with no looper idling, so it has been
        // recorded by the time shareToQQ returns.
        Bundle sent = QQHelper.getTencent().getLastShare();
        assertEquals("qq", QQHelper.getTencent().getLastShareKind());
        assertEquals("Arrival", sent.getString(QQHelper.KEY_TITLE));
        assertEquals("A linguist meets visitors", sent.getString(QQHelper.KEY_SUMMARY));
        assertEquals("https://m.example/movie/26260853", sent.getString(QQHelper.KEY_TARGET_URL));
        assertEquals(activity.getString(R.string.msg_share_result_ok), ShadowToast.getTextOfLatestToast());
    }
}
