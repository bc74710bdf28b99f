package com.talderex.movie.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.utils.BusProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat entry screen: a cancelled share tells the app (event 1112) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final List<Integer> events = new ArrayList<>();

    public void onEventMainThread(BusProvider.BusEvent event) {
        events.add(event.type);
    }

    @Test
    public void cancelledShareIsReportedAndCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        BusProvider.getBus().register(this);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        BusProvider.getBus().unregister(this);

        assertTrue(events.contains(1112));
        assertTrue(activity.isFinishing());
    }
}
