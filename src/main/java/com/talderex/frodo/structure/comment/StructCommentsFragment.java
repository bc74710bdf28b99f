/*
 * Loads a paged comment list for a path and flattens each top-level comment, its replies and a
 * "view all replies" row into the single list that StructCommentsAdapter shows. It keeps the
 * adapter's author, author-only mode and header hint in step with the fragment. loadData fetches
 * one range and hands the results to onCommentsLoaded, and processComments does the flattening.
 * transformOffset turns a data index into an adapter position by adding the same extra rows the
 * adapter counts. onCommentInserted places a newly posted comment or reply into the flat list and
 * scrolls to it.
 */
package com.talderex.frodo.structure.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class StructCommentsFragment extends BaseCommentsFragment {

    private final String logTag;
    /**
     * Set from each successful page load; it decides whether the friend hint is shown as header or
     * empty-list text.
     */
    private boolean hindStrange;

    public StructCommentsFragment() {
        logTag = "BaseTabContentFragment";
    }

    /**
     * Stores the uri, the active comment position and the replyable flag under the keys "uri",
     * "pos" and "boolean".
     */
    public static StructCommentsFragment newInstance(String uri, int activeRefComment, boolean replyable) {
        StructCommentsFragment fragment = new StructCommentsFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putInt("pos", activeRefComment);
        args.putBoolean("boolean", replyable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final boolean isLoadingDisabled(RefAtComment comment) {
        // Replies, marked by a non-empty parentCid, always disable loading; top-level comments
        // defer to the base rule.
        if (TextUtils.isEmpty(comment.parentCid)) {
            return super.isLoadingDisabled(comment);
        }
        return true;
    }

    @Override
    public final void onCommentInserted(RefAtComment comment) {
        if (comment == null) {
            return;
        }
        int position = -1;
        // Works on a copy so that setting type here does not touch the caller's object.
        RefAtComment insertComment = new RefAtComment(comment);
        if (TextUtils.isEmpty(insertComment.parentCid)) {
            insertComment.type = 1;
            adapter.add(insertComment);
            // A top-level comment is appended, so its position is taken as the last row.
            position = adapter.getItemCount() - 1;
        } else {
            List<RefAtComment> comments = adapter.getItems();
            if (comments != null) {
                int size = comments.size();
                for (int i = 0; i < size; i++) {
                    RefAtComment refAtComment = comments.get(i);
                    // Only a type 1 row whose id matches parentCid can take the reply; the first
                    // match wins, and if none matches position stays -1 and nothing scrolls.
                    if (TextUtils.equals(insertComment.parentCid, refAtComment.id) && refAtComment.type == 1) {
                        insertComment.type = 7;
                        List<RefAtComment> replies = refAtComment.replies;
                        if (replies != null) {
                            replies.add(insertComment);
                            // The parent's reply rows follow it directly, so the new reply lands
                            // right after them. Example: parent at 4 with 2 replies now holding 3
                            // gives position 7.
                            position = i + replies.size();
                        } else {
                            replies = new ArrayList<>();
                            replies.add(insertComment);
                            position = i + 1;
                        }
                        refAtComment.replies = replies;
                        refAtComment.totalReplies = refAtComment.totalReplies + 1;
                        // Inserts straight into the backing list under the adapter's lock, so the
                        // shift that insertAll applies for popular comments is not used here.
                        synchronized (adapter.lock) {
                            adapter.items.add(position, insertComment);
                            adapter.notifyDataSetChanged();
                        }
                        // When a more row follows the new reply, its total is bumped to stay
                        // equal to the parent's.
                        RefAtComment nextComment = position + 1 < adapter.items.size() ? adapter.items.get(position + 1) : null;
                        boolean hasMore = nextComment != null && nextComment.type == 8;
                        if (hasMore) {
                            nextComment.totalReplies = nextComment.totalReplies + 1;
                            adapter.notifyItemChanged(position + 1);
                        }
                        break;
                    }
                }
            }
        }
        // Map the data index to the adapter position before scrolling
        if (position >= 0) {
            // Scrolling is stopped first so a running fling does not carry the list past the new
            // row.
            int offset = transformOffset(position);
            mRecyclerView.stopScroll();
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(offset);
        }
    }

    @Override
    public final void setUser(User user) {
        super.setUser(user);
        if (adapter instanceof StructCommentsAdapter) {
            ((StructCommentsAdapter) this.adapter).setAuthor(user);
        }
    }

    @Override
    public final AdvancedRecyclerArrayAdapter<RefAtComment, ? extends RecyclerView.ViewHolder> createAdapter() {
        // The fragment itself is the click listener. The author is copied in here because setUser
        // may have run before the adapter existed.
        StructCommentsAdapter commentsAdapter = new StructCommentsAdapter(getActivity(), true, isShowAuthorFlag(), this);
        if (user != null) {
            commentsAdapter.setAuthor(user);
        }
        return commentsAdapter;
    }

    @Override
    public void loadData(final int start, final int end, final boolean refresh) {
        // Example: start 20 and end 40 request 20 comments beginning at index 20.
        setRequestRange(start, end, refresh);
        LogUtils.verbose(logTag, "fetchListInternal start=" + start + " end=" + end + " " + refresh);
        int itemIndex = start;
        int count = end - start;
        ContentApi.getComments(path, itemIndex, count, new Listener<CommentList<RefAtComment>>() {
            @Override
            public void onSuccess(CommentList<RefAtComment> commentList) {
                // Responses that arrive after the fragment is detached are dropped.
                if (!isAdded()) {
                    return;
                }
                if (commentList.comments == null) {
                    updateReplyable(getString(R.string
                            .fetch_comments_is_empty), refresh);
                } else {
                    onCommentsLoaded(commentList.comments, commentList
                            .popularComments, commentList.total, start, end, refresh);
                    hindStrange = commentList.hindStrange;
                    if (hindStrange && adapter != null && adapter instanceof StructCommentsAdapter) {
                        String s = getReplyableFriendHint();
                        // With comments the hint becomes the header row; with none it becomes the
                        // empty-list text on a white background.
                        if (commentList.total > 0) {
                            ((StructCommentsAdapter) adapter).headerText = s;
                        } else {
                            ((StructCommentsAdapter) adapter).headerText = "";
                            mRecyclerView.setFooterEmptyStr(s);
                            mRecyclerView.setBackgroundColor(Color.WHITE);
                        }
                    }
                    // Runs after the hint step, so for an empty list that cannot be replied to the
                    // mute hint replaces any friend hint.
                    if (commentList.total == 0 && !replyable) {
                        mRecyclerView.setFooterEmptyStr(Res.getStringById(R.string
                                .social_bar_comment_mute_hint));
                        mRecyclerView.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                if (!isAdded()) {
                    return true;
                }
                // Both paths return true after reporting; a detached fragment reports nothing.
                updateReplyable(ErrorMessageHelper.getErrorMessage(frodoError), refresh);
                return true;
            }
        }).submit();
    }

    @Override
    protected boolean showEndFooter() {
        return false;
    }


    @Override
    protected final List<RefAtComment> processComments(List<RefAtComment> comments) {
        if (comments == null) {
            return null;
        }

        List<RefAtComment> result = new ArrayList<>();
        for (RefAtComment refAtComment : comments) {
            refAtComment.type = 1;
            result.add(refAtComment);
            if (refAtComment.replies != null) {
                for (RefAtComment reply : refAtComment.replies) {
                    reply.type = 7;
                    result.add(reply);
                }
                int replyableCount = 0;
                for (RefAtComment reply : refAtComment.replies) {
                    if (!reply.isDeleted) {
                        replyableCount++;
                    }
                }

                if (replyableCount < refAtComment.totalReplies) {
                    RefAtComment refAtCommentMore = new RefAtComment();
                    refAtCommentMore.type = 8;
                    refAtCommentMore.uri = refAtComment.uri;
                    refAtCommentMore.totalReplies = refAtComment.totalReplies;
                    result.add(refAtCommentMore);
                }
            }
        }

        return result;
    }

    @Override
    protected final int transformOffset(int offset) {
        // Zero and negative offsets pass through unchanged.
        if (offset <= 0) {
            return offset;
        }

        // Adds the pending header rows, then the popular section's header, divider and popular
        // comments, then the author-only header. Example: offset 5, one pending header and 3
        // popular comments gives 5+1+2+3 = 11, or 12 in author-only mode.
        offset += getPendingHeaderCount();
        StructCommentsAdapter commentsAdapter = (StructCommentsAdapter) this.adapter;
        if (commentsAdapter.hasPopularComments()) {
            offset += 2;
            offset += commentsAdapter.getPopularCount();
        }

        if (((StructCommentsAdapter) this.adapter).authorOnly) {
            offset++;
        }
        return offset;
    }

    /**
     * Does nothing before the adapter exists.
     */
    public final void setAuthorOnly(boolean selected) {
        if (adapter != null) {
            ((StructCommentsAdapter) adapter).setAuthorOnly(selected);
        }
    }

    @Override
    public void onReachEnd() {
        super.onReachEnd();
        // Shows the friend hint as the header once paging reaches the end, when the last load
        // asked for it.
        if (hindStrange) {
            ((StructCommentsAdapter) adapter).headerText = getReplyableFriendHint();
        }
    }

    @Override
    public void onListEmpty() {
        super.onListEmpty();
        // When the list is empty, the friend hint becomes the empty-list text instead.
        if (hindStrange) {
            mRecyclerView.setFooterEmptyStr(getReplyableFriendHint());
        }
    }

    @Override
    public final String getTabType() {
        return "default";
    }

    @Override
    protected boolean hasPendingHeader() {
        return true;
    }

    /**
     * Returns false here, so this fragment's adapter hides the author flag on comments and
     * replies.
     */
    protected boolean isShowAuthorFlag() {
        return false;
    }
}
