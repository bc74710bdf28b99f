/*
 * Drives the QQ binding against a local API. The binding screen's WebView is handed a redirect URL
 * whose fragment carries an access token, and the screen then finishes with a result. A token
 * granted by a local login leads, through the settings, to a ticked binding checkbox. An unknown
 * token ends the screen with an error extra.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.talderex.movie.fragment.QQOAuthFragment;

/**
 * The settings open the QQ binding: the screen hosts the QQ sign-in page; once the page hands back
 * a token, the screen asks for its openid and the settings bind the QQ account.
 */
@RunWith(RobolectricTestRunner.class)
public class QQOAuthActivityTest {

    @Test
    public void showsItsQQOAuthFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQOAuthActivity.class);
        QQOAuthActivity activity = Robolectric.buildActivity(QQOAuthActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof QQOAuthFragment);
    }

    @Test
    public void signedInQQAccountIsBound() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        // The QQ page's redirect carries a token that the local API granted.
        String token = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).login("ayla", "secret").accessToken;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBoxPreference tencent = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.pre_key_share_bind_tencent));
        // Calling the change listener with true stands for ticking the checkbox; the settings
        // react by starting the binding screen for a result, which the next line picks up.
        tencent.getOnPreferenceChangeListener().onPreferenceChange(tencent, true);
        ShadowActivity.IntentForResult signIn = shadowOf(settings).getNextStartedActivityForResult();
        // The intent the settings started becomes the running binding screen, so that screen sees
        // exactly the extras the settings sent.
        QQOAuthActivity qq = BaseScreens.open(signIn.intent, QQOAuthActivity.class);
        WebView page = (WebView) qq.findViewById(R.id.v_content);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://movie.talderex.com/#access_token=" + token + "&expires_in=7776000");
        // Finishing marks the end of the openid lookup; waiting for it keeps the result code and
        // intent from being read too early.
        BaseScreens.waitUntil(qq::isFinishing);
        // Robolectric does not pass results between these activities here, so the binding screen's
        // result is delivered to the settings by hand, together with the original request intent.
        shadowOf(settings).receiveResult(signIn.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        BaseScreens.waitUntil(tencent::isChecked);
        OlderScreens.stopApi(port);
    }

    @Test
    public void rejectedTokenEndsTheScreenWithAnError() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQOAuthActivity.class);
            QQOAuthActivity qq = Robolectric.buildActivity(QQOAuthActivity.class, intent).setup().get();
            WebView page = (WebView) qq.findViewById(R.id.v_content);
            // A token the local API did not grant gets QQ's answer without an openid.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "http://movie.talderex.com/#access_token=expired&expires_in=7776000");
            BaseScreens.waitUntil(qq::isFinishing);
            // The error text is compared verbatim, so any change to the screen's message breaks
            // this test.
            assertEquals("获得用户ID失败", shadowOf(qq).getResultIntent().getStringExtra("error"));
        } finally {
            OlderScreens.stopApi(port);
        }
    }
}
