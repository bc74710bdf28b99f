/*
 * Shows the comments on an annotation in a paged list, lets the user post new comments and delete
 * their own, and can open the reply box for one comment named in the subject uri. Each server call
 * goes through SubjectApi with only the path of the uri, carries this fragment as its tag and is
 * queued with addRequest. Every callback does nothing to the views once the fragment is no longer
 * added. onCreate reads the reply_comment_uri query parameter from subjectUri, and showComments
 * later searches each loaded page for that comment until it is found.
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
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

public class AnnotationCommentsFragment extends CommentsFragment {
    /**
     * Name of the query parameter on subjectUri that onCreate reads.
     */
    final String replyCommentUriKey = "reply_comment_uri";
    /**
     * Uri of the comment to preselect as the reply target; it stays null when subjectUri lacks the
     * parameter and is set to null after its first match.
     */
    String replyCommentUri;

    // Deletes the given comment and removes it from the list on success.
    @Override
    public final void onReplyTo(String replyToUri, Comment replyToComment) {
        // The cast relies on the adapter holding RefAtComment items, as createAdapter builds a
        // RefAtCommentsAdapter; any other Comment subtype throws ClassCastException here.
        final RefAtComment comment = (RefAtComment) replyToComment;

        // Only the path of replyToUri is sent, so its query parameters are dropped.
        HttpRequest request = SubjectApi.deleteComment(
                Uri.parse(replyToUri).getPath(),
                comment.id,
                new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        // Once the fragment is detached, the adapter is left as it is.
                        if (!isAdded()) {
                            return;
                        }
                        adapter.remove(comment);
                        postCommentAddEvent(comment);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        return false;
                    }
                });
        // The request is tagged with this fragment before it is queued.
        request.tag = this;
        addRequest(request);
    }

    @Override
    public final boolean canOperateComment(Comment comment) {
        // Only comments whose author is the current user may be operated on.
        return Utils.isCurrentUser(((RefAtComment)comment).author);
    }

    /**
     * Stores the comments uri under "subject_uri" and the permission flag under "is_allow_comment"
     * in the fragment arguments.
     */
    public static AnnotationCommentsFragment newInstance(String commentsUri, boolean isAllowComment) {
        AnnotationCommentsFragment fragment = new AnnotationCommentsFragment();
        Bundle args = new Bundle();
        args.putString("subject_uri", commentsUri);
        args.putBoolean("is_allow_comment", isAllowComment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uri.parse throws on null, so a null or empty subjectUri skips parsing and leaves
        // replyCommentUri null.
        if (!TextUtils.isEmpty(subjectUri)) {
            replyCommentUri = Uri.parse(subjectUri).getQueryParameter(replyCommentUriKey);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after super.onActivityCreated, so it overrides any reply state the superclass
        // set there.
        setReplyEnabled(false);
    }

    @Override
    public final HttpRequest createCommentsRequest(String uri, int offset, int limit, Listener callback, ErrorListener errorCallback) {
        return SubjectApi.getComments(Uri.parse(uri).getPath(), offset, limit, callback, errorCallback);
    }


    @Override
    public final void sendComment(String uri, String url, String content) {
        // The button stays disabled while the request is pending. Only the error callback
        // re-enables it here, and only while the fragment is attached.
        mReplyButton.setEnabled(false);
        HttpRequest request = SubjectApi.createComment(
                Uri.parse(uri).getPath(),
                url,
                content,
                new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        // The response is cast before the attachment check, so a response of
                        // another type throws even after the fragment is detached.
                        RefAtComment comment = (RefAtComment) o;
                        if (!isAdded()) {
                            return;
                        }

                        // Shows the success toast with a done icon for 1500 ms.
                        Toaster.showTextResWithViews(getActivity(), R.string.status_create_comment_success, 1500,
                                Utils.createDoneIconView((Context) getActivity()), null, getActivity());
                        resetReplyBox();
                        // The new comment is appended at the end, and the list then scrolls to the
                        // position equal to the new count.
                        adapter.add(comment);
                        postCommentRemoveEvent(comment);
                        mListView.smoothScrollToPosition(adapter.getCount());
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        } else {
                            mReplyButton.setEnabled(true);
                            return false;
                        }
                    }
                });
        request.tag = this;
        addRequest(request);

        // subjectUri must be non-null here. Its last path segment is logged as the annotation id
        // as soon as the request is queued, before any response arrives.
        String annotationId = Uri.parse(subjectUri).getLastPathSegment();
        try {
            JSONObject json = new JSONObject();
            json.put("annotation_id", annotationId);
            Tracker.trackEvent(getActivity(), "reply_to_annotation", json.toString());
        } catch (JSONException e) {
            // A JSONException can only come from put; the event is then not tracked.
            e.printStackTrace();
        }
    }

    @Override
    public final CommentsAdapter<RefAtComment> createAdapter(Context context) {
        return new RefAtCommentsAdapter(context, this, true, "BaseFragment");
    }

    @Override
    public final void showComments(final CommentList list) {
        super.showComments(list);

        // Look up the comment named in the reply uri and open the reply box for it once.
        if (!TextUtils.isEmpty(replyCommentUri)
                && !TextUtils.isEmpty(replyCommentUri)) {
            // The scan covers only the comments of the page just shown. A target on a later page
            // is found when that page is shown, because the uri is kept until it matches.
            TaskBuilder.create(new Callable<RefAtComment>() {
                @Override
                public RefAtComment call() {
                    for (Object item : list.comments) {
                        RefAtComment c = (RefAtComment) item;
                        // TextUtils.equals also returns false when c.uri is null, and no exception
                        // is thrown.
                        if (TextUtils.equals(AnnotationCommentsFragment.this.replyCommentUri, c.uri)) {
                            return c;
                        }
                    }

                    return null;
                }
            }, new SimpleTaskCallback<RefAtComment>() {
                @Override
                public void onTaskSuccess(RefAtComment comment, Bundle extras) {
                    super.onTaskSuccess(comment, extras);
                    // A null result means this page lacks the comment, so the target stays
                    // pending.
                    if (comment != null) {
                        // The uri is cleared before the reply target is set, so later page loads
                        // cannot move the reply target again.
                        replyCommentUri = null;
                        mReplyContent.requestFocus();
                        setReplyTarget(comment);
                    }
                }
            }, this).start();
        }
    }

}
