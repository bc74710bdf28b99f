package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.screenshot.ScreenShotObserver;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.FSUgcDefaultSorts;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.SubjectInterestsFragment;
import com.talderex.frodo.subject.model.ShareInterestList;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.scrennshot.SubjectInterestShotFragment;
import com.talderex.frodo.subject.util.SubjectUtils;

/**
 * Bottom-sheet page listing a subject's interests, sorted by the tab picked with pos. When a
 * screenshot is detected, it opens a share card.
 */
public class SubjectInterestsActivity extends BaseBottomSheetActivity implements ScreenShotObserver.ScreenShotListener {
    /**
     * Indexed by pos, so order matters: 0 is hot, 1 is latest, 2 is friend. A pos outside 0..2
     * makes initFragment throw.
     */
    public static String[] sortTypes = new String[]{"hot", "latest", "friend"};
    public TitleCenterToolbar toolbar;
    LegacySubject subject;
    ScreenShotObserver screenShotObserver;
    private View rootView;
    private String subjectUri;
    private int pos;
    private ShareMenuView shareMenuView;
    private boolean showAll;

    public static void startByUri(Activity activity, String uri, int pos) {
        Intent intent = new Intent(activity, SubjectInterestsActivity.class);
        intent.putExtra("subject_uri", uri);
        intent.putExtra("pos", pos);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                activity, 0, 0);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void startBySubject(Activity activity, LegacySubject subject, int pos) {
        Intent intent = new Intent(activity, SubjectInterestsActivity.class);
        intent.putExtra("subject_uri", subject.uri);
        intent.putExtra("com.talderex.frodo.SUBJECT", copySubject(subject));
        intent.putExtra("pos", pos);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                activity, 0, 0);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void startBySubjectWithFlag(Activity activity, LegacySubject subject, int pos,
                                          boolean showAll) {
        Intent intent = new Intent(activity, SubjectInterestsActivity.class);
        intent.putExtra("subject_uri", subject.uri);
        intent.putExtra("com.talderex.frodo.SUBJECT", copySubject(subject));
        intent.putExtra("pos", pos);
        intent.putExtra("boolean", showAll);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void startWithIntent(Activity activity, String uri, int pos,
                                       Intent originIntent) {
        // A null origin intent falls back to a plain startByUri.
        if (originIntent == null) {
            startByUri(activity, uri, pos);
            return;
        }
        Intent intent = new Intent(activity, SubjectInterestsActivity.class);
        intent.putExtra("subject_uri", uri);
        intent.putExtra("pos", pos);
        // The origin intent is passed first and this page second, together in one call.
        ActivityCompat.startActivities(activity, new Intent[]{originIntent, intent},
                ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_from_bottom, R.anim.keep).toBundle());
    }

