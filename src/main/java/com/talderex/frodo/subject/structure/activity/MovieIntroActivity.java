/*
 * Shows a movie's intro text in a bottom sheet, with a report link for subjects not marked
 * original. launch passes info, uri and original as intent extras. onCreate reads them from the
 * intent on first creation and from the saved state afterward. onCreate uses introTextView and
 * briefReportView, which only inflateBottomSheetContent assigns, so that method has to have run by
 * then.
 */
package com.talderex.frodo.subject.structure.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.MonitoringTextView;

import java.util.List;

public class MovieIntroActivity extends BaseBottomSheetActivity {

    MonitoringTextView introTextView;
    TextView briefReportView;
    private String uri;
    private boolean original;
    private String info;

    public static void launch(Activity activity, String info, String uri, boolean original) {
        Intent intent = new Intent(activity, MovieIntroActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("uri", uri);
        intent.putExtra("original", original);
        activity.startActivity(intent);
        if (activity != null) {
            // Passing zero for both animations suppresses the default activity transition.
            activity.overridePendingTransition(0,0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation; afterward the values come from onSaveInstanceState
        // under the same keys.
        if (savedInstanceState == null) {
            info = getIntent().getStringExtra("info");
            uri = getIntent().getStringExtra("uri");
            original = getIntent().getBooleanExtra("original", false);
        } else {
            info = savedInstanceState.getString("info");
            uri = savedInstanceState.getString("uri");
            original = savedInstanceState.getBoolean("original");
        }
        introTextView.setText(info);
        // Original content hides the report link; everything else shows it.
        briefReportView.setVisibility(original ? View.GONE : View.VISIBLE);
        briefReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting requires an account, so a signed-out user is sent to login with
                // "subject" as the source instead.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(MovieIntroActivity.this, "subject");
                } else {
                    ReportUriUtils.openReport(MovieIntroActivity.this, uri);
                }
            }
        });

        bottomSheetContainer.setBackgroundColor(Color.WHITE);

        // The first path segment is passed to setCopyrightInfo together with original; for the
        // path "/movie/123" that is "movie". A uri with no path segments skips this.
        Uri u = Uri.parse(uri);
        List<String> segments = u.getPathSegments();
        if (segments != null && segments.size() > 0) {
            String firstSegment = u.getPathSegments().get(0);
            introTextView.setCopyrightInfo(firstSegment, original);
        }

        StatusbarUtil.setStatusBarDark(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("info", info);
        outState.putString("uri", uri);
        outState.putBoolean("original", original);
    }

    @TargetApi(16)
    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container.
        View headView = inflater.inflate(R.layout.activity_movie_intro, container, true);
        TitleCenterToolbar toolbar = headView.findViewById(R.id.rexxar_toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(toolbar);
        }
        introTextView = headView.findViewById(R.id.intro);
        // Linkify.ALL turns web, email and phone patterns in the intro into links.
        introTextView.setAutoLinkMask(Linkify.ALL);
        briefReportView = headView.findViewById(R.id.brief_report);
    }
}
