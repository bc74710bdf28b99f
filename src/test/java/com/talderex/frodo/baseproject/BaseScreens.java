package com.talderex.frodo.baseproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.talderex.frodo.baseproject.login.LoginActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shared by the base part's screen tests: waiting for the local API's answers, and the GIF
 * library's shadow.
 */
public final class BaseScreens {

    private BaseScreens() {
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Signs in through the sign-in screen's password form (the local API must be running) and
     * returns when the screen has closed.
     */
    public static void signIn(Activity host, String name) throws InterruptedException {
        LoginActivity.start(host, "test");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.input_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.input_password)).setText("secret");
        login.findViewById(R.id.sign_in_douban).performClick();
        waitUntil(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
