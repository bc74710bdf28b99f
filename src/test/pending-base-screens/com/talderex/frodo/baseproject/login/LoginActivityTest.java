package com.talderex.frodo.baseproject.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sign-in: the login route opens the sign-in screen, and a password sign-in gets a session from
 * the api (the local stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private int port = -1;

    @After
    public void tearDown() {
        if (port > 0) {
            LocalApi.stop(port);
        }
    }

    @Test
    public void loginRouteOpensTheSignInScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriDispatcher.open(host, "douban://talderex.com/accounts/login");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNotNull(login.findViewById(R.id.input_user_name));
        assertNotNull(login.findViewById(R.id.input_password));
    }

    @Test
    public void passwordSignInGetsASession() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        port = LocalApi.start(host);
        final AtomicReference<Session> session = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        new DoubanLoginHelper(host).login("reader", "secret", SignInType.DOUBAN,
                new DoubanLoginHelper.OnSessionListener() {
                    @Override
                    public void onSessionSuccess(Session s, SignInType type) {
                        session.set(s);
                    }

                    @Override
                    public void onSessionError(String message, ApiError apiError, SignInType type) {
                        error.set(message);
                    }
                });
        for (int i = 0; i < 100 && session.get() == null && error.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull(error.get());
        assertNotNull(session.get().accessToken);
    }
}
