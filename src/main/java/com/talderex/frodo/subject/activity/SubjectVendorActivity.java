/*
 * Picks and shows a vendor fragment for a book, movie, TV or music subject. Callers pass either a
 * parcelled LegacySubject, optionally with trailerMode, or a URI. onCreate builds the matching
 * BaseSubjectVendorFragment from whichever is present, preferring the subject, and closes the page
 * when neither yields a fragment. A fragment the fragment manager already holds in the container
 * is reused instead of adding another. getSpareActivityUri reports the stored uri, and back
 * presses are first offered to a movie fragment.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.vendor.BaseSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.BookSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.MovieSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.MusicSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.TVSubjectVendorFragment;
import com.talderex.frodo.subject.model.subject.LegacySubject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjectVendorActivity extends BaseActivity {

    static Pattern URL_PATTERN = Pattern.compile("(douban|http|https)://talderex.com/(\\w+)/(\\d+)");
    boolean trailerMode;
    LegacySubject subject;
    /**
     * Read from the "type" extra, which none of the start methods here set; when it is empty
     * onCreate falls back to "A,B,C". It is passed unchanged to the movie and TV fragments.
     */
    String type;

    String uri;

    /**
     * The fragment shown in R.id.container; it stays null when onCreate finds nothing to show.
     */
    BaseSubjectVendorFragment fragment;

    public static void start(Activity activity, LegacySubject subject) {
        Intent intent = new Intent(activity, SubjectVendorActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        activity.startActivity(intent);
    }

    /**
     * Stores trailerMode under "boolean", which onCreate reads as trailerMode.
     */
    public static void start(Activity activity, LegacySubject subject, boolean trailerMode) {
        Intent intent = new Intent(activity, SubjectVendorActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        intent.putExtra("boolean", trailerMode);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String uri) {
        Intent intent = new Intent(activity, SubjectVendorActivity.class);
        intent.putExtra("uri", uri);
        activity.startActivity(intent);
    }

    /**
     * When bottomIntent is given, the vendor page starts on top of it as a two-entry stack. If
     * topIntent is passed, it is retargeted to this class and keeps its other extras, and it
     * always receives the "uri" extra.
     */
    public static void startWithIntents(
            Activity activity,
            String uri,
            Intent topIntent,
            Intent bottomIntent) {
        Intent topIntent1 = topIntent == null ? new Intent(activity, SubjectVendorActivity.class) :
            topIntent.setClass(activity, SubjectVendorActivity.class);

        topIntent1.putExtra("uri", uri);
        if (bottomIntent == null) {
            activity.startActivity(topIntent1);
            return;
        }

        Intent[] intents = new Intent[] {bottomIntent, topIntent1};
        activity.startActivities(intents);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_subject_vendor);
        ButterKnife.bind(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        hideToolBar();
        hideDivider();

        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        trailerMode = getIntent().getBooleanExtra("boolean", false);
        uri = getIntent().getStringExtra("uri");
        type = getIntent().getStringExtra("type");

        // An absent or empty type extra falls back to the fixed list "A,B,C".
        if (TextUtils.isEmpty(type)) {
            type = "A,B,C";
        }

        // A subject extra takes precedence over any uri extra. The local type shadows the field,
        // so this.type below still means the extra or its default.
        if (subject != null) {
            String type = subject.type;
            if (type.equalsIgnoreCase("movie")) {
                // For movies, uri becomes the subject's uri with a "trailer" path segment
                // appended, e.g. ".../movie/1" becomes ".../movie/1/trailer"; getSpareActivityUri
                // then returns this value.
                uri = Uri.parse(subject.uri).buildUpon().appendPath("trailer").build().toString();
                fragment = MovieSubjectVendorFragment.newInstanceWithAutoPlay(this.type, trailerMode);
            } else if (type.equalsIgnoreCase("book")) {
                fragment = BookSubjectVendorFragment.newInstance();
            } else if (type.equalsIgnoreCase("tv")) {
                fragment = TVSubjectVendorFragment.newInstanceWithFlag(this.type, trailerMode);
            } else if (type.equalsIgnoreCase("music")) {
                fragment = MusicSubjectVendorFragment.newInstance();
            }
            // An unlisted subject type leaves fragment null, and the null check below closes the
            // page.
            if (fragment != null) {
                fragment.subject = subject;
            }
        } else if (!TextUtils.isEmpty(uri)) {
            Matcher matcher = URL_PATTERN.matcher(uri);
            // The empty defaults make a URI that does not match the pattern fall through to the
            // final else, which finishes.
            String type = "";
            String sid = "";
            if (matcher.find()) {
                type = matcher.group(2);
                sid = matcher.group(3);
            }
            if (type.equalsIgnoreCase("book")) {
                fragment = BookSubjectVendorFragment.newInstance(sid);
            } else if (type.equalsIgnoreCase("tv")) {
                // TV and movie URIs may carry trailer_id and trailer_type query parameters;
                // getQueryParameter returns null for absent ones.
                Uri vendorUri = Uri.parse(uri);
                String trailerId = vendorUri.getQueryParameter("trailer_id");
                String trailerType = vendorUri.getQueryParameter("trailer_type");
                fragment = TVSubjectVendorFragment.newInstanceWithTrailer(sid, trailerId, trailerType);
            } else if (type.equalsIgnoreCase("music")) {
                fragment = MusicSubjectVendorFragment.newInstanceWithId(sid);
            } else if (type.equalsIgnoreCase("movie")) {
                Uri vendorUri = Uri.parse(uri);
                String trailerId = vendorUri.getQueryParameter("trailer_id");
                String trailerType = vendorUri.getQueryParameter("trailer_type");
                fragment = MovieSubjectVendorFragment.newInstance(sid, trailerId, trailerType);
            } else {
                finish();
            }
        } else {
            finish();
        }

        // The earlier finish() calls do not leave the method, so this return is what stops the
        // transaction when no fragment was built.
        if (fragment == null) {
            finish();
            return;
        }
        // After a recreation the fragment manager has already put the earlier fragment back into
        // R.id.container. That instance is kept, the freshly built one is discarded, and only the
        // subject is set on it again.
        Object restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored instanceof BaseSubjectVendorFragment) {
            fragment = (BaseSubjectVendorFragment) restored;
            if (subject != null) {
                fragment.subject = subject;
            }
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public String getSpareActivityUri() {
        return uri;
    }

    @Override
    public void onBackPressed() {
        // A movie fragment can consume the back press, in which case handleBackPressed returns
        // true and the page stays open; every other case closes it.
        if (fragment == null) {
            finish();
            return;
        }
        if (fragment instanceof MovieSubjectVendorFragment) {
            if (!((MovieSubjectVendorFragment) fragment).handleBackPressed()) {
                finish();
            }
        } else {
            finish();
        }
    }
}
