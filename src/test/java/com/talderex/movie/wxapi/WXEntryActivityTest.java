/*
 * Tests the WeChat callback activity under Robolectric by calling its onResp and onReq directly
 * with WeChat SDK objects. The cancel test registers this test instance on the app's event bus
 * only around onResp and collects each event type into events. The request test reads the next
 * started intent and resolves it through the package manager to find which activity it targets.
 */
package com.talderex.movie.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talderex.frodo.utils.BusProvider;
import com.talderex.movie.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat entry screen: a cancelled share tells the app (event 1112) and closes; a request from
 * WeChat opens the app's home (MainActivity) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Filled by onEventMainThread while the test is registered; JUnit makes a new instance for
     * each test method, so each test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * Receives BusProvider events while this instance is registered and keeps only each event's
     * type.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        events.add(event.type);
    }

    private static WXEntryActivity open() {
        return Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
    }

    @Test
    public void cancelledShareIsReportedAndCloses() {
        WXEntryActivity activity = open();
        // Registers only after open(), so events from the activity's startup stay out of the list.
        BusProvider.getBus().register(this);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        // Unregisters right after onResp, so this instance stops collecting once the call under
        // test is done.
        BusProvider.getBus().unregister(this);

        // Only membership is checked, so other events posted during onResp do not fail the test.
        assertTrue(events.contains(1112));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestFromWeChatOpensTheHome() {
        WXEntryActivity activity = open();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        activity.onReq(req);

        Intent home = shadowOf(activity).getNextStartedActivity();
        // The intent is resolved, not read by its component, so it passes as long as the package
        // manager maps it to MainActivity.
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }
}
