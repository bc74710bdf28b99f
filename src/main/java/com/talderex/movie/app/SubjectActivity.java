/*
 * Shows a movie subject in four pager tabs (introduction, photos, comments, reviews), and each tab
 * fragment gets the intent extras. onCreate first resolves the subject from one of three sources:
 * a parcelable "movie" extra, a data URI, or an NFC NDEF intent. It writes any id or subject it
 * resolves back into the intent extras, so the tabs built afterwards receive it. On Jelly Bean and
 * later it registers Android Beam callbacks that send the introduction tab's subject in the same
 * two-record form processIntent reads. Page selections are reported to two analytics services.
 */
package com.talderex.movie.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.Subject;
import com.talderex.model.movie.SubjectCompact;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PagerTabAdapter;
import com.talderex.movie.fragment.CommentsFragment;
import com.talderex.movie.fragment.ReviewsFragment;
import com.talderex.movie.fragment.SubjectFragment;
import com.talderex.movie.fragment.SubjectPhotosFragment;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.util.Utils;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.umeng.analytics.MobclickAgent;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;

public class SubjectActivity extends BaseActivity {
    private static final String TAG = SubjectActivity.class.getName();
    private PagerTabAdapter mPagerTabAdapter;

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemUtils.setHardwareAcceleration(this);
        if (SystemUtils.hasSmartBar()) {
            getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
        super.onCreate(savedInstanceState);
        // Defaults to the introduction tab; it becomes 3 (reviews) only for "doubanmovie" URIs
        // whose second path segment is "reviews".
        int startTab = 0;

        setContentView(R.layout.act_subject);
        Parcelable subject = this.getIntent().getParcelableExtra("movie");
        String movieId = getIntent().getStringExtra("mid");
        if (subject != null) {
            String subjectTitle = null;
            // The title comes from a Subject or a Movie; any other parcelable type leaves the
            // default title.
            if (subject instanceof Subject) {
                subjectTitle = ((Subject) subject).title;
            } else if (subject instanceof Movie) {
                subjectTitle = ((Movie) subject).title;
            }
            if (subjectTitle != null) {
                setTitle(subjectTitle);
            }
        } else if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (uri.getScheme().equalsIgnoreCase("doubanmovie")) {
                List<String> pathSeg = uri.getPathSegments();
                String from = uri.getQueryParameter("source");
                if (pathSeg != null && pathSeg.size() > 0) {
                    movieId = pathSeg.get(0);
                    if (pathSeg.size() == 1) {
                        if (from != null) {
                            // A "360" source records its own event plus the generic one that
                            // carries the source string.
                            if (from.equalsIgnoreCase("360")) {
                                Utils.recordEvent(this, "subject-from-360");
                            }
                            Utils.recordEvent(this, "subject-from-other", from);
                        }
                    } else {
                        if (pathSeg.get(1).equalsIgnoreCase("reviews")) {
                            startTab = 3;
                            if (from != null) {
                                if (from.equalsIgnoreCase("360")) {
                                    Utils.recordEvent(this, "subject-reviews-from-360");
                                }
                                Utils.recordEvent(this, "subject-reviews-from-other", from);
                            }
                        }

                    }
                }
            } else {
                // Other schemes use the last path segment if it is all digits. Otherwise they take
                // the first run of digits in the path: "/subject/1292052/photos" yields "1292052",
                // and a path with no digits yields null.
                movieId = uri.getLastPathSegment();
                // Not a numeric id: take the first number found in the path
                if (movieId != null && !movieId.matches("([0-9]+)")) {
                    String uriString = uri.getPath();
                    movieId = null;
                    if (uriString != null) {
                        Pattern p = Pattern.compile("([0-9]+)");
                        Matcher m = p.matcher(uriString);
                        if (m.find()) {
                            movieId = m.group();
                        }
                    }
                }
            }
            // The resolved id is written back as "mid" so the tab fragments, built from getExtras
            // below, receive it; on failure only an error event is sent and the tabs are still
            // built.
            if (movieId != null) {
                getIntent().putExtra("mid", movieId);
                NLog.d(TAG, "uri=" + uri);
                MobileStat.onEvent(this, "subject_from_url", uri.toString());
                MobclickAgent.onEvent(this, "subject_from_url", getIntent().getDataString());
            } else {
                MobileStat.onEvent(this, "subject_from_url_error", uri.toString());
                MobclickAgent.onEvent(this, "subject_from_url_error", getIntent().getDataString());
            }
        } else {
            // The NFC branch runs only above Froyo and for NDEF_DISCOVERED intents. If decoding
            // fails the activity finishes, but the rest of onCreate still runs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
                    NLog.d(TAG, "nfc");
                    Subject sub = processIntent(getIntent());
                    if (sub != null) {
                        String title = sub.title;
                        if (title != null)
                            setTitle(title);
                        // The decoded subject is stored as the "movie" extra, so the tabs see it
                        // as if the activity had been started with it.
                        getIntent().putExtra("movie", sub);
                    } else finish();
                }
        }

        mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.tabbar);
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        // A limit of 3 keeps all four tab fragments alive around any current page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_page_margin));
        mPagerTabAdapter = new PagerTabAdapter(getSupportFragmentManager(), this);

        // Every tab receives the extras as they stand at this point, so all the putExtra calls
        // above must come before these lines.
        mPagerTabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.introduce), SubjectFragment.class.getName(), getIntent().getExtras()));
        mPagerTabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.photos), SubjectPhotosFragment.class.getName(), getIntent().getExtras()));
        mPagerTabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.comment), CommentsFragment.class.getName(), getIntent().getExtras()));
        mPagerTabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.review), ReviewsFragment.class.getName(), getIntent().getExtras()));
        mViewPager.setAdapter(mPagerTabAdapter);
        mPagerTab.setViewPager(mViewPager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // NFC setup needs Jelly Bean; any exception during it is printed and the screen works
        // without Beam.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            try {
                buildNfcAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }

        // TAB滑出统计
        mPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 match the order the tabs were added; each sends the same event
                // name to both services.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(SubjectActivity.this, "subject-show");
                        MobileStat.onEvent(SubjectActivity.this, "subject-show");
                        break;
                    case 1:
                        MobclickAgent.onEvent(SubjectActivity.this, "subject-photos-show");
                        MobileStat.onEvent(SubjectActivity.this, "subject-photos-show");
                        break;
                    case 2:
                        MobclickAgent.onEvent(SubjectActivity.this, "comments");
                        MobileStat.onEvent(SubjectActivity.this, "comments");
                        break;
                    case 3:
                        MobclickAgent.onEvent(SubjectActivity.this, "reviews");
                        MobileStat.onEvent(SubjectActivity.this, "reviews");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // This selects the reviews tab when the URI asked for it, and the introduction tab
        // otherwise.
        mViewPager.setCurrentItem(startTab);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Subject processIntent(Intent intent) {
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        Subject subject = null;
        if (rawMsgs != null && rawMsgs.length > 0) {
            NdefMessage msg = (NdefMessage) rawMsgs[0];
            if (msg.getRecords().length > 1) {
                String jsonString = null;
                try {
                    jsonString = new String(msg.getRecords()[1].getPayload(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    subject = ((Subject) getProvider().getApi().getGson()
                            .fromJson(new JsonReader(new StringReader(jsonString)), Subject.class));
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return subject;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // build the NFC Adapter which 'push' to other users
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void buildNfcAdapter() {
        NfcAdapter nfcAdapter;

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Implementation for the CreateNdefMessageCallback interface
        NfcAdapter.CreateNdefMessageCallback ndefMessageCallback = new NfcAdapter.CreateNdefMessageCallback() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public NdefMessage createNdefMessage(NfcEvent event) {
                NdefMessage ndefMessage = null;
                // A message is built only when the current page's item is a SubjectFragment; on
                // other tabs the callback returns null and nothing is pushed.
                Fragment fragment = mPagerTabAdapter.getItem(mViewPager.getCurrentItem());
                if (fragment instanceof SubjectFragment) {
                    SubjectCompact sub = ((SubjectFragment) fragment).getSubjectCompact();
                    if (sub == null)
                        return null;
                    sub.collection = null;    // clear collection before sending over nfc
                    // Record 0 carries "id;title", so id "1292052" and title "X" give "1292052;X",
                    // encoded with the platform default charset.
                    String plainText = sub.id + ";" + sub.title;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        try {
                            ndefMessage = new NdefMessage(
                                    new NdefRecord[]{
                                            NdefRecord.createMime(
                                                    "application/com.talderex.movie.beam.subject", plainText.getBytes()),
                                            NdefRecord.createExternal("doubanmovie", "external", sub.jsonString().getBytes("UTF-8"))
                                    });
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return ndefMessage;
            }
        };

        // Implementation for the OnNdefPushCompleteCallback interface
        NfcAdapter.OnNdefPushCompleteCallback onNdefPushCompleteCallback = new NfcAdapter.OnNdefPushCompleteCallback() {
            @Override
            public void onNdefPushComplete(NfcEvent event) {
                // Each completed push is counted in both analytics services.
                NLog.d(TAG, "nfc sented!");
                MobileStat.onEvent(SubjectActivity.this, "nfc-sent-subject");
                MobclickAgent.onEvent(SubjectActivity.this, "nfc-sent-subject");
            }
        };
        // Register callback
        if (nfcAdapter != null) {
            // Both callbacks are bound to this activity.
            nfcAdapter.setNdefPushMessageCallback(ndefMessageCallback, this);
            nfcAdapter.setOnNdefPushCompleteCallback(onNdefPushCompleteCallback, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        boolean result = true;
        // Home/up behaves like a back press and reports false; every other item goes to the
        // superclass.
        if (id == android.R.id.home) {
            super.onBackPressed();
            result = false;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
