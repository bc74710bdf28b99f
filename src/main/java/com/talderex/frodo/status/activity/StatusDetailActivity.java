/*
 * Shows one status and its first page of comments. The launch methods put either the status itself
 * or just its id and page uri into the intent. onCreate reads these, binds a status it was given
 * or fetches one by id, and always requests the first 20 comments by statusId. Both requests put
 * their errors in the same hint view and drop results that arrive once the activity is finishing.
 * Reply and likers need a status: until status is set, those menu items fall through to the
 * default handling.
 */
package com.talderex.frodo.status.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.view.StatusDetailHeaderView;

/**
 * A status's page: the status (text, images, reshared status) with its like, comment and reshare
 * counts, then its comments. The status comes with the intent or is loaded by id; "reply" opens
 * the editor for a comment, "likers" the users who liked it.
 */
public class StatusDetailActivity extends BaseActivity implements StatusDetailHeaderView.StatusViewCallback {

    StatusDetailHeaderView headerView;
    TextView counts;
    LinearLayout commentsContainer;
    TextView commentsHint;

    /**
     * Null until a status is passed in or loaded. The menu actions and author clicks check it.
     */
    Status status;
    /**
     * Taken from the intent, or from status when the intent has none. Comments are loaded by this
     * id.
     */
    String statusId;
    String pageUri;
    String anchor;
    int position;
    boolean autoPlay;
    boolean showReply;

    /**
     * Opens the page with the status already in hand, so it shows without a fetch.
     */
    public static void launch(Activity activity, Status status, boolean autoPlay) {
        Intent intent = new Intent(activity, StatusDetailActivity.class);
        intent.putExtra("status", status);
        // Passing both the status and its id lets the page show at once while comments still load
        // by id.
        intent.putExtra("status_id", status.id);
        intent.putExtra("page_uri", status.uri);
        intent.putExtra("auto_play", autoPlay);
        activity.startActivity(intent);
    }

