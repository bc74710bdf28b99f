package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle screen (opened by its start2, which nothing in the app calls) shows the button that
 * starts the recording with the picked beat and lyric.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheStartButton() {
        Activity host = BaseScreens.host();
        BattleActivity.start2(host);
        BattleActivity page = BaseScreens.open(host, BattleActivity.class);

        assertTrue(BaseScreens.showsOnScreen(page, page.getString(R.string.battle_start_recording)));
    }
}
