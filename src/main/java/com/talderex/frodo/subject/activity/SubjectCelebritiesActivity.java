/*
 * Opens a white bottom sheet that hosts SubjectCelebritiesFragment for a URI passed as the
 * celebrity_uri extra, with the toolbar showing a centered title. start() can be called from any
 * Context. inflateBottomSheetContent reads the URI, closes on an empty one, and otherwise inflates
 * the shared layout, sets up the toolbar and adds the fragment. The same URI is exposed through
 * getSpareActivityUri().
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectCelebritiesFragment;

public class SubjectCelebritiesActivity extends BaseBottomSheetActivity {

    private String celebrityUri;
    private View contentView;
    private TitleCenterToolbar toolbar;

    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, SubjectCelebritiesActivity.class);
        intent.putExtra("celebrity_uri", uri);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        // Also stored in a field, because getSpareActivityUri() returns it later.
        celebrityUri = getIntent().getStringExtra("celebrity_uri");
        if (TextUtils.isEmpty(celebrityUri)) {
            finish();
            return;
        }
        contentView = inflater.inflate(R.layout.activity_subject_rexxar, container, true);
        toolbar = (TitleCenterToolbar) contentView.findViewById(R.id.rexxar_toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(toolbar);
            // The centered title is enabled before the title text is set.
            toolbar.setCenterTitleEnabled(true);
            toolbar.setTitle(R.string.celebrity_all_title);
        }
        SubjectCelebritiesFragment fragment = SubjectCelebritiesFragment.newInstance(celebrityUri);
        // The fragment is added under the tag "subject_questions", and a lookup by tag must use
        // that string.
        getSupportFragmentManager().beginTransaction().replace(R.id.rexxar_container, fragment, "subject_questions").commit();
        bottomSheetContainer.setBackgroundColor(Color.WHITE);
        StatusbarUtil.setStatusBarDark(this);
    }

    /**
     * Returns the URI read in inflateBottomSheetContent. It is null until that method runs, and
     * also null when the extra was absent.
     */
    @Override
    public String getSpareActivityUri() {
        return celebrityUri;
    }
}
