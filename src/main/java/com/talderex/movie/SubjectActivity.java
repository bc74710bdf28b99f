/*
 * Opens the subject screen, either from extras or from a deep-link URI whose path carries a
 * numeric id. When a URI is present, the id is taken from its last path segment, or else from the
 * first run of digits in the path. The id is stored as the "mid" extra, and a SubjectFragment
 * built from the intent extras fills the content area. Successful and failed URI parses are
 * reported as separate stat events.
 */
package com.talderex.movie;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.ActionBarSherlock;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.fragment.SubjectFragment;
import com.talderex.movie.util.SystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;

public class SubjectActivity extends BaseFragmentActivity {
    private static final String TAG = SubjectActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the acceleration setting is in place before the window
        // is set up.
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);

        if (SystemUtils.isFlyme2()){
            ActionBarSherlock abs = ActionBarSherlock.wrap(this) ;
            abs.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
            abs.setContentView(R.layout.act_base);
        } else {
            setContentView(R.layout.act_base);
        }

        if (getIntent().getData() != null) {
            String movieId = getIntent().getData().getLastPathSegment();
            // fall back to the first number in the path when the last segment is not an id
            if( movieId == null || !movieId.matches("([0-9]+)") ) {
                movieId = null;
                String path = getIntent().getData().getPath();
                if (path != null) {
                    Pattern c = Pattern.compile("([0-9]+)");
                    Matcher m = c.matcher(path);
                    if (m.find()) {
                        movieId = m.group();
                    }
                }
            }
            // Without an id, no "mid" extra is added; the fragment still opens with whatever
            // extras the intent already had.
            if (movieId != null) {
                getIntent().putExtra("mid", movieId);

                Uri uri = getIntent().getData();
                NLog.d(TAG,"uri="+uri);

                MobileStat.onEvent(this, "subject_from_url", getIntent().getData().toString());
            } else {
                MobileStat.onEvent(this, "subject_from_url_error", getIntent().getData().toString());
            }
        }

        // The intent extras, including the "mid" added above, become the fragment's arguments.
        Fragment f = Fragment.instantiate(this, SubjectFragment.class.getName(), getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        ft.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
