package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.CommentsFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.fragment.SubjectCommentsFragment;
import com.talderex.frodo.utils.LogUtils;

/**
 * Hosts one comments fragment for a subject. The fragment is tagged with the subject uri so the
 * same instance can be found again after the activity is recreated.
 */
public class SubjectCommentsActivity extends BaseActivity {

    private String subjectUri;
    private CommentsFragment commentsFragment;

    public static void start(Activity activity, String uri, boolean directInput, boolean fullInput) {
        Intent intent = new Intent(activity, SubjectCommentsActivity.class);
        intent.putExtra("subject_uri", uri);
        intent.putExtra("input_direct", directInput);
        intent.putExtra("is_allow_comment", true);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The keyboard is shown at once, and the window resized around it, only when the intent
        // asks for direct input.
        boolean directInputComment = intent.getBooleanExtra("input_direct", false);
        if (directInputComment) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        subjectUri = intent.getStringExtra("subject_uri");
        String subjectTitle = intent.getStringExtra("subject_title");

        // Only a fresh start creates and adds the fragment. After recreation the fragment manager
        // restores it, so it is looked up by the same tag instead of being added a second time.
        if (savedInstanceState == null) {
            commentsFragment = SubjectCommentsFragment.newInstance(subjectUri);

            if (commentsFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_container,
                                commentsFragment,
                                "subject_comments_" + subjectUri)
                        .commit();
            }
        } else {
            commentsFragment = (CommentsFragment) getSupportFragmentManager()
                    .findFragmentByTag("subject_comments_" + subjectUri);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setIcon(R.drawable.transparent);
            ab.setHomeButtonEnabled(true);

            // The title is set only when a subject title extra is present. Otherwise the action
            // bar keeps its default title.
            if (!TextUtils.isEmpty(subjectTitle)) {
                ab.setTitle(getString(R.string.title_subject_comments, subjectTitle));
            }
        }
    }

    @Override
    public String getSpareActivityUri() {
        // Builds this page's uri by appending "comments" to the subject uri, e.g. "subject/1"
        // becomes "subject/1/comments".
        return Uri.parse(subjectUri).buildUpon()
                .appendPath("comments").build().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (subjectUri == null) {
            return super.onCreateOptionsMenu(menu);
        }

        // The refer uri is compared without its query. This way, arriving from the subject's own
        // page with query parameters still counts as the same page.
        String referUri = mReferUri;
        if (!TextUtils.isEmpty(mReferUri)) {
            referUri = Uri.parse(mReferUri).buildUpon().clearQuery().build().toString();
        }
        // The check-review item appears only for review uris, and only when the user did not come
        // from that same review.
        if (subjectUri.contains("review") && !TextUtils.equals(referUri, subjectUri)) {
            getMenuInflater().inflate(com.talderex.frodo.subject.R.menu.activity_subject_comments, menu);

            MenuItem checkReview = menu.findItem(com.talderex.frodo.subject.R.id.check_review);
            if (checkReview != null) {
                checkReview.setTitle(com.talderex.frodo.subject.R.string.title_check_review);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.talderex.frodo.subject.R.id.check_review && !TextUtils.isEmpty(subjectUri)) {
            Utils.openUri(subjectUri);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, String.format("onActivityResult[requestCode=%1$s,resultCode=%2$s]",
                    requestCode, resultCode));
        }
        // Results are forwarded to the comments fragment by hand. It stays null if it was never
        // created or was not found by its tag.
        if (commentsFragment != null) {
            commentsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