    /**
     * Opens the page at its comments; with showReply the comment editor opens over it.
     */
    public static void launchWithReplyOption(Activity activity, Status status, boolean showReply, boolean autoPlay) {
        Intent intent = new Intent(activity, StatusDetailActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("status_id", status.id);
        intent.putExtra("page_uri", status.uri);
        intent.putExtra("anchor", "comments");
        intent.putExtra("show_reply", showReply);
        intent.putExtra("auto_play", autoPlay);
        activity.startActivity(intent);
    }

    /**
     * Opens by id alone, so the status is fetched once the page starts.
     */
    public static void launchById(Activity activity, String statusId, String pageUri) {
        launchWithIntent(activity, statusId, pageUri, null);
    }

    public static void launchWithIntent(Activity activity, String statusId, String pageUri, Intent to) {
        Intent intent = new Intent(activity, StatusDetailActivity.class);
        intent.putExtra("status_id", statusId);
        intent.putExtra("page_uri", pageUri);
        start(activity, intent, to);
    }

    public static void launchWithPosition(Activity activity, String statusId, int position, String anchor,
                                          String pageUri, Intent to) {
        Intent intent = new Intent(activity, StatusDetailActivity.class);
        intent.putExtra("status_id", statusId);
        intent.putExtra("page_uri", pageUri);
        intent.putExtra("position", position);
        intent.putExtra("anchor", anchor);
        start(activity, intent, to);
    }

    /**
     * With a pending intent (the screen to return to), both start together, this page on top.
     */
    static void start(Activity activity, Intent intent, Intent to) {
        if (to == null) {
            activity.startActivity(intent);
        } else {
            // Both activities start as one stack with to first and this page on top, so Back leads
            // to to.
            activity.startActivities(new Intent[]{to, intent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_status_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_status_detail);
        }
        headerView = findViewById(R.id.status_header);
        counts = findViewById(R.id.status_counts);
        commentsContainer = findViewById(R.id.comments_container);
        commentsHint = findViewById(R.id.comments_hint);
        // Set before any status is bound, so header clicks reach this activity.
        headerView.setCallback(this);

        Intent intent = getIntent();
        status = intent.getParcelableExtra("status");
        statusId = intent.getStringExtra("status_id");
        pageUri = intent.getStringExtra("page_uri");
        anchor = intent.getStringExtra("anchor");
        // Defaults to 0 when absent; only launchWithPosition sets it.
        position = intent.getIntExtra("position", 0);
        autoPlay = intent.getBooleanExtra("auto_play", false);
        showReply = intent.getBooleanExtra("show_reply", false);
        // A caller that sent only a status still gets a statusId for the comments request.
        if (TextUtils.isEmpty(statusId) && status != null) {
            statusId = status.id;
        }

        // A passed status is shown at once with no request; otherwise it is fetched by id.
        if (status != null) {
            bindStatus(status);
        } else {
            loadStatus();
        }
        // Comments are requested alongside the status, and only statusId is needed for this.
        loadComments();
        // The reply editor opens only when a status was passed in, because a fetched status has
        // not arrived yet at this point.
        if (showReply && status != null) {
            StatusEditActivity.startReply(this, status, null);
        }
    }

    final void loadStatus() {
        HttpRequest<Status> request = StatusApi.getStatus(statusId, new Listener<Status>() {
            @Override
            public void onSuccess(Status result) {
                // Results that arrive after the page starts finishing are dropped, so the views of
                // a closing page are not touched.
                if (isFinishing()) {
                    return;
                }
                status = result;
                bindStatus(result);
                // Asks for the options menu to be rebuilt now that status is set.
                invalidateOptionsMenu();
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isFinishing()) {
                    // A status load error is written into the comments hint without changing the
                    // hint's visibility.
                    commentsHint.setText(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        });
        FrodoApi.getInstance().submit(request);
    }

    final void bindStatus(Status status) {
        headerView.setStatus(status, autoPlay);
        // The format string receives the like, comment and reshare counts in that order.
        counts.setText(getString(R.string.status_detail_counts, status.likeCount, status.commentsCount,
                status.resharesCount));
    }

    final void loadComments() {
        // Requests 20 comments starting at offset 0 from the path "status/" followed by statusId.
        HttpRequest<CommentList<RefAtComment>> request = BaseApi.getComments("status/" + statusId, 0, 20,
                new Listener<CommentList<RefAtComment>>() {
                    @Override
                    public void onSuccess(CommentList<RefAtComment> list) {
                        if (isFinishing()) {
                            return;
                        }
                        bindComments(list);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isFinishing()) {
                            commentsHint.setText(ErrorMessageHelper.getErrorMessage(error));
                            // Unlike the status error, this error also makes the hint visible.
                            commentsHint.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });
        FrodoApi.getInstance().submit(request);
    }

    final void bindComments(CommentList<RefAtComment> list) {
        // Old rows are cleared first, so a second call replaces the comments rather than appending
        // to them.
        commentsContainer.removeAllViews();
        // A null list, null comments or an empty list all show the no-comments text.
        if (list == null || list.comments == null || list.comments.isEmpty()) {
            commentsHint.setText(R.string.status_detail_no_comments);
            commentsHint.setVisibility(View.VISIBLE);
            return;
        }
        commentsHint.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (RefAtComment comment : list.comments) {
            View row = inflater.inflate(R.layout.item_status_detail_comment, commentsContainer, false);
            TextView author = row.findViewById(R.id.author_name);
            TextView text = row.findViewById(R.id.comment_text);
            // A comment with no author gets an empty name.
            author.setText(comment.author != null ? comment.author.name : "");
            text.setText(comment.text);
            commentsContainer.addView(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are added every time the menu is built, whether or not a status has loaded.
        menu.add(Menu.NONE, R.id.status_detail_reply, Menu.NONE, R.string.status_detail_reply);
        menu.add(Menu.NONE, R.id.status_detail_likers, Menu.NONE, R.string.title_status_likers_and_resharers);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the page even before a status has loaded.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Without a status, reply and likers get only the default handling.
        if (status == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.status_detail_reply) {
            StatusEditActivity.startReply(this, status, null);
            return true;
        } else if (item.getItemId() == R.id.status_detail_likers) {
            // The likers page receives the whole status in the "status" extra.
            Intent intent = new Intent(this, StatusNotificationLikersActivity.class);
            intent.putExtra("status", status);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAuthorClick(View view) {
        if (status != null && status.author != null) {
            // Opens the author's uri; nothing happens when the status or its author is missing.
            Utils.openUri(status.author.uri);
        }
    }

    @Override
    public void onMoreArrowClick(View view) {
    }

    @Override
    public String getSpareActivityUri() {
        // Returns the page uri given at launch, which is null when the intent carried none.
        return pageUri;
    }
}
