/*
 * Shows one forum topic as a web page loaded from the topic's uri, and lets a signed-in user post
 * a reply from the box below it. Every launch path leads to one start method that puts the uri,
 * reply position and section into the intent. onCreate takes the topic id from the uri's last
 * segment, adds the section as a uri fragment and loads the page. Pull-to-refresh, the empty
 * view's retry and a successful reply all reload the same page through loadTopic.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.view.ForumTopicPaginationLayout;
import com.talderex.frodo.subject.view.ForumTopicRexxarView;
import com.talderex.frodo.subject.view.SuperSwipeRefreshLayout;

/**
 * A topic of a subject's forum: the topic and its replies in a web page, and a reply box under it.
 * The page is opened from a topic's uri ("douban://talderex.com/forum_topic/{id}"), optionally at
 * a reply position and a section (comments, reactions ...).
 */
public class ForumTopicActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.root_layout)
    KeyboardRelativeLayout mRootLayout;
    @BindView(R.id.reply_content)
    EditText mReply;
    @BindView(R.id.reply_btn)
    ImageView mReplyBtn;
    @BindView(R.id.gallery_container)
    FrameLayout mSelectPicContainer;
    @BindView(R.id.gallery)
    ImageView mReplyGallery;
    @BindView(R.id.close)
    ImageView mSelectPicClose;
    @BindView(R.id.ref_comment_layout)
    LinearLayout mRefCommentLayout;
    @BindView(R.id.ref_author_icon)
    CircleImageView mRefAuthorIcon;
    @BindView(R.id.ref_author_name)
    TextView mRefAuthorName;
    @BindView(R.id.ref_content)
    TextView mRefAuthorContent;
    @BindView(R.id.layer)
    View mLayer;
    @BindView(R.id.topic_pagination_label)
    TextView mTopicPaginationLabel;
    @BindView(R.id.topic_pagination_layout)
    ForumTopicPaginationLayout mTopicPaginationLayout;
    @BindView(R.id.edit_text_layout)
    LinearLayout mEditTextLayout;
    @BindView(R.id.footer_view)
    FooterView mFooterView;
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;
    @BindView(R.id.progress_bar)
    ProgressBar mMainProgressBar;
    @BindView(R.id.swipe_refresh_Layout)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rexxar_view)
    ForumTopicRexxarView mRexxarView;

    /**
     * The page address loaded by loadTopic; after onCreate it includes the section as a fragment.
     */
    String topicUri;
    /**
     * Last path segment of the launching uri; used in the reply path forum_topic/{id}.
     */
    String topicId;
    int pos = -1;
    String fragment;
    /** The id of the reply being answered, or null for a reply to the topic. */
    String refCommentId;

    /**
     * start and launch with a topic both pass on only the topic's uri.
     */
    public static void start(Activity activity, SubjectForumTopic topic) {
        start(activity, topic.uri);
    }

    public static void launch(Activity activity, SubjectForumTopic topic) {
        start(activity, topic.uri);
    }

    public static void launch(Activity activity, String uri) {
        start(activity, uri);
    }

    /**
     * A topic's bare uri loads its page in the form the uri handlers give it (SubjectUriHandler's
     * forumTopicFragment): the topic's uri with its reply position (empty when the uri has none).
     */
    public static void start(Activity activity, String uri) {
        Uri topicUri = Uri.parse(uri);
        // A uri ending in /forum_topic/77?pos=30 becomes the fixed forum_topic base plus
        // 77?pos=30. One without pos becomes the base plus 77?pos=, so the reply position always
        // appears as a query parameter.
        String pos = topicUri.getQueryParameter("pos");
        // This path always passes pos -1, no section and no finishIntent, so only the query
        // parameter carries a position.
        start(activity, "douban://talderex.com/forum_topic/" + topicUri.getLastPathSegment()
                + "?pos=" + (pos != null ? pos : ""), -1, null, null);
    }

    /**
     * With a finishIntent both activities are started as one stack, so Back returns to that
     * intent's activity.
     */
    public static void start(Activity activity, String uri, int pos, String fragment, Intent finishIntent) {
        Intent intent = new Intent(activity, ForumTopicActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("pos", pos);
        intent.putExtra("fragment", fragment);
        intent.putExtra("page_uri", uri);
        if (finishIntent == null) {
            activity.startActivity(intent);
        } else {
            // Order matters: startActivities puts the last intent on top, so the topic must come
            // after finishIntent.
            activity.startActivities(new Intent[]{finishIntent, intent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_forum_topic);
        ButterKnife.bind(this);
        topicUri = getIntent().getStringExtra("uri");
        pos = getIntent().getIntExtra("pos", -1);
        fragment = getIntent().getStringExtra("fragment");
        if (!TextUtils.isEmpty(topicUri)) {
            topicId = Uri.parse(topicUri).getLastPathSegment();
            if (!TextUtils.isEmpty(fragment)) {
                // With section comments, .../forum_topic/77?pos= becomes
                // .../forum_topic/77?pos=#comments, while topicId stays 77.
                topicUri = Uri.parse(topicUri).buildUpon().fragment(fragment).build().toString();
            }
        }
        // An empty uri, or one with no path segments, leaves topicId null, and the screen closes.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_forum_topic);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopic();
            }
        });
        mEmptyView.setRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefreshClick() {
                loadTopic();
            }
        });
        mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReply();
            }
        });
        // The quoted-reply bar and the picture preview start hidden. refCommentId starts null, so
        // the first reply goes to the topic.
        mRefCommentLayout.setVisibility(View.GONE);
        mSelectPicContainer.setVisibility(View.GONE);
        loadTopic();
    }

    /**
     * Hides the empty view, starts loading topicUri, then at once stops the refresh spinner and
     * hides the main progress bar; none of these steps wait for the page to finish loading.
     */
    final void loadTopic() {
        mEmptyView.hide();
        mRexxarView.loadUrl(topicUri);
        mSwipeRefreshLayout.setRefreshing(false);
        mMainProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sends the text of the reply box as a reply to the topic (or to the answered reply). Signing
     * in comes first; an empty box sends nothing.
     */
    final void postReply() {
        // When the user is not signed in, the login flow starts with the source forum_topic, and
        // the typed text stays in the box.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this, "forum_topic");
            return;
        }
        // Trimmed, so a box holding only spaces counts as empty and sends nothing.
        final String text = mReply.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Disabled until the request answers, so a second tap can't send the same reply twice;
        // both listeners turn it back on.
        mReplyBtn.setEnabled(false);
        HttpRequest<RefAtComment> request = BaseApi.createComment("forum_topic/" + topicId, text, refCommentId,
                new Listener<RefAtComment>() {
                    @Override
                    public void onSuccess(RefAtComment comment) {
                        if (isFinishing()) {
                            return;
                        }
                        // On success the box, the answered reply and its bar are reset, and the
                        // page reloads to show the topic with the new reply.
                        mReplyBtn.setEnabled(true);
                        mReply.setText("");
                        refCommentId = null;
                        mRefCommentLayout.setVisibility(View.GONE);
                        loadTopic();
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // A response that arrives after the screen began closing leaves the views
                        // alone.
                        if (isFinishing()) {
                            return true;
                        }
                        mReplyBtn.setEnabled(true);
                        // The error shows in the footer as text with no tap action, and the typed
                        // text stays in the box.
                        mFooterView.showText(ErrorMessageHelper.getErrorMessage(error), null);
                        return true;
                    }
                });
        request.tag = this;
        request.enqueue();
    }

    @Override
    public void onDestroy() {
        if (mRexxarView != null) {
            // The page view is destroyed before super.onDestroy, while the activity is still
            // alive.
            mRexxarView.destroy();
        }
        super.onDestroy();
    }
}