    // Copies only the fields the interests page needs; falls back to the original on failure.
    private static LegacySubject copySubject(LegacySubject subject) {
        try {
            // Creating the copy from the runtime class keeps subclasses such as Movie. That lets
            // the instanceof check below work, and the receiver sees the same type.
            LegacySubject s = subject.getClass().newInstance();
            s.id = subject.id;
            s.uri = subject.uri;
            s.title = subject.title;
            s.subType = subject.subType;
            s.type = subject.type;
            s.coverUrl = subject.coverUrl;
            s.colorScheme = subject.colorScheme;
            s.bodyBgColor = subject.bodyBgColor;
            s.headerBgColor = subject.headerBgColor;
            s.rating = subject.rating;
            s.hasRated = subject.hasRated;

            // Because s has subject's class, subject is a Movie here too, so the cast holds.
            if (s instanceof Movie) {
                ((Movie) s).isTv = ((Movie) subject).isTv;
                ((Movie) s).isReleased = ((Movie) subject).isReleased;
            }
            return s;
        } catch (Exception e) {
            return subject;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subjectUri = getIntent().getStringExtra("subject_uri");
        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        pos = getIntent().getIntExtra("pos", 0);
        // When the extra is absent, showAll defaults to true. Of the starters here, only
        // startBySubjectWithFlag sets it.
        showAll = getIntent().getBooleanExtra("boolean", true);

        // At least a uri or a subject is required. With neither, the page closes at once.
        if (TextUtils.isEmpty(subjectUri) && subject == null) {
            finish();
            return;
        }

        // && binds tighter than ||. So a fetch happens when there is no subject, or when the
        // subject has no title and a uri exists.
        if (subject == null || TextUtils.isEmpty(subject.title)
                && !TextUtils.isEmpty(subjectUri)) {
            HttpRequest.Builder builder = SubjectApi.getSubjectWithLocation(
                    Uri.parse(subjectUri).getPath());
            builder.listener = new Listener<LegacySubject>() {
                @Override
                public void onSuccess(LegacySubject legacySubject) {
                    // A response arriving after finishing, or an empty one, is dropped. No
                    // fragment is created then, and none is created on error either.
                    if (isFinishing() || legacySubject == null) {
                        return;
                    } else {
                        subject = legacySubject;
                    }
                    // Without a dark scheme color the background is light. The toolbar therefore
                    // switches to a dark title and close icon; the other path keeps the white ones
                    // set at inflation.
                    if (subject.colorScheme != null
                            && !TextUtils.isEmpty(subject.colorScheme.primaryColorDark)) {
                        bottomSheetContainer.setBackgroundColor(SubjectUtils.parseColor(subject.colorScheme.primaryColorDark));
                    } else {
                        bottomSheetContainer.setBackgroundColor(SubjectInfoUtils.getBackgroundColor());
                        toolbar.setTitleTextColor(getResources().getColor(R.color.black_transparent_70));
                        toolbar.setNavigationIcon(R.drawable.ic_close_black90);
                    }
                    initFragment();
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    return isFinishing();
                }
            };
            builder.tag = this;
            builder.submit();
        } else {
            if (subject.colorScheme != null
                    && !TextUtils.isEmpty(subject.colorScheme.primaryColorDark)) {
                bottomSheetContainer.setBackgroundColor(SubjectUtils.parseColor(subject.colorScheme.primaryColorDark));
            } else {
                bottomSheetContainer.setBackgroundColor(SubjectInfoUtils.getBackgroundColor());
                toolbar.setTitleTextColor(getResources().getColor(R.color.black_transparent_70));
                toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            }
            initFragment();
        }

        statusBarDarkMode();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.activity_subject_interests, parent, true);

        toolbar = (TitleCenterToolbar) rootView.findViewById(R.id.toolbar);
        shareMenuView = (ShareMenuView) rootView.findViewById(R.id.share);

        shareMenuView.setIconTheme(false);

        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_close_white);
            setSupportActionBar(toolbar);
        }

        if (shareMenuView != null) {
            shareMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares whatever subject is held at click time, which may be the fetched one.
                    ShareInterestList shareItem = new ShareInterestList(subject);

                    ShareDialog.showSimple(SubjectInterestsActivity.this,
                            shareItem, null, null);
                }
            });
        }
    }

    final void initFragment() {
        String sort = sortTypes[pos];

        FSUgcDefaultSorts.SubjectSort subjectSort = FeatureManager.getInstance().getSubjectSort();

        // A server default sort overrides only the first tab, and only when it is one of the three
        // known values. E.g. with interest "latest" and pos 0, the list opens on latest.
        if (pos == 0 && (subjectSort != null
                && (TextUtils.equals(sortTypes[0], subjectSort.interest)
                || TextUtils.equals(sortTypes[1], subjectSort.interest)
                || TextUtils.equals(sortTypes[2], subjectSort.interest)))) {
            sort = subjectSort.interest;
        }

        SubjectInterestsFragment interestsFragment = SubjectInterestsFragment.newInstance(
                subject, sort, showAll);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, interestsFragment, "subject_interests").commitAllowingStateLoss();

        // No screenshot observer is created when Utils reports a Vivo or Oppo ROM.
        if (canObserveScreenShot()) {
            screenShotObserver = new ScreenShotObserver(this, this);
            screenShotObserver.register();
        }
    }

    @Override
    public final void onScreenShot() {
        // A screenshot while a "screen_shot" fragment is already showing is ignored, so cards do
        // not stack and the event is tracked once.
        Fragment f = getSupportFragmentManager().findFragmentByTag("screen_shot");

        if (f == null) {
            Pair<String, String> pair = new Pair<>("item_type", "interests");
            TrackUtils.trackEvent(this, "screenshot", pair);
            SubjectInterestShotFragment.show(this, subject);
        }
    }

    private static boolean canObserveScreenShot() {
        return !Utils.isVivoRom() && !Utils.isOppoRom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer stays null until initFragment runs, e.g. while the subject is still
        // loading. It is registered there and on resume, and unregistered on pause and destroy.
        if (screenShotObserver != null) {
            screenShotObserver.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (screenShotObserver != null) {
            screenShotObserver.unregister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenShotObserver != null) {
            screenShotObserver.unregister();
        }
    }

    @Override
    public String getSpareActivityUri() {
        return Uri.parse(subjectUri).buildUpon()
                .appendPath("interests").build().toString();
    }

    @Override
    public final void resetSheetPosition() {
        bottomSheetContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(3);
            }
        }, 100);
    }
}
