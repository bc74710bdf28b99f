/*
 * Shows a one-time screen explaining how marking a subject works, worded for the subject type. The
 * static launch method is the entry point. It checks a stored preference flag; the first call sets
 * the flag and opens the screen, and every later call shows only a toast with the same title text.
 * Once open, the screen picks its title and subtitle from the "type" extra and closes when the
 * done button is tapped.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;

public class SubjectMarkActivity extends BaseActivity {
    /**
     * Preference key for the flag that launch sets before it first opens this screen and reads on
     * each later call.
     */
    public static String keyDialogShowed = "key_subject_mark_dialog_showed";

    /**
     * Subject type from the launching intent; onCreate maps "movie" and "tv" to the movie wording,
     * "book" to the book wording, and any other value, including null, to the music wording.
     */
    private String type;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.sub_title)
    TextView mSubTitle;

    @BindView(R.id.done)
    TextView mDone;

    /**
     * The flag is written before startActivity, so the screen opens at most once per stored
     * preference, even if the user leaves it right away. For example, a first call with "book"
     * opens the screen; a second call with "tv" only toasts the movie-worded title.
     */
    public static void launch(Activity activity, String type) {
        boolean markDialogShowed = PrefUtils.getBoolean2(
                AppContext.getApplication(), keyDialogShowed, false);
        if (markDialogShowed) {
            String toast = "";
            // TextUtils.equals accepts null, so a null type falls through to the music wording
            // rather than throwing.
            if (TextUtils.equals(type, "movie") || TextUtils.equals(type,
                    "tv")) {
                toast = Res.getFormattedString(R.string.subject_mark_dialog_showed,
                        Res.getStringById(R.string.subject_mark_movie));
            } else if (TextUtils.equals(type, "book")) {
                toast = Res.getFormattedString(R.string.subject_mark_dialog_showed,
                        Res.getStringById(R.string.subject_mark_book));
            } else {
                toast = Res.getFormattedString(R.string.subject_mark_dialog_showed,
                        Res.getStringById(R.string.subject_mark_music));
            }
            // The application context is used to build the toast, and the calling activity is
            // passed alongside it.
            Toaster.showText(AppContext.getApplication(), toast, activity);
        } else {
            PrefUtils.setBoolean(AppContext.getApplication(), keyDialogShowed, true);
            Intent i = new Intent(activity, SubjectMarkActivity.class);
            i.putExtra("type", type);
            activity.startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_subject_mark);
        // Binding has to happen after the layout is set so that the title, subtitle and done views
        // exist.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        type = getIntent().getStringExtra("type");
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String title = "";
        String subTitle = "";
        // Uses the same type mapping and title format as launch, so the toast and this screen's
        // title read the same for a given type.
        if (TextUtils.equals(type, "movie") || TextUtils.equals(type,
                "tv")) {
            title = Res.getFormattedString(R.string.subject_mark_dialog_showed,
                    Res.getStringById(R.string.subject_mark_movie));
            subTitle = Res.getStringById(R.string.movie_mark_dialog_showed_subtitle);
        } else if (TextUtils.equals(type, "book")) {
            title = Res.getFormattedString(R.string.subject_mark_dialog_showed,
                    Res.getStringById(R.string.subject_mark_book));
            subTitle = Res.getStringById(R.string.book_mark_dialog_showed_subtitle);
        } else {
            title = Res.getFormattedString(R.string.subject_mark_dialog_showed,
                    Res.getStringById(R.string.subject_mark_music));
            subTitle = Res.getStringById(R.string.music_mark_dialog_showed_subtitle);
        }
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
    }
}
