/*
 * Checks the share sheet that follows a mark, opened on an event and interest built in memory.
 * Both tests go through openSheetForEvent and then wait for sharingBindStatus, the account's
 * binding reply from the local API, before reading or touching the Weibo check box. The first test
 * shares and reads the stored mark back over plain HTTP. The second checks that a remembered
 * ticked preference is undone for an account without a binding.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * After marking an event, the share sheet sends the mark again with Weibo ticked (the account has
 * Weibo bound) and closes; for an account without Weibo bound it unticks the remembered Weibo box.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingShareActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void shareToWeiboPostsTheMarkAndCloses() throws Exception {
        RatingShareActivity sheet = openSheetForEvent();

        // The box is ticked only after the bind status arrives; the second test shows that reply
        // can change the box.
        BaseScreens.waitUntil(() -> sheet.sharingBindStatus != null);
        sheet.binding.checkBoxWeibo.setChecked(true);
        ArrayList<View> share = new ArrayList<>();
        // The share button is found by its visible title text rather than by an id.
        sheet.binding.getRoot().findViewsWithText(share, sheet.getString(R.string.title_share), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(share.get(0).performClick());
        BaseScreens.waitUntil(sheet::isFinishing);
        // The "\\A" delimiter makes Scanner return the whole response body as a single token.
        String mark = new Scanner(new URL("http://127.0.0.1:" + api.port() + "/api/v2/event/501/interest").openStream(),
                StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        // Passing the body as the message shows what the server stored if the comment is missing.
        assertTrue(mark, mark.contains("See you at the pier"));
    }

    @Test
    public void accountWithoutWeiboUnticksTheRememberedWeiboBox() throws Exception {
        GroupTestSupport.signInAt(api.port(), "dario");
        // Presetting the preference to ticked is what makes the unticking observable.
        PrefUtils.setWeiboChecked(RuntimeEnvironment.getApplication(), true);
        RatingShareActivity sheet = openSheetForEvent();

        BaseScreens.waitUntil(() -> sheet.sharingBindStatus != null);
        assertFalse(sheet.binding.checkBoxWeibo.isChecked());
    }

    /**
     * The event is both the interest's subject and the separate argument to start; no subject is
     * fetched.
     */
    private static RatingShareActivity openSheetForEvent() {
        Event event = new Event();
        event.id = "501";
        event.type = "event";
        event.title = "Harbour Jazz Night";
        event.uri = "douban://talderex.com/event/501";
        Interest interest = new Interest();
        interest.status = Interest.MARK_STATUS_MARK;
        interest.comment = "See you at the pier";
        interest.subject = event;
        Activity host = BaseScreens.host();
        RatingShareActivity.start(host, interest, event);
        return BaseScreens.open(host, RatingShareActivity.class);
    }
}
