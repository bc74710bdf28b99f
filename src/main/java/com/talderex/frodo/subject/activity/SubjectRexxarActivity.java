/*
 * Shows a Rexxar page for a subject inside a bottom sheet. The start methods put a rexxar URI, a
 * use-page flag and either a title or an info string into the intent, and they launch with a
 * custom animation using resource ids 0 and 0. inflateBottomSheetContent reads those extras back,
 * inflates the layout, sets up the toolbar and places a SubjectRexxarFragment in rexxar_container.
 * onCreate then applies the title, paints bottomSheetContainer white and darkens the status bar.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import com.talderex.frodo.subject.fragment.SubjectRexxarFragment;

public class SubjectRexxarActivity extends BaseBottomSheetActivity {

    private View rootView;

    private TitleCenterToolbar toolbar;
    private SubjectRexxarFragment fragment;

    /**
     * Read from the "title" extra, which only the four-argument start sets; the two-argument start
     * passes null.
     */
    private String title;
    /**
     * Read from the "info" extra and handed to the fragment's data field; only the three-argument
     * start sets it.
     */
    private String info;

    /**
     * Delegates with a null title and usePage false, so the fragment is built through newInstance.
     */
    public static void start(Activity activity, String rexxarUri) {
        start(activity, rexxarUri, null, false);
    }

    /**
     * Sends info instead of a title and fixes use-page to false, so inflateBottomSheetContent
     * builds the fragment through newInstance.
     */
    public static void start(Activity activity, String rexxarUri, String info) {
        Intent intent = new Intent(activity, SubjectRexxarActivity.class);
        intent.putExtra("subject_rexxar_uri", rexxarUri);
        intent.putExtra("use-page", false);
        intent.putExtra("info", info);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }

    /**
     * Sends a title and lets the caller choose usePage; true makes inflateBottomSheetContent build
     * the fragment through newPageInstance.
     */
    public static void start(Activity activity, String rexxarUri, String title, boolean usePage) {
        Intent intent = new Intent(activity, SubjectRexxarActivity.class);
        intent.putExtra("subject_rexxar_uri", rexxarUri);
        intent.putExtra("use-page", usePage);
        intent.putExtra("title", title);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar and title are assigned in inflateBottomSheetContent, so the title is applied
        // here only if that method has already run; otherwise the null check skips it.
        if (null != toolbar) {
            toolbar.setTitle(title);
        }
        bottomSheetContainer.setBackgroundColor(Color.WHITE);
        StatusbarUtil.setStatusBarDark(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns viewGroup itself, so rootView is the container
        // and findViewById searches the inflated layout inside it.
        rootView = inflater.inflate(R.layout.activity_subject_rexxar, viewGroup, true);
        toolbar = (TitleCenterToolbar) rootView.findViewById(R.id.rexxar_toolbar);
        String rexxarUri = getIntent().getStringExtra("subject_rexxar_uri");
        boolean usePage = getIntent().getBooleanExtra("use-page", false);
        // A missing or empty URI closes the page before any toolbar setup or fragment transaction,
        // leaving fragment null.
        if (TextUtils.isEmpty(rexxarUri)) {
            finish();
            return;
        }
        if (null != toolbar) {
            // The toolbar text is cleared here; the real title is set afterwards in onCreate.
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(toolbar);
        }
        if (usePage) {
            fragment = SubjectRexxarFragment.newPageInstance(rexxarUri, false);
        } else {
            fragment = SubjectRexxarFragment.newInstance(rexxarUri, false, false);
        }

        // The extras are read after the fragment is built but before its data is set, so
        // fragment.data receives info, which is null when the page was opened with the
        // four-argument start.
        if (getIntent() != null) {
            info = getIntent().getStringExtra("info");
            title = getIntent().getStringExtra("title");
        }

        fragment.data = info;

        // replace drops any fragment already in rexxar_container, and the new one is tagged
        // "rexxar".
        getSupportFragmentManager().beginTransaction().replace(R.id.rexxar_container, fragment, "rexxar").commit();
    }
}
