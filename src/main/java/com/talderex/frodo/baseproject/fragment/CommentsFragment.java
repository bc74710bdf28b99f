/*
 * Abstract base fragment that shows a paged list of comments for one subject URI, with a reply box
 * under it. onCreate reads the subject, start position and comment permission from the arguments
 * and builds the shared success and error listeners. onViewCreated binds views, gets the adapter
 * from the subclass and installs a data fetcher that sends the subclass's comments request;
 * onActivityCreated then starts the first page. Responses flow through commentListener into
 * showComments, which filters out comments the adapter already holds before appending or
 * prepending them. Item and menu clicks route into setReplyTarget, login, or the hooks
 * onCommentLiked, sendComment and onReplyTo, which are empty here.
 */
package com.talderex.frodo.baseproject.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.baseproject.view.EasyEnterListView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.view.ResponseStatusCommentHelper;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Generic over the comment type so the adapter, request and callbacks all share T. The fragment
 * passes itself as the keyboard-change listener to the container and as the action target to the
 * comment menu.
 */
public abstract class CommentsFragment<T extends Comment> extends BaseFragment implements
        CommentItemClickInterface<T>, CommentMenuActionInterface<T>, KeyboardRelativeLayout.OnKeyBoardChangeListener {

    /**
     * Paged list whose data fetcher, loading flags and footer are driven from onViewCreated,
     * onActivityCreated and showComments.
     */
    @BindView(R.id.list_view)
    public EasyEnterListView mListView;
    /**
     * Reports keyboard show and hide to onKeyBoardStateChange.
     */
    @BindView(R.id.comments_container)
    KeyboardRelativeLayout mCommentContainer;

    @BindView(R.id.edit_text_layout)
    protected LinearLayout mEditTextLayout;
    /**
     * Reply input. Its tag holds the Comment being replied to, or null for a top-level reply, and
     * the send button and keyboard listener read it.
     */
    @BindView(R.id.reply_content)
    public AutoCompleteExtendView mReplyContent;
    @BindView(R.id.reply_btn)
    public ImageView mReplyButton;

    /**
     * Overlay made visible while the keyboard is up; tapping it hides the keyboard and drops input
     * focus.
     */
    @BindView(R.id.layer)
    View mLayer;

    /**
     * Quote box with the avatar, name and text of the comment being replied to. setReplyTarget
     * shows it and resetReplyBox hides it.
     */
    @BindView(R.id.ref_comment_layout)
    LinearLayout mRefComment;
    @BindView(R.id.ref_author_icon)
    ImageView mRefAvatar;
    @BindView(R.id.ref_author_name)
    TextView mRefAuthorName;
    @BindView(R.id.ref_content)
    TextView mRefContent;

    protected String subjectUri;
    /**
     * Row to open the list at: -1 when the argument is absent, possibly replaced by the subject
     * URI's pos parameter.
     */
    protected int position;
    protected boolean isSubjectComment;
    protected ResponseStatusCommentHelper responseStatusHelper;
    /**
     * setReplyEnabled mirrors this into the reply view's filterEnabled.
     */
    protected boolean replyEnabled;
    /**
     * Set asynchronously by the request sent in onCreate. It stays null until that request
     * succeeds, and also if the fragment was detached when it did.
     */
    protected BaseFeedableItem feedItem;
    /**
     * Called once per view creation, in onViewCreated.
     */
    protected abstract CommentsAdapter<T> createAdapter(Context context);

    /**
     * Builds the request for one page. The fetcher passes the listeners built in onCreate, so
     * results reach showComments and errors reach onRequestError.
     */
    protected abstract HttpRequest<CommentList<T>> createCommentsRequest(String subject,
                                                                         int start, int count, Listener<CommentList<T>> commentListener,
                                                                         ErrorListener errorListener);

    /**
     * When false, onItemLike and onItemDelete return early and the comment menu is built with
     * commenting disallowed.
     */
    protected boolean isAllowComment = true;

    protected Listener<CommentList<T>> commentListener;
    protected ErrorListener errorListener;

    /**
     * Hook called from onItemReply for a RefAtComment the user has not voted on; empty here.
     */
    protected void onCommentLiked(int position, String subjectUri, String commentId) {
    }

    /**
     * Hook called by the reply button with the helper's text and the replied comment's id, or null
     * for a top-level reply; empty here.
     */
    protected void sendComment(String subjectUri, String content, String replyId) {
    }

    /**
     * Needs bound views, because it writes to mReplyContent; onViewCreated calls it with true.
     */
    public final void setReplyEnabled(boolean enabled) {
        this.replyEnabled = enabled;
        mReplyContent.filterEnabled = this.replyEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectUri = getArguments().getString("subject_uri");
        position = getArguments().getInt("pos", -1);
        isSubjectComment = getArguments().getBoolean("boolean", false);
        // Without a subject URI nothing can be loaded, so the host activity is finished and setup
        // stops.
        if (TextUtils.isEmpty(subjectUri)) {
            getActivity().finish();
            return;
        }
        // The pos query parameter is taken as 1-based: pos=3 gives position 2. It is read only
        // when the argument gave 0 or less, and an unparsable value leaves position unchanged.
        if (position <= 0) {
            Uri uri = Uri.parse(subjectUri);
            String posStr = uri.getQueryParameter("pos");
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    position = Integer.parseInt(posStr) - 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        isAllowComment = getArguments().getBoolean("is_allow_comment", true);

        // Built before the views exist, so the fetcher set in onViewCreated can hand the same pair
        // to every page request.
        commentListener = new Listener<CommentList<T>>() {
            @Override
            public void onSuccess(CommentList<T> response) {
                showComments(response);
            }
        };
        errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return onRequestError(error, ErrorMessageHelper.getErrorMessage(error));
            }
        };
        // Loads the subject item into feedItem; no error listener is passed for this request.
        if (shouldLoadOnCreate()) {
            HttpRequest request = BaseApi.getFeedableItemsWithoutLocation(Uri.parse(subjectUri).getPath(),
                    new Listener<BaseFeedableItem>() {
                        @Override
                        public void onSuccess(BaseFeedableItem baseFeedableItem) {
                            if (!isAdded() || baseFeedableItem == null) {
                                return;
                            }
                            feedItem = baseFeedableItem;
                        }
                    }, null);
            request.tag = this;
            addRequest(request);
        }
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Success path for every page request. An empty or null page only updates the total and
     * reports a size of 0, and shows the empty message when the adapter holds nothing. Otherwise
     * the duplicate filter runs as a task before the adapter changes.
     */
    protected void showComments(final CommentList<T> commentList) {
        if (!isAdded()) {
            return;
        }
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug("BaseFragment", String.format("response[%1$s]", commentList.toString()));
        }

        if (commentList.comments == null || commentList.comments.size() <= 0) {
            mListView.setTotal(commentList.total);
            mListView.getFetchDataResult().onFetchSuccess(commentList.comments != null ?
                    commentList.comments.size() : 0);
            if (adapter.getCount() == 0) {
                mListView.showFooterMessage(R.string.error_result_empty);
            }
            return;
        }

        // Keeps only comments the adapter does not report through contains2, so a page that
        // overlaps loaded items adds none of them twice.
        TaskBuilder.create(new Callable<List<T>>() {

            @Override
            public List<T> call() {
                List<T> newComments = new ArrayList<>();
                if (adapter != null) {
                    if (commentList.comments != null && commentList.comments.size() > 0) {
                        for (T comment : commentList.comments) {
                            if (!adapter.contains2(comment)) {
                                newComments.add(comment);
                            }
                        }
                    }
                }
                return newComments;
            }
        }, new SimpleTaskCallback<List<T>>() {

            @Override
            public void onTaskSuccess(List<T> result, Bundle extras) {
                // The fragment may have been detached while the task ran.
                if (!isAdded()) {
                    return;
                }
                super.onTaskSuccess(result, extras);

                // loadingNext means the request extended the list forward, so items are appended.
                // Otherwise they are inserted at the top in their page order.
                if (mListView.loadingNext) {
                    adapter.addAll(result);
                } else {
                    adapter.insertAll(0, result);
                }

                // onFetchSuccess gets the raw page size, not the filtered count: a page of 20 with
                // 5 already shown still reports 20.
                mListView.setTotal(commentList.total);
                mListView.getFetchDataResult()
                        .onFetchSuccess(commentList.comments != null ? commentList.comments.size() : 0);
            }
        }, this).start();
    }

    /**
     * Returns true in both branches. While attached, it passes the error and its message to the
     * list's fetch result.
     */
    protected final boolean onRequestError(FrodoError error, String errorMessage) {
        if (!isAdded()) {
            return true;
        }
        mListView.getFetchDataResult().onFetchError(error, errorMessage);
        return true;
    }

    /**
     * Null until onViewCreated; showComments reads it.
     */
    public CommentsAdapter<T> adapter;

    public final void showEmptyView(int resId) {
        mListView.showFooterMessage(resId);
    }

    public final void hideLoadingView() {
        mListView.hideLoadingIndicator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        adapter = createAdapter(getActivity());
        // The default -1 position clamps to 0.
        mListView.setInitPosition(Math.max(0, position));
        mListView.setAdapter(adapter);
        // The list calls this with start and count for each page. Each call sends one request and
        // records a tracking event.
        mListView.setDataFetcher(new EasyEnterListView.DataFetcher() {
            @Override
            public final void fetchData(int start, int count) {
                if (TextUtils.isEmpty(subjectUri)) {
                    return;
                }
                HttpRequest request = createCommentsRequest(subjectUri, start, count, commentListener,
                        errorListener);
                addRequest(request);
                Tracker.trackEvent(getContext(),
                        "load_more_subject_comments",
                        subjectUri);
            }
        });
        mCommentContainer.setOnKeyBoardChangeListener(this);
        mLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mLayer.setVisibility(View.GONE);
                Utils.hideSoftInput(mReplyContent);
                mReplyContent.clearFocus();
            }
        });
        // The helper wraps the reply view with at most 5 entries through maxAtCount, and
        // checkAtLimit runs on every text change.
        mReplyContent.setFocusable(true);
        mReplyContent.setOnlyFilterOrigin(true);
        mReplyContent.setBackgroundResource(R.drawable.transparent);
        mReplyContent.setEnableDropDownOffset(true);
        this.responseStatusHelper = new ResponseStatusCommentHelper(mReplyContent);
        responseStatusHelper.adapter = mReplyContent.getAdapter();
        responseStatusHelper.ensureAutoCompleteLoaded();
        responseStatusHelper.maxAtCount = 5;
        mReplyContent.setResponseStatusCommnentHelper(responseStatusHelper);
        this.responseStatusHelper.ensureAutoCompleteLoaded();
        setReplyEnabled(true);
        mReplyContent.addTextChangedListener(new TextWatcher() {
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                     responseStatusHelper.checkAtLimit(getActivity(), s);
                                                 }

                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                 }

                                                 // The send button is enabled only while the text is
                                                 // non-blank after trimming, and it starts disabled
                                                 // below.
                                                 public void afterTextChanged(Editable s) {
                                                     if (s.toString().trim().length() != 0) {
                                                         mReplyButton.setEnabled(true);
                                                     } else {
                                                         mReplyButton.setEnabled(false);
                                                     }
                                                 }
                                             }
        );
        mReplyButton.setEnabled(false);
        mReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sent text comes from the helper's getRealText, not the raw editable.
                String reply = responseStatusHelper.getRealText();
                if (reply.length() == 0) {
                    Toaster.showAltTextRes(getActivity(), R.string.toast_group_topic_comment_empty,
                            CommentsFragment.this);
                    return;
                }
                // Checks run in order: non-empty text, then login, then PostContentHelper. Any
                // failure stops before sendComment.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getActivity(), "content");
                    return;
                }
                if (!PostContentHelper.canPostContent(getActivity())) {
                    return;
                }
                Utils.hideSoftInput(mReplyContent);
                // A tag set by setReplyTarget makes this a reply to that comment's id.
                if (mReplyContent.getTag() != null) {
                    Comment comment = (Comment) mReplyContent.getTag();
                    sendComment(subjectUri, reply, comment.id);
                } else {
                    sendComment(subjectUri, reply, null);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the first page by hand when the adapter holds only header and footer rows. It
        // sets the list's loading state the way a normal fetch would.
        EasyEnterListView listView = this.mListView;
        // the list only holds headers and footers, so request the first page
        if (listView.getAdapter() != null && listView.getAdapter().getCount()
                <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            if (listView.dataFetcher != null) {
                listView.loading = true;
                listView.loadingNext = true;
                listView.footerView.showLoading();
                listView.requestStart = listView.loadedStart;
                listView.requestCount = listView.pageSize;
                // Turns the start index into a list row: with initPosition 12, loadedStart 0 and
                // one header, the pending row is 13.
                if (listView.initPosition > 0) {
                    listView.pendingPosition = listView.initPosition - listView.loadedStart
                            + listView.getHeaderViewsCount();
                }
                listView.dataFetcher.fetchData(listView.requestStart, listView.requestCount);
            }
        }
    }

    /**
     * Opens the author's URI and tracks the avatar click; null comments are ignored.
     */
    @Override
    public final void onItemClick(int position, T comment) {
        if (comment == null) {
            return;
        }
        final Activity activity = getActivity();
        UriDispatcher.open(activity, comment.author.uri);
        TrackUtils.trackAvatarClick(activity, "topic_reply", comment.author.id);
    }

    @Override
    public final void onItemViewClick(int position, T comment, View view) {
        // canOperateComment is false unless a subclass overrides it. The source label is passed
        // only for subject comments.
        CommentUIUtils.showCommentMenu(getActivity(), canOperateComment(comment), isAllowComment, false,
                this,
                comment, isSubjectComment ? "subject_comment" : null, view);
    }

    protected boolean canOperateComment(T comment) {
        return false;
    }

    @Override
    public final boolean onItemLongClick(int position, T comment) {
        return false;
    }

    @Override
    public final void onMenuCopy(String text) {

    }

    @Override
    public final void onMenuShare(T comment) {

    }

    /**
     * Routes to the onReplyTo hook; the owner flag is not used.
     */
    @Override
    public final void onMenuReport(T comment, boolean owner) {
        onReplyTo(subjectUri, comment);
    }

    /**
     * Aims the reply box at the comment, but only while attached.
     */
    @Override
    public final void onMenuDelete(T comment) {
        if (isAdded()) {
            setReplyTarget(comment);
        }
    }

    /**
     * Logged-in users get the reply box aimed at this comment; others are sent to login.
     */
    @Override
    public void onItemLike(int position, T comment) {
        if (!isAllowComment) {
            return;
        }

        if (FrodoAccountManager.getInstance().isLogin()) {
            setReplyTarget(comment);
        } else {
            LoginUtils.login(getActivity(), "content");
        }
    }

    /**
     * Acts only on RefAtComment items. An unvoted one goes to onCommentLiked, and a voted one
     * shows the already-liked toast.
     */
    @Override
    public final void onItemReply(int position, T comment) {
        if (!(comment instanceof RefAtComment)) {
            return;
        }
        if (FrodoAccountManager.getInstance().isLogin()) {
            RefAtComment refAtComment = (RefAtComment) comment;
            if (!refAtComment.isVoted) {
                onCommentLiked(position, subjectUri, refAtComment.id);
            } else {
                Toaster.showAltTextRes(getActivity(), R.string.toast_already_like, this);
            }
        } else {
            LoginUtils.login(getActivity(), "content");
        }
    }

    /**
     * Same flow as onItemLike: permission check, then reply target or login.
     */
    @Override
    public void onItemDelete(int position, T comment) {
        if (!isAllowComment) {
            return;
        }

        if (FrodoAccountManager.getInstance().isLogin()) {
            setReplyTarget(comment);
        } else {
            LoginUtils.login(getActivity(), "content");
        }
    }

    protected void onReplyTo(String subjectUri, T comment) {

    }

    /**
     * With a pending target, showing the keyboard re-runs setReplyTarget to refresh the quote box;
     * without one, the input just takes focus. Other state values are ignored.
     */
    @Override
    public void onKeyBoardStateChange(int state) {
        // -2: keyboard hidden, -3: keyboard shown
        if (state == -2) {
            mLayer.setVisibility(View.GONE);
            mReplyContent.clearFocus();
        } else if (state == -3) {
            mLayer.setVisibility(View.VISIBLE);
            if (mReplyContent.getTag() != null) {
                setReplyTarget((Comment) mReplyContent.getTag());
            } else {
                mReplyContent.requestFocus();
            }
        }
    }

    /**
     * Needs comment.author to be non-null. The tag set here is what the send button and keyboard
     * listener read back.
     */
    protected void setReplyTarget(Comment comment) {
        mReplyContent.setHint(getString(R.string.comment_to_user, comment.author.name));
        mReplyContent.setTag(comment);
        // show reference layout
        ImageLoaderManager.loadAvatar(comment.author.avatar, comment.author.gender)
                .fit().centerInside().into(mRefAvatar, null);
        mRefContent.setText(comment.text);
        mRefAuthorName.setText(comment.author.name + ": ");
        Utils.showSoftInput2(mReplyContent);
        mRefComment.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the text, target tag, custom hint and quote box, and hides both the keyboard and the
     * overlay.
     */
    public final void resetReplyBox() {
        mReplyContent.setText(null);
        mReplyContent.setTag(null);
        mReplyContent.setHint(R.string.group_topic_reply_comment_hint);
        Utils.hideSoftInput(mReplyContent);
        mRefComment.setVisibility(View.GONE);
        mLayer.setVisibility(View.GONE);
    }

    /**
     * Posts bus event 1056 with the comment and subject URI. postCommentRemoveEvent uses 1057 with
     * the same bundle keys.
     */
    public final void postCommentAddEvent(T comment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("comment", comment);
        bundle.putString("uri", subjectUri);
        BusProvider.BusEvent bus = new BusProvider.BusEvent(1056, bundle);
        BusProvider.getInstance().post(bus);
    }

    public final void postCommentRemoveEvent(T comment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("comment", comment);
        bundle.putString("uri", subjectUri);
        BusProvider.BusEvent bus = new BusProvider.BusEvent(1057, bundle);
        BusProvider.getInstance().post(bus);
    }


}
