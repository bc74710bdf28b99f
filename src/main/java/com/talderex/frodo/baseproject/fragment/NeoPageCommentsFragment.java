/*
 * Shows the comments for one page, identified by a subject URI, on top of the generic
 * CommentsFragment list and reply box. Each network action (loading, posting, voting, deleting)
 * first takes the page id from the URI's second-to-last path segment, sends a BaseApi request, and
 * updates the adapter when the request succeeds. The subject URI can also carry query parameters
 * that pick a comment to reply to, either as a URI matched against loaded pages or as JSON parsed
 * at once. Both routes end in startReply. A per-item menu built in onItemLike leads to reply,
 * delete, report or a confirmed deletion.
 */
package com.talderex.frodo.baseproject.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonSyntaxException;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public class NeoPageCommentsFragment extends CommentsFragment<RefAtComment> {
    /**
     * Stores uri in the arguments bundle under the subject_uri key.
     */
    public static NeoPageCommentsFragment newInstance(String uri) {
        NeoPageCommentsFragment fragment = new NeoPageCommentsFragment();
        Bundle args = new Bundle();
        args.putString("subject_uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parse params
        if (!TextUtils.isEmpty(subjectUri)) {
            Uri uri = Uri.parse(subjectUri);
            pendingReplyUri = uri.getQueryParameter(replyCommentUriKey);
            String json = uri.getQueryParameter(replyCommentJsonKey);
            if (!TextUtils.isEmpty(json)) {
                try {
                    replyComment = GsonHelper.getGson().fromJson(json, RefAtComment.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // start reply if needed
        if (replyComment != null) {
            startReply(replyComment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setReplyEnabled(false);
    }

    @Override
    protected final CommentsAdapter<RefAtComment> createAdapter(Context context) {
        return new NeoPageCommentsAdapter(context, this, "BaseFragment");
    }

    @Override
    protected final HttpRequest createCommentsRequest(String subjectUri, int start, int count,
                                                Listener listener, ErrorListener errorListener) {
        // A subject URI with fewer than two path segments yields no id, and null is returned in
        // place of a request.
        String id = extractIdFromUri(subjectUri);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return BaseApi.getComments(id, start, count, listener, errorListener);
    }

    @Override
    protected final void showComments(final CommentList<RefAtComment> list) {
        super.showComments(list);

        // start reply if needed
        if (!TextUtils.isEmpty(pendingReplyUri)) {
            TaskBuilder.create(new Callable<RefAtComment>() {
                @Override
                public RefAtComment call() {
                    for (RefAtComment comment : list.comments) {
                        if (TextUtils.equals(pendingReplyUri, comment.uri)) {
                            return comment;
                        }
                    }
                    return null;
                }
            }, new SimpleTaskCallback<RefAtComment>() {
                @Override
                public void onTaskSuccess(RefAtComment comment, Bundle data) {
                    super.onTaskSuccess(comment, data);

                    if (comment != null) {
                        startReply(comment);
                    }
                }
            }, this).start();
        }
    }

    private void startReply(RefAtComment comment) {
        // Clearing pendingReplyUri first stops later pages from starting the same reply again.
        pendingReplyUri = null;
        mReplyContent.requestFocus();
        setReplyTarget(comment);
    }

    @Override
    protected final void sendComment(String subjectUri, String comment, String tag) {
        // The button is disabled before the id check and the request, and only the error listener
        // below turns it back on.
        mReplyButton.setEnabled(false);
        TrackUtils.trackReplyOriginClick(getActivity());

        String id = extractIdFromUri(subjectUri);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HttpRequest request = BaseApi.createComment(id, comment, tag, new Listener<RefAtComment>() {
            @Override
            public void onSuccess(RefAtComment comment) {
                // Responses that arrive after the fragment is detached are dropped, because
                // getActivity and the views would no longer be usable.
                if (!isAdded()) return;
                Toaster.showTextResWithViews(getActivity(),
                        R.string.status_create_comment_success, 1500,
                        Utils.createDoneIconView((Context) getActivity()), null, getActivity());
                resetReplyBox();
                // The new comment goes to the end of the adapter, and the list scrolls to its last
                // row (getCount() - 1) so the comment is visible.
                adapter.add(comment);
                mListView.setSelection(mListView.getCount() - 1);
                postCommentRemoveEvent(comment);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // When the fragment is detached this returns true without touching the button.
                // When attached, it re-enables the button so the user can retry, and returns
                // false.
                if (!isAdded()) return true;
                mReplyButton.setEnabled(true);
                return false;
            }
        });
        request.body = this;
        addRequest(request);
    }

    @Override
    protected final void onCommentLiked(final int position, String subjectUri, String commentId) {
        String id = extractIdFromUri(subjectUri);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        TrackUtils.trackVoteNeoPage(getActivity(), subjectUri);
        HttpRequest request = BaseApi.voteComment(id, commentId,
                new Listener<RefAtComment>() {
                    @Override
                    public void onSuccess(RefAtComment comment) {
                        // A null response leaves the row unchanged. Otherwise the returned comment
                        // replaces the item at the position captured when the vote started, and
                        // the adapter's binding redraws the count and the voted icon.
                        if (comment == null) {
                            return;
                        }
                        adapter.set(position, comment);
                    }
                },
                new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) return false;
                        // The message depends on the API error code: 1026 selects vote_has_voted,
                        // 404 selects error_vote_review_not_exist, and any other code selects
                        // error_vote. Errors without an apiError show no toast. The method returns
                        // true whenever the fragment is attached.
                        if (error.apiError != null) {
                            int code = error.apiError.code;
                            String errorMsg;
                            if (code == 1026) {
                                errorMsg = getString(R.string.vote_has_voted);
                            } else if (code == 404) {
                                errorMsg = getString(R.string.error_vote_review_not_exist);
                            } else {
                                errorMsg = getString(R.string.error_vote);
                            }
                            Toaster.showAltText(getActivity(), errorMsg, getActivity());
                        }
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);
    }

    @Override
    protected final boolean canOperateComment(RefAtComment comment) {
        // Only comments whose author is the current user qualify.
        return Utils.isCurrentUser(comment.author);
    }

    @Override
    protected final void onReplyTo(String subjectUri, RefAtComment item) {
        // Sends a delete request for item.id on the page. On success it removes the comment from
        // the adapter and calls postCommentAddEvent. No error listener is passed.
        final RefAtComment comment = item;
        String id = extractIdFromUri(subjectUri);
        if (TextUtils.isEmpty(id)) {
            return;
        }

        HttpRequest request = BaseApi.deleteComment(id, comment.id, new Listener<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (!isAdded()) {
                    return;
                }
                adapter.remove(comment);
                postCommentAddEvent(comment);
            }
        }, null);
        request.body = this;
        addRequest(request);
    }

    private static String extractIdFromUri(String uriString) {
        // The id is the second-to-last path segment. For a path /pages/42/comments the segments
        // are [pages, 42, comments], so the result is "42". Fewer than two segments give null, and
        // callers then skip their request.
        Uri uri = Uri.parse(uriString);
        List<String> paths = uri.getPathSegments();
        if (paths.size() < 2) {
            return null;
        }
        return paths.get(paths.size() - 2);
    }

    @Override
    public final void onItemLike(final int position, RefAtComment item) {
        final RefAtComment comment = item;
        final String uri = ReportUriUtils.getCommentUri(comment);
        final boolean hasReport = ReportUriUtils.canReportUser(comment.author);

        new AlertDialog.Builder(getActivity())
                .setItems(hasReport ? R.array.neo_menu_with_report : R.array.neo_menu_with_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    onItemReply(position, comment);
                                    return;
                                } else if (which == 1) {
                                    onItemDelete(position, comment);
                                    return;
                                }

                                // The third action is a report or a deletion confirmation,
                                // depending on hasReport. Both send logged-out users to
                                // LoginUtils.login with "content" first.
                                if (hasReport) {
                                    if (!FrodoAccountManager.getInstance().isLogin()) {
                                        LoginUtils.login(getActivity(), "content");
                                    } else {
                                        ReportUriUtils.openReport(getActivity(), uri);
                                    }
                                } else {
                                    if (!FrodoAccountManager.getInstance().isLogin()) {
                                        LoginUtils.login(getActivity(), "content");
                                    } else {
                                        // Choosing OK dismisses the dialog and calls onReplyTo,
                                        // which sends the delete request.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.title_delete_comment)
                                                .setMessage(R.string.msg_delete_comment)
                                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        onReplyTo(subjectUri, comment);
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create().show();
                                    }
                                }
                            }
                        })
                .show();
    }

    /**
     * The adapter used by createAdapter adds voting and reply controls to each row bound by
     * RefAtCommentsAdapter.
     */
    static class NeoPageCommentsAdapter extends RefAtCommentsAdapter {

        public NeoPageCommentsAdapter(Context context, CommentItemClickInterface<RefAtComment> itemClick,
                                      Object tag) {
            super(context, itemClick, false, tag);
        }

        @Override
        protected final void bindItemView(int position, RefAtComment comment, CommentsItemView view) {
            super.bindItemView(position, comment, view);
            // Vote and reply controls are always shown. The vote icon is ic_vote_gray_50 when
            // isVoted is set and ic_vote_small otherwise. This binding is what redraws a row after
            // adapter.set in onCommentLiked.
            view.mVote.setVisibility(View.VISIBLE);
            view.mReply.setVisibility(View.VISIBLE);
            boolean isVoted = comment.isVoted;
            int voteCount = comment.voteCount;
            view.mVoteCount.setText(String.valueOf(voteCount));

            if (isVoted) {
                view.mVote.setBackgroundResource(R.drawable.ic_vote_gray_50);
            } else {
                view.mVote.setBackgroundResource(R.drawable.ic_vote_small);
            }
        }
    }

    /**
     * Instance field initializers run during construction, so both keys are set before onCreate
     * reads them.
     */
    final String replyCommentUriKey = "reply_comment_uri";
    final String replyCommentJsonKey = "reply_comment_json";

    /**
     * Holds the URI of a comment still waiting to be matched in a loaded page; startReply sets it
     * back to null.
     */
    String pendingReplyUri;
    /**
     * Holds the comment parsed from reply_comment_json; onViewCreated uses it once.
     */
    private RefAtComment replyComment;
}
