package com.talderex.frodo.subject.probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static final String[] ROUTES = String.valueOf(System.getenv("PROBE_ROUTES")).split(" ");

    @Test
    public void probe() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        if (System.getenv("PROBE_LOGIN") != null) com.talderex.frodo.group.GroupTestSupport.signInAt(port, System.getenv("PROBE_LOGIN"));
        for (String route : ROUTES) {
            System.out.println("=== " + route);
            try {
                Activity host = Robolectric.buildActivity(Activity.class).setup().get();
                boolean ok = true;
                switch (route) {
                    case "comments": com.talderex.frodo.subject.activity.SubjectCommentsActivity.start(host, "douban://talderex.com/movie/101", false, false); break;
                    case "done": com.talderex.frodo.subject.activity.SubjectDoneActivity.start(host, "movie"); break;
                    case "verify": com.talderex.frodo.subject.activity.SubjectVerifyReviewsActivity.start(host, "douban://talderex.com/movie/101", "2"); break;
                    case "covers": com.talderex.frodo.subject.activity.MovieCoversActivity.start(host, "douban://talderex.com/movie/101"); break;
                    case "annos": com.talderex.frodo.subject.activity.BookAnnotationsActivity.start(host, "douban://talderex.com/book/301"); break;
                    case "ceremony": com.talderex.frodo.subject.activity.CeremonyActivity.start(host, "douban://talderex.com/ceremony/9"); break;
                    case "map": { com.talderex.frodo.subject.model.subject.Event.Geo g = new com.talderex.frodo.subject.model.subject.Event.Geo(); g.latitude = 38.7; g.longitude = -9.1; com.talderex.frodo.subject.activity.MapActivity.start(host, "Harbour Jazz Night", "Pier 4, Lisbon", g); break; }
                    case "week": { com.talderex.frodo.subject.model.subject.Event e = com.talderex.frodo.utils.GsonHelper.getGson().fromJson("{\"id\":\"501\",\"type\":\"event\",\"title\":\"Harbour Jazz Night\",\"begin_time\":\"2026-12-20 20:00:00\",\"end_time\":\"2026-12-20 23:00:00\"}", com.talderex.frodo.subject.model.subject.Event.class); com.talderex.frodo.subject.activity.EventTimeByWeekActivity.start(host, e); break; }
                    default: ok = UriDispatcher.dispatch(host, route, null, null);
                }
                Intent last = null;
                for (Intent n = shadowOf(host).getNextStartedActivity(); n != null; n = shadowOf(host).getNextStartedActivity()) last = n;
                if (last == null) last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                System.out.println("handled=" + ok + " started=" + last);
                if (last == null || last.getComponent() == null) continue;
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(last.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(c, last).setup().get();
                for (int i = 0; i < 120; i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
                System.out.println("finishing=" + a.isFinishing() + " title=" + a.getTitle());
                StringBuilder sb = new StringBuilder();
                texts(a.getWindow().getDecorView(), sb);
                System.out.println("texts=" + sb);
            } catch (Throwable t) {
                System.out.println("FAIL " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(12, st.length); i++) System.out.println("   at " + st[i]);
                Throwable c = t.getCause();
                if (c != null) { System.out.println(" cause " + c); for (int i = 0; i < Math.min(8, c.getStackTrace().length); i++) System.out.println("   at " + c.getStackTrace()[i]); }
            }
        }
        LocalApi.stop(port);
    }

    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
