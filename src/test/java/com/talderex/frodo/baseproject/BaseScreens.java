package com.talderex.frodo.baseproject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Steps the screen tests share: a plain host activity to start screens from (following a route),
 * opening the screen a started intent names, signing in, asking the local API and waiting for its
 * answers, and reading what a screen shows.
 */
public final class BaseScreens {

    private BaseScreens() {
    }

    /**
     * A plain activity to start screens from. ButterKnife turns its clicks off for one frame after a
     * click; a test that ended on a click left them off (its looper, and the runnable that turns them
     * on again, are gone), so they are turned on here; the page flow a test's last page left (the
     * next page's referrer) is cleared, as at a start.
     */
    public static Activity host() {
        PageFlowStats.trackPage(null);
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Follows the route from host and returns the intent it started. */
    public static Intent route(Activity host, String uri) {
        assertTrue(uri, UriDispatcher.dispatch(host, uri, null, null));
        return started(host);
    }

    /**
     * The intent host started last (startActivities puts the screen last) or, when it started none
     * (a non-activity context starts from the application), the application's; null if none.
     */
    public static Intent started(Activity host) {
        Intent last = null;
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null;
                next = shadowOf(host).getNextStartedActivity()) {
            last = next;
        }
        return last != null ? last : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the activity that the intent names. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Builds and shows the activity host started, which must be a T. */
    public static <T extends Activity> T open(Activity host, Class<T> expected) {
        return open(started(host), expected);
    }

    /**
     * Signs in user 1 of the local API's data set, Ayla Brook, who may post (phone verified,
     * profile set).
     */
    public static void signIn() {
        signIn("1", "Ayla Brook", "test-token");
    }

    /**
     * Signs in the user with this session token. The local API answers a token it did not grant as
     * its default user, 1 (whatever id the app takes itself for).
     */
    public static void signIn(String id, String name, String token) {
        User user = new User();
        user.id = id;
        user.type = "user";
        user.name = name;
        user.isPhoneVerified = true;
        user.hasSetProfile = true;
        Session session = new Session();
        session.userId = id;
        session.accessToken = token;
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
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

    /** Runs the main looper until the condition holds (the local API answers on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, false);
    }

    /** As {@link #waitUntil(BooleanSupplier)}, the looper's clock running on too (posted frames and delays). */
    public static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, true);
    }

    private static void waitUntil(BooleanSupplier condition, boolean clock) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            if (clock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Waits until the screen's (first) Rexxar view has loaded the page its route names and returns
     * the app URI the page was opened for (a URI the route table lacks loads no page).
     */
    public static String pageUri(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        waitUntil(() -> find(decor, FrodoRexxarView.class) != null
                && shadowOf(find(decor, FrodoRexxarView.class).mRexxarWebview.getWebView()).getLastLoadedUrl() != null);
        return Uri.parse(shadowOf(find(decor, FrodoRexxarView.class).mRexxarWebview.getWebView()).getLastLoadedUrl())
                .getQueryParameter("uri");
    }

    /**
     * The HTML that a content web view gives its page to show, asked as the page's script asks for it
     * (app.getContent()); null before the view has built it.
     */
    public static String pageContent(ContentWebView web) {
        Object app = shadowOf(web).getJavascriptInterface("app");
        try {
            Method getContent = app.getClass().getMethod("getContent");
            getContent.setAccessible(true);
            return (String) getContent.invoke(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The local API's answer to a GET of /api/v2/path, or "" if it fails. */
    public static String api(int port, String path) {
        return api(port, "GET", path, null);
    }

    /**
     * The local API's answer to /api/v2/path (as its default user, 1), sending the form if not
     * null, or "" if it fails.
     */
    public static String api(int port, String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v2/" + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** Whether a shown text view of the screen holds the text (as part of its text). */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown text view in the view's tree holds the text (as part of its text). */
    public static boolean shows(View view, String text) {
        return any(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text));
    }

    /** Lays the screen out at 1080x1920 (the phone display) and returns its root view. */
    public static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * Lays the screen out at 1080x1920 and tells whether a shown text view that holds the text has a
     * height there, as have all the views around it, and lies (at least in part) on the screen.
     */
    public static boolean showsOnScreen(Activity activity, String text) {
        View root = layOut(activity);
        return any(root, v -> v instanceof TextView && shows(v, text) && onScreen(v));
    }

    /**
     * Lays the screen out at 1080x1920, draws it (the test runs in NATIVE graphics mode) and tells
     * whether the view's text or mark stands out there from what lies under it: some pixel of the
     * view's area on the screen has a contrast ratio of at least 1.5 to the area's most common colour.
     */
    public static boolean readsOnScreen(Activity activity, View view) {
        View root = layOut(activity);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int left = Math.max(at[0], 0);
        int top = Math.max(at[1], 0);
        int right = Math.min(at[0] + view.getWidth(), 1080);
        int bottom = Math.min(at[1] + view.getHeight(), 1920);
        if (right <= left || bottom <= top) {
            return false;
        }
        int[] pixels = new int[(right - left) * (bottom - top)];
        shot.getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
        Map<Integer, Integer> counts = new HashMap<>();
        int ground = pixels[0];
        for (int p : pixels) {
            counts.merge(p, 1, Integer::sum);
            if (counts.get(p) > counts.get(ground)) {
                ground = p;
            }
        }
        double groundLight = luminance(ground);
        for (int p : pixels) {
            double light = luminance(p);
            if ((Math.max(light, groundLight) + 0.05) / (Math.min(light, groundLight) + 0.05) >= 1.5) {
                return true;
            }
        }
        return false;
    }

    /** The relative luminance of an opaque colour (as WCAG defines it). */
    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    private static boolean onScreen(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getHeight() == 0) {
                return false;
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] < 1080 && at[0] + view.getWidth() > 0 && at[1] < 1920 && at[1] + view.getHeight() > 0;
    }

    /** Whether the view or a view in its tree passes the test. */
    private static boolean any(View view, Predicate<View> test) {
        if (test.test(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (any(((ViewGroup) view).getChildAt(i), test)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of this type in the view's tree, or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The gallery's result for one picked image: a small JPEG written to the cache folder. */
    public static Intent picked(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putParcelableArrayListExtra("image_uris", new ArrayList<>(List.of(Uri.fromFile(file))));
    }
}
