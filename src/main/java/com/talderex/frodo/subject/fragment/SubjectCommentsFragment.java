/*
 * Specialises the shared comments screen for one subject. The subject's type and id come from the
 * first two path segments of its URI, and loading, posting and deleting comments all go through
 * SubjectApi using those two values. When the URI carries a reply_comment_uri query parameter,
 * each batch of shown comments is searched in a background task for that comment. A match becomes
 * the reply target and the reply box takes focus. A comment may be operated on by its own author
 * or, when the feed item is a Review, by the review's author.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.CommentsAdapter;
import com.talderex.frodo.baseproject.fragment.CommentsFragment;
import com.talderex.frodo.baseproject.fragment.RefAtCommentsAdapter;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectCommentsFragment extends CommentsFragment {

    /**
     * This is a pending reply target from the URI. It is cleared only when a matching comment is
     * found, so later calls to showComments stop searching after that.
     */
    String replyCommentUri;
    private String subjectType;
    private String subjectId;

    final String replyCommentKey = "reply_comment_uri";

    public static SubjectCommentsFragment newInstance(String uri) {
        SubjectCommentsFragment fragment = new SubjectCommentsFragment();
        Bundle args = new Bundle();
        args.putString("subject_uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a subject URI whose path is /movie/123 and whose query is reply_comment_uri=x, the
        // segments are [movie, 123], giving type movie and id 123, and replyCommentUri becomes x.
        if (!TextUtils.isEmpty(subjectUri)) {
            Uri uri = Uri.parse(subjectUri);
            List<String> paths = uri.getPathSegments();
            // With fewer than two segments there is no type and id pair to build requests from, so
            // the hosting activity is closed.
            if (paths == null || paths.size() < 2) {
                getActivity().finish();
                return;
            }

            subjectType = paths.get(0);
            subjectId = paths.get(1);
            replyCommentUri = uri.getQueryParameter(replyCommentKey);
        }
    }

    @Override
    public final void showComments(CommentList list) {
        super.showComments(list);
        // There is nothing to look up unless a reply target came in the URI.
        if (TextUtils.isEmpty(replyCommentUri)) {
            return;
        }
        if (TextUtils.isEmpty(replyCommentUri)) {
            return;
        }

        TaskBuilder.create(new Callable<RefAtComment>() {
            @Override
            public RefAtComment call() {
                // This is a linear match by URI. It returns null when the target is not among the
                // loaded comments, which leaves replyCommentUri set for the next batch.
                for (RefAtComment comment: (java.util.List<RefAtComment>) list.comments) {
                    if (TextUtils.equals(replyCommentUri, comment.uri)) {
                        return comment;
                    }
                }
                return null;
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle extras) {
                RefAtComment comment = (RefAtComment) result;
                super.onTaskSuccess(comment, extras);
                if (comment != null) {
                    // Clearing the target here keeps later reloads from moving focus to the reply
                    // box again.
                    replyCommentUri = null;
                    mReplyContent.requestFocus();
                    setReplyTarget(comment);
                }
            }
        }, this).start();
    }

    @Override
    public final HttpRequest createCommentsRequest(String uri, int start,
                                                   int limit, Listener listener,
                                                   ErrorListener errorListener) {
        // The uri argument is ignored: paging uses only start and limit together with the
        // subject's type and id.
        return SubjectApi.getItemComments(subjectType, subjectId, start, limit,
                listener, errorListener);
    }

    @Override
    public final void sendComment(String targetId, String commentId, final String content) {
        // The button stays disabled while the request is in flight. The error path below
        // re-enables it while the fragment is attached.
        mReplyButton.setEnabled(false);

        Context context = getContext();
        // The tracking payload records the subject type as "reply_to" and the target id as "uri".
        String replyTo = subjectType;
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("reply_to", replyTo);
            dataObj.put("uri", targetId);
            Tracker.onEvent(context, "reply_to_review", dataObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpRequest request = SubjectApi.createItemComment(
                subjectType, subjectId, commentId, content, new Listener<RefAtComment>() {
                    @Override
                    public void onSuccess(RefAtComment refAtComment) {
                        if (isAdded()) {
                            Toaster.showTextResWithViews(getActivity(), R.string.status_create_comment_success,
                                    1500, Utils.createDoneIconView(getActivity()), null, getActivity());

                            resetReplyBox();
                            adapter.add(refAtComment);

                            hideLoadingView();
                            postCommentRemoveEvent(refAtComment);
                            // Scrolls to the position equal to the new item count, which is at the
                            // end of the list.
                            mListView.smoothScrollToPosition(adapter.getCount());
                        }

                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // The button is re-enabled only while the fragment is attached, so a
                        // detached fragment's views are not touched.
                        if (isAdded()) {
                            mReplyButton.setEnabled(true);
                            return false;
                        }
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);
    }

    @Override
    public final void onReplyTo(String targetId, Comment comment) {
        final RefAtComment refAtComment = (RefAtComment) comment;
        HttpRequest request = SubjectApi.deleteItemComment(
                subjectType, subjectId, refAtComment.id, new Listener<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        if (!isAdded()) {
                            return;
                        }
                        adapter.remove(refAtComment);
                        // Removing the last remaining comment switches the screen to the
                        // empty-result message.
                        if (adapter.getCount() == 0) {
                            showEmptyView(R.string.error_result_empty);
                        }
                        postCommentAddEvent(refAtComment);
                    }
                }, null);
        request.body = this;
        addRequest(request);
    }

    @Override
    public final CommentsAdapter<RefAtComment> createAdapter(Context context) {
        return new RefAtCommentsAdapter(context, this, true, "BaseFragment");
    }

    @Override
    public final boolean canOperateComment(Comment comment) {
        User author = null;
        if (!Utils.isCurrentUser(((RefAtComment) comment).author)) {
            if (feedItem != null
                    && feedItem instanceof Review) {
                Review review = (Review) feedItem;
                if (review != null) {
                    author = review.getAuthor();
                }
            }
            if (!Utils.isCurrentUser(author)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean shouldLoadOnCreate() {
        return false;
    }
}
