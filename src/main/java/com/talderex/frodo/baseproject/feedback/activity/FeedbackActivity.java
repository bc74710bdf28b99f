/*
 * Hosts the feedback screens. On first creation it reads the page URI kept by the base activity
 * and chooses between the home fragment and a category fragment, depending on the URI's qtype_id
 * query parameter; either one goes into the content container. After queuing the fragment it posts
 * a task on the container. That task checks the stored preferences for a saved but unposted
 * feedback item and offers to resume or discard it. The menu adds a history entry that opens the
 * user's own feedback list by URI, and launch is the static entry point that carries the page URI
 * in the intent.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.feedback.model.FeedbackItem;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.uri.UriDispatcher;

public class FeedbackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This setup runs only on a fresh creation. On recreation the fragment manager restores
        // the existing fragment, so the fragment and the resume prompt are set up once rather than
        // on every configuration change.
        if (savedInstanceState == null) {
            boolean hasQtypeId = false;
            if (!TextUtils.isEmpty(mPageUri)) {
                Uri uri = Uri.parse(mPageUri);
                // A parameter that is present but empty counts as absent, so a URI ending in
                // "?qtype_id=" falls back to the home fragment.
                if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("qtype_id"))) {
                    hasQtypeId = true;
                }
            }

            if (!hasQtypeId) {
                setTitle(R.string.title_feedback);
                FeedbackHomeFragment fragment = FeedbackHomeFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
            } else {
                // The URI is parsed again for each parameter. A missing title parameter yields
                // null, which is used both as the screen title and as the fragment's title
                // argument.
                String qtypeId = Uri.parse(mPageUri).getQueryParameter("qtype_id");
                String title = Uri.parse(mPageUri).getQueryParameter("title");
                setTitle(title);
                FeedbackCategoryFragment fragment = FeedbackCategoryFragment.newInstance(qtypeId, title);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
            }
            // Posting defers the check until the container's message queue runs it, after onCreate
            // has returned, so any dialog is shown over the already built screen.
            mContentContainer.post(new Runnable() {
                @Override
                public void run() {
                    // While the flag is unset, any stored item is dropped and the flag is then
                    // set. This clearing happens once; later visits skip it and go straight to the
                    // lookup below.
                    if (!BasePrefUtils.isClearUnpostedFeedbackItem(FeedbackActivity.this)) {
                        if (BasePrefUtils.getLatestUnpostFeedbackItem(FeedbackActivity.this) != null) {
                            BasePrefUtils.clearLatestUnpostFeedbackItem(FeedbackActivity.this);
                        }
                        BasePrefUtils.setClearUnpostedFeedbackItem(FeedbackActivity.this);
                    }
                    // Read again after the possible clear above. Null means there is nothing to
                    // resume and no dialog is shown.
                    final FeedbackItem item = BasePrefUtils.getLatestUnpostFeedbackItem(FeedbackActivity.this);
                    if (item != null) {
                        new androidx.appcompat.app.AlertDialog.Builder(FeedbackActivity.this)
                                .setMessage(R.string.feedback_dialog_title)
                                .setPositiveButton(R.string.feedback_dialog_positive, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Resuming hands the stored item to the post screen. The
                                        // stored copy is not cleared in this branch.
                                        FeedbackPostActivity.startFromItem(FeedbackActivity.this, item);
                                    }
                                })
                                .setNegativeButton(R.string.feedback_dialog_negative, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining deletes the stored item so it is not offered
                                        // again on the next visit.
                                        BasePrefUtils.clearLatestUnpostFeedbackItem(FeedbackActivity.this);
                                    }
                                })
                                .create().show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.history_list) {
            // Returning true marks the click as handled, so the base class does not process it as
            // well.
            UriDispatcher.open(this, "douban://talderex.com/feedback/mine");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null or empty pageUri starts nothing, so the activity is only ever launched with a URI
     * under the "page_uri" extra.
     */
    public static void launch(Activity activity, String pageUri) {
        if (!TextUtils.isEmpty(pageUri)) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            intent.putExtra("page_uri", pageUri);
            activity.startActivity(intent);
        }
    }
}
