/*
 * Hosts a PhotoCommentsFragment for one subject URI, which the two static starters pass in as
 * intent extras. onCreate reads those extras and passes them on through
 * PhotoCommentsFragment.newInstance. The first time it adds the fragment, and after recreation it
 * finds the restored one by its tag; it then sets up the action bar. onActivityResult forwards
 * results to that fragment, so the extra keys written by the starters must match the ones read in
 * onCreate.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.CommentsFragment;
import com.talderex.frodo.baseproject.fragment.PhotoCommentsFragment;
import com.talderex.frodo.utils.LogUtils;

public class PhotoCommentsActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can forward results; it stays null if no fragment is found under
     * the tag after a restore.
     */
    private CommentsFragment commentsFragment;
    private String subjectUri;

    /**
     * Always writes false for input_direct and photo_entry, so the keyboard is not forced up and
     * the fragment inflates no options menu; page_uri repeats subjectUri.
     */
    public static void startPhotoComments(final Activity activity, final String subjectUri, final boolean inputDirect, final boolean allowComment, final boolean isPhotoActivity) {
        Intent intent = new Intent(activity, PhotoCommentsActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("input_direct", false);
        intent.putExtra("is_allow_comment", allowComment);
        intent.putExtra("photo_entry", false);
        intent.putExtra("page_uri", subjectUri);
        activity.startActivity(intent);
    }

    /**
     * With no intent, only the comment screen starts. Otherwise both start together with the given
     * intent beneath, so Back from comments leads to that intent's screen. Both branches always
     * allow comments and neither sets photo_entry, so onCreate's default of true applies and the
     * photo menu is shown. The second branch also omits input_direct, which then defaults to
     * false.
     */
    public static void startPhotoCommentsFromIntent(Activity activity,
                                                    final String subjectUri,
                                                    Intent intent,
                                                    final boolean inputDirect,
                                                    final boolean allowComment) {
        if (intent == null) {
            Intent commentIntent = new Intent(activity, PhotoCommentsActivity.class);
            commentIntent.putExtra("subject_uri", subjectUri);
            commentIntent.putExtra("input_direct", false);
            commentIntent.putExtra("is_allow_comment", true);
            commentIntent.putExtra("page_uri", subjectUri);
            activity.startActivity(commentIntent);
        } else {
            Intent commentIntent = new Intent(activity, PhotoCommentsActivity.class);
            commentIntent.putExtra("subject_uri", subjectUri);
            commentIntent.putExtra("is_allow_comment", true);
            commentIntent.putExtra("page_uri", subjectUri);
            activity.startActivities(new Intent[]{intent, commentIntent});
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The keyboard is shown and the window resized only when input_direct is true.
        if (intent.getBooleanExtra("input_direct", false)) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        subjectUri = intent.getStringExtra("subject_uri");
        String subjectTitle = intent.getStringExtra("subject_title");
        // Defaults to true when the extra is absent, as it is for startPhotoCommentsFromIntent.
        boolean isPhotoEntry = intent.getBooleanExtra("photo_entry", true);
        boolean isAllowComment = intent.getBooleanExtra("is_allow_comment", true);

        // On a fresh start the fragment is created and added under a tag built from the subject
        // URI. After recreation the system restores it, so it is looked up by the same tag instead
        // of a second copy being added.
        if(savedInstanceState == null) {
            commentsFragment = PhotoCommentsFragment.newInstance(subjectUri, isAllowComment, isPhotoEntry);
            if (commentsFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, commentsFragment, "subject_comments_" + subjectUri).commitAllowingStateLoss();
            }
        } else {
            commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag("subject_comments_" + subjectUri);
        }


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title is formatted from the subject title only when that extra is non-empty;
            // otherwise the default title stays.
            if (!TextUtils.isEmpty(subjectTitle)) {
                actionBar.setTitle(getString(R.string.title_subject_comments, subjectTitle));
            }
        }

    }

    @Override
    protected String getSpareActivityUri() {
        // Appends "/comments" to the subject URI; a missing extra gives "null/comments".
        return subjectUri + "/comments";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.log(TAG, String.format("onActivityResult[requestCode=%1$s,resultCode=%2$s]",
                    requestCode, resultCode));
        }

        // Forwarded here so the fragment also sees results that arrive at the activity.
        if (commentsFragment != null) {
            commentsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
