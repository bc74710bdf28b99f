/*
 * Shows one feedback question with its comments and lets the user add a comment. onCreate takes
 * the question from the intent, or its id from a question URI, and fetches a fresh copy of the
 * question. When it arrives, the question becomes the list header, and pages of 20 comments are
 * loaded into the adapter, starting at offset 0. Scrolling to the end loads the next page from
 * nextStart, and hasMore keeps only one load in flight. A bus event of type 1053 appends a newly
 * posted comment and posts event 1054 with the question id. The gallery and comment editor are
 * started from the send controls.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestion;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestionComment;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestionComments;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.ContentImagesView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class FeedbackDetailActivity extends BaseActivity {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.send_layout)
    RelativeLayout mSendLayout;
    @BindView(R.id.send_image)
    ImageView mSendImage;

    /**
     * Taken from the intent if present, then replaced by the server copy; the header and comment
     * requests read its id.
     */
    FeedbackQuestion question;
    String questionUri;
    /**
     * Used only for the initial question request; later requests use question.id.
     */
    String questionId;
    /**
     * Stays null until the question request succeeds, and the bus handler checks this before
     * adding.
     */
    CommentAdapter commentAdapter;
    int imageWidth = 0;

    /**
     * One footer row serves as the loading spinner, the empty-list text and the error-with-retry
     * text.
     */
    protected FooterView footerView;
    /**
     * Holds -1 until the first scroll-state change; it is stored but never read in this class.
     */
    protected int scrollState = -1;
    /**
     * List position of the last visible row, including the header at position 0; updated on every
     * scroll callback.
     */
    private int lastVisibleIndex;
    /**
     * False while a page is loading and after a page comes back empty. Scroll-triggered loading
     * checks it.
     */
    protected boolean hasMore = true;

    /**
     * Offset for the next comment page: 0 on a fresh load, then the response's start plus count.
     */
    int nextStart = 0;

    /**
     * The question is passed as a Parcelable extra, so the screen can build its request without
     * parsing a URI.
     */
    public static void startWithQuestion(Activity context, FeedbackQuestion question) {
        Intent intent = new Intent(context, FeedbackDetailActivity.class);
        intent.putExtra("question", question);
        context.startActivity(intent);
    }


    /**
     * Only the URI is passed; onCreate takes the question id from its last path segment.
     */
    public static void startWithUri(Activity context, String questionUri) {
        Intent intent = new Intent(context, FeedbackDetailActivity.class);
        intent.putExtra("question_uri", questionUri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_feedback_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
            getSupportActionBar().setTitle(R.string.title_feedback_detail);
        }

        // A question extra takes priority over a URI; with neither, the activity finishes before
        // anything is requested.
        question = getIntent().getParcelableExtra("question");
        questionUri = getIntent().getStringExtra("question_uri");
        if (question != null) {
            questionId = question.id;
        } else {
            if (TextUtils.isEmpty(questionUri)) {
                finish();
                return;
            } else {
                // For example, a URI whose path ends in "/question/123" yields id "123".
                questionId = Uri.parse(questionUri).getLastPathSegment();
            }
        }

        // The list stays hidden behind the progress bar until the question arrives; a null result
        // or an error leaves it this way.
        mListView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        HttpRequest.Builder builder = BaseApi.getFeedbackQuestion(questionId);
        builder.listener = new Listener<FeedbackQuestion>() {
            @Override
            public void onSuccess(FeedbackQuestion feedbackQuestion) {
                if (feedbackQuestion == null) {
                    return;
                }
                // The fetched question replaces any copy from the intent, so the header and the
                // comment editor use the server data.
                question = feedbackQuestion;
                mListView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The header takes list position 0, so comment rows start at position 1.
                mListView.addHeaderView(createHeaderView(FeedbackDetailActivity.this));
                commentAdapter = new CommentAdapter(FeedbackDetailActivity.this, imageWidth);
                mListView.setAdapter(commentAdapter);
                // Comments are requested only after the adapter exists, because loadComments
                // writes into it.
                loadComments(FeedbackDetailActivity.this, 0);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);

        mSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackCommentActivity.start(FeedbackDetailActivity.this, false, question);
            }
        });

        mSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.startWithUris(FeedbackDetailActivity.this, false,
                        new ArrayList<Uri>(), 0, 3);
            }
        });

        // Comment image width is the screen width minus 60dp; for example, a 1080px screen at
        // density 3 gives 1080 - 180 = 900px.
        imageWidth = UIUtils.getScreenWidth((Context) this) - UIUtils.dp2px(this, 60.0F);

        footerView = new FooterView(this);
        // The footer starts hidden and appears only once loadComments shows progress or a message.
        footerView.hide();
        mListView.addFooterView(footerView);

        // load the next page once the list is scrolled to its end
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FeedbackDetailActivity.this.scrollState = scrollState;
                // With 20 comments loaded, the header at 0 and comments at 1 to 20, the adapter
                // count is 20, so a load starts once the list comes to rest with position 19 or
                // later visible. hasMore is false while a page is loading, which prevents a second
                // request for the same offset.
                if ((scrollState == SCROLL_STATE_IDLE) && lastVisibleIndex >= commentAdapter.getCount() - 1 && hasMore) {
                    loadComments(FeedbackDetailActivity.this, nextStart);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible position 5 with 8 rows showing gives index 12.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mSwipeRefreshLayout.setEnabled(false);

        // Registers for bus events so onEvent receives newly posted comments; onDestroy
        // unregisters.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // images picked in the gallery open the comment editor with them
            if (requestCode == 116) {
                // A null list starts nothing, and other request codes are ignored.
                ArrayList<Uri> imageUris = data.getParcelableArrayListExtra("image_uris");
                if (imageUris != null) {
                    FeedbackCommentActivity.startWithImages(FeedbackDetailActivity.this, imageUris, question);
                }
            }
        }
    }

    /**
     * Type 1053 carries the new comment under "key_feedback_comment". It is appended at the end of
     * the loaded comments, and the footer is hidden so an empty-list message does not remain under
     * it. Event 1054 then passes the question id on to other listeners.
     */
    public void onEvent(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 1053) {
            FeedbackQuestionComment comment = event.extras.getParcelable("key_feedback_comment");
            if (comment != null) {
                if (commentAdapter != null) {
                    commentAdapter.add(comment);
                    commentAdapter.notifyDataSetChanged();
                }
                footerView.hide();

                Bundle data = new Bundle();
                data.putString("id", question.id);
                BusProvider.getBus().post(new BusProvider.BusEvent(1054, data));
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }


    /**
     * Static with an explicit activity, so the callbacks reach state through that parameter.
     * Offset 0 resets nextStart and, on success, clears the adapter, so it reloads from the first
     * page. hasMore is set false before the request so scrolling cannot start a second load while
     * this one runs.
     */
    private static void loadComments(final FeedbackDetailActivity activity, final int start) {
        if (start == 0) {
            activity.nextStart = 0;
        }
        activity.footerView.showProgress();
        activity.hasMore = false;
        HttpRequest.Builder builder = BaseApi.getFeedbackQuestionComments(activity.question.id, start, 20);
        builder.listener = new Listener<FeedbackQuestionComments>() {
            @Override
            public void onSuccess(FeedbackQuestionComments feedbackQuestionComments) {
                if (start == 0) {
                    // The adapter is cleared only when the response arrives, so the old rows stay
                    // visible during a reload.
                    activity.commentAdapter.clear();
                }
                if (feedbackQuestionComments == null ||
                        feedbackQuestionComments.comments == null ||
                        feedbackQuestionComments.comments.size() == 0) {
                    // An empty first page shows a tappable empty text that retries the same
                    // offset. An empty later page just hides the footer, and hasMore stays false,
                    // so scrolling stops loading.
                    if (activity.commentAdapter.getCount() == 0) {
                        activity.footerView.showText(R.string.feedback_comments_is_empty, new FooterView.CallBack() {
                            @Override
                            public void callBack(View view) {
                                loadComments(activity, start);
                            }
                        });
                    } else {
                        activity.footerView.hide();
                    }
                    activity.hasMore = false;
                    return;
                }
                activity.commentAdapter.addAll(feedbackQuestionComments.comments);
                // For example, a response with start 20 and count 20 sets the next offset to 40.
                activity.nextStart = feedbackQuestionComments.start + feedbackQuestionComments.count;
                activity.footerView.hide();
                activity.hasMore = true;
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // hasMore stays true after an error, so a later scroll to the end or a footer tap
                // retries the same offset start.
                activity.hasMore = true;
                activity.footerView.showText(activity.getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(frodoError)), new FooterView.CallBack() {
                    @Override
                    public void callBack(View view) {
                        loadComments(activity, start);
                    }
                });
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);

    }

    /**
     * Fills the header from activity.question, which must be set before this is called. A missing
     * author, or an author with an empty avatar URL, falls back to the default avatar; with no
     * author the default name is shown too. Attachments fill a grid as wide as the screen minus
     * twice the horizontal padding, for example 1080 - 2 × 48 = 984px with 48px padding. With no
     * attachments the grid is hidden.
     */
    private static View createHeaderView(FeedbackDetailActivity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.view_header_feedback_detail, null);
        TextView hint = view.findViewById(R.id.hint);
        CircleImageView avatar = view.findViewById(R.id.user_icon);
        TextView name = view.findViewById(R.id.name);
        TextView createTime = view.findViewById(R.id.create_time);
        TextView content = view.findViewById(R.id.content);
        ContentImagesView imagesView = view.findViewById(R.id.image_area);

        hint.setText(Res.getFormattedString(R.string.feedback_detail_hint, activity.question.qtypeTitle, activity.question.tag));
        if (activity.question.author != null) {
            if (TextUtils.isEmpty(activity.question.author.avatar)) {
                ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(avatar, null);
            } else {
                ImageLoaderManager.load(activity.question.author.avatar).into(avatar, null);
            }
            name.setText(activity.question.author.name);
        } else {
            ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(avatar, null);
            name.setText(Res.getStringById(R.string.feedback_default_user_name));
        }
        content.setText(activity.question.content);
        createTime.setText(TimeUtils.formatMonthDay(activity.question.updateTime));
        imagesView.forceGrid = true;
        if (activity.question.attachments != null && !activity.question.attachments.isEmpty()) {
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setImages(activity.question.attachments, UIUtils.getScreenWidth((Context) activity) - (int) Res.getDimensionPixelSize(R.dimen.seti_padding_horizontal) * 2);
        } else {
            imagesView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds one comment row's views; the bind call in the constructor fills the annotated fields
     * through CommentHolder_ViewBinding.
     */
    static class CommentHolder {
        View itemView;
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.create_time)
        TextView createTime;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.image_area)
        ContentImagesView imagesView;

        CommentHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * imageWidth is fixed when the adapter is created and used for every row's image grid.
     */
    static class CommentAdapter extends BaseArrayAdapter {
        int imageWidth;
        public CommentAdapter(Context context, int imageWidth) {
            super(context);
            this.imageWidth = imageWidth;
        }

        @Override
        public final View createItemView(Object object, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            FeedbackQuestionComment comment = (FeedbackQuestionComment) object;
            CommentHolder holder;
            // Rows are recycled: a view that already carries a holder is reused, and one without a
            // tag is replaced by a new inflated row.
            if (convertView != null && convertView.getTag() != null) {
                holder = (CommentHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_list_feedback_comment, parent, false);
                holder = new CommentHolder(convertView);
                convertView.setTag(holder);
            }

            // Every field is set on every call, because a recycled row would otherwise keep the
            // previous comment's avatar, name or images.
            if (comment.author != null) {
                if (TextUtils.isEmpty(comment.author.avatar)) {
                    ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(holder.avatar, null);
                } else {
                    ImageLoaderManager.load(comment.author.avatar).into(holder.avatar, null);
                }
                holder.name.setText(comment.author.name);
            } else {
                ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(holder.avatar, null);
                holder.name.setText(Res.getStringById(R.string.feedback_default_user_name));
            }
            holder.content.setText(comment.text);
            holder.createTime.setText(TimeUtils.formatMonthDay(comment.createime));
            holder.imagesView.forceGrid = true;
            if (comment.images != null && comment.images.size() > 0) {
                holder.imagesView.setVisibility(View.VISIBLE);
                holder.imagesView.setImages(comment.images, imageWidth);
            } else {
                // Hiding the grid is needed for the same reason, so a reused row does not show
                // another comment's images.
                holder.imagesView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
