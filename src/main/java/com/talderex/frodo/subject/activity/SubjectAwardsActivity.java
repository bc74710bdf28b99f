/*
 * Opens a white bottom sheet that hosts SubjectAwardsFragment for the subject URI passed in the
 * intent. start() puts the URI into the intent and launches without a window transition.
 * inflateBottomSheetContent reads the URI back, closes when it is empty, and otherwise inflates
 * the shared layout, makes its toolbar the action bar, and adds the fragment.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import com.talderex.frodo.subject.fragment.SubjectAwardsFragment;

public class SubjectAwardsActivity extends BaseBottomSheetActivity {

    /**
     * Public and set only when inflateBottomSheetContent gets past the empty-URI check, so it is
     * null before then and after an early finish.
     */
    public TitleCenterToolbar toolbar;

    private View contentView;

    public static void start(Activity act, String subjectUri) {
        Intent intent = new Intent(act, SubjectAwardsActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        ActivityCompat.startActivity(act, intent, ActivityOptionsCompat.makeCustomAnimation(act, 0, 0).toBundle());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        String subjectUri = getIntent().getStringExtra("subject_uri");
        // When the URI is empty the screen closes without inflating anything, leaving the
        // container empty.
        if (TextUtils.isEmpty(subjectUri)) {
            finish();
            return;
        }
        contentView = inflater.inflate(R.layout.activity_subject_rexxar, container, true);
        toolbar = (TitleCenterToolbar) contentView.findViewById(R.id.rexxar_toolbar);
        if (toolbar != null) {
            // An empty title clears whatever title the toolbar would otherwise show.
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(toolbar);
        }
        SubjectAwardsFragment fragment = SubjectAwardsFragment.newInstance(subjectUri);
        // The fragment is added under the tag "subject_awards", which is the tag a lookup by tag
        // must use.
        getSupportFragmentManager().beginTransaction().replace(R.id.rexxar_container, fragment, "subject_awards").commit();
        bottomSheetContainer.setBackgroundColor(Color.WHITE);
        StatusbarUtil.setStatusBarDark(this);
    }
}
