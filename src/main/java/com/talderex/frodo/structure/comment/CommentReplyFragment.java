/*
 * Lists the replies to one comment under a header row that shows that comment. The arguments from
 * newInstance supply the comment detail and a comment path, and "replies" is appended to that
 * path. loadData pages through ContentApi.getCommentReplies with the resulting path and rebuilds
 * the header on each first-page load. Loaded and inserted replies are all marked type 7, and
 * transformOffset and getPendingHeaderCount turn list indexes into adapter positions. A hard
 * delete of the root comment closes the screen; a soft delete flags the root comment or a listed
 * reply as deleted and redraws its row.
 */
package com.talderex.frodo.structure.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.fangorns.model.CommentReplies;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.model.CommentDetail;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerAdapter;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

public class CommentReplyFragment extends BaseCommentsFragment {

    /**
     * The root comment shown in the header; it survives recreation through the saved state.
     */
    private CommentDetail commentDetail;
    /**
     * Set by each first-page load; while it is non-null, it counts as one header row.
     */
    private CommentHeader header;

    private String replyPath;
    /**
     * Event source taken from the opening uri; the friend hint in loadData appears only when it
     * equals "assistant".
     */
    private String source;


    /**
     * Fragments are recreated through this no-argument constructor, so all input travels in the
     * arguments bundle built by newInstance.
     */
    public CommentReplyFragment() {

    }

    public static CommentReplyFragment newInstance(String uri, String commentUri, int pos, boolean allowComment,
                                                   CommentDetail commentDetail) {
        return newInstance(uri, commentUri, pos, allowComment, commentDetail, null);
    }

    /**
     * Packs every input into the arguments so it survives recreation; source may be null, which is
     * what the shorter overload passes.
     */
    public static CommentReplyFragment newInstance(String uri, String commentUri, int pos, boolean allowComment,
                                                   CommentDetail commentDetail, String source) {
        CommentReplyFragment fragment = new CommentReplyFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putInt("pos", pos);
        args.putBoolean("boolean", allowComment);
        args.putString("comment_uri", commentUri);
        args.putParcelable("comment_detail", commentDetail);
        args.putString("param_key_source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments; after that they come from the
        // saved bundle, where the reply path is stored ready-made rather than rebuilt.
        if (savedInstanceState == null) {
            commentDetail = getArguments().getParcelable("comment_detail");
            source = getArguments().getString("param_key_source");
            // For example, the comment path "a/c/d/" becomes "a/c/d/replies".
            replyPath = getArguments().getString("comment_uri") + "replies";
            LogUtils.debug("CommentReplyFragment", "reply path=" + replyPath);
        } else {
            commentDetail = savedInstanceState.getParcelable("comment_detail");
            replyPath = savedInstanceState.getString("reply_path");
            source = savedInstanceState.getString("param_key_source");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("comment_detail", commentDetail);
        savedInstanceState.putString("reply_path", replyPath);
        savedInstanceState.putString("param_key_source", source);
    }

    @Override
    protected final void onCommentInserted(RefAtComment comment) {
        comment.type = 7;
        adapter.add(comment);
        // The scroll target is the index of the new reply, shifted by the header. For example, 3
        // items with a header give position 3.
        int offset = adapter.getItemCount() - 1;
        if (offset >= 0) {
            final int position = transformOffset(offset);
            // stopScroll cancels any running fling so it cannot override the jump, and the cast
            // requires a LinearLayoutManager.
            mRecyclerView.stopScroll();
            LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            lm.scrollToPosition(position);
        }
    }

    @Override
    protected final void removeCommentFromList(RefAtComment comment, boolean hard) {
        List<RefAtComment> comments = adapter.getItems();
        if (hard) {
            if (commentDetail != null) {
                if (TextUtils.equals(comment.id, commentDetail.comment.id)) {
                    getActivity().finish();
                    // The toast uses the application context because the activity has just been
                    // asked to finish.
                    Toaster.showTextRes(AppContext.getApplication(), R.string.clear_comment_success,
                            AppContext.getApplication());
                    return;
                }
            }
        } else {
            if (commentDetail != null) {
                if (TextUtils.equals(comment.id, commentDetail.comment.id)) {
                    commentDetail.comment.isDeleted = true;
                    // Row 0 of the wrapping adapter is the header, which holds this comment.
                    mRecyclerView.advancedAdapter.notifyItemChanged(0);
                    return;
                }
            }
            for (int i = 0; i < comments.size(); i++) {
                if (TextUtils.equals(comments.get(i).id, comment.id)) {
                    comment.isDeleted = true;
                    // The wrapping adapter shifts the list index by the header.
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    protected final List<RefAtComment> processComments(List<RefAtComment> comments) {
        // A null list passes through unchanged; otherwise every reply is marked type 7 in place
        // and the same list is returned.
        if (comments == null) {
            return null;
        }

        Iterator<RefAtComment> it = comments.iterator();
        while (it.hasNext()) {
            RefAtComment comment = it.next();
            comment.type = 7;
        }
        return comments;
    }

    @Override
    public final AdvancedRecyclerArrayAdapter<RefAtComment, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new StructCommentsAdapter(getActivity(), true, false, this);
    }

    @Override
    public final void loadData(final int start, final int end, final boolean isLoadMore) {
        // The range is recorded before the request, and the count is end - start; for example,
        // start 20 and end 40 asks for 20 replies from offset 20.
        setRequestRange(start, end, isLoadMore);
        ContentApi.getCommentReplies(replyPath, start, end - start, new Listener<CommentReplies>() {
            @Override
            public void onSuccess(CommentReplies replies) {
                // Results that arrive after the fragment is detached are dropped.
                if (!isAdded()) {
                    return;
                }
                // Only the first page touches the header, so a refresh replaces it and load-more
                // pages leave it alone.
                if (start == 0) {
                    // replace the header that shows the parent comment
                    if (header != null) {
                        AdvancedRecyclerView recyclerView = mRecyclerView;
                        if (recyclerView.advancedAdapter != null) {
                            AdvancedRecyclerAdapter recyclerAdapter = recyclerView.advancedAdapter;
                            int index = recyclerAdapter.headerCreators.indexOf(header);
                            if (index != -1) {
                                recyclerAdapter.headerCreators.remove(index);
                                recyclerAdapter.notifyDataSetChanged();
                            }
                        }
                        header = null;
                    }
                    // The new header reads replyable at this moment, and later changes reach it
                    // only on the next first-page load.
                    header = new CommentHeader(getActivity(), commentDetail.comment, replyable, CommentReplyFragment.this);
                    AdvancedRecyclerView recyclerView = mRecyclerView;
                    if (recyclerView.advancedAdapter != null) {
                        AdvancedRecyclerAdapter recyclerAdapter = recyclerView.advancedAdapter;
                        recyclerAdapter.headerCreators.add(header);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }

                // A null reply list stops here with the empty message; onCommentsLoaded is not
                // called, and the header added above stays.
                if (replies.replies == null) {
                    updateReplyable(getString(R.string.fetch_comments_is_empty), isLoadMore);
                    return;
                }
                onCommentsLoaded(replies.replies, null, replies.total, start, end, isLoadMore);
                // The hint appears only when the response sets hindStrange, the adapter is a
                // StructCommentsAdapter and the source is "assistant". With no replies it becomes
                // the empty text; otherwise it becomes the footer text.
                if (replies.hindStrange
                        && adapter != null
                        && adapter instanceof StructCommentsAdapter
                        && "assistant".equals(source)) {
                    String hint = getReplyableFriendHint();
                    if (replies.total <= 0) {
                        mRecyclerView.setFooterEmptyStr(hint);
                    } else {
                        ((StructCommentsAdapter) adapter).footerText = hint;
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                // Errors go through updateReplyable with the same isLoadMore flag as the empty
                // case.
                updateReplyable(ErrorMessageHelper.getErrorMessage(error), isLoadMore);
                return true;
            }
        }).submit();
    }

    @Override
    protected final int getPendingHeaderCount() {
        // Returns 1 once a first-page load has created the header, and 0 before that.
        return header != null ? 1 : 0;
    }

    @Override
    protected final int transformOffset(int offset) {
        if (offset < 0) {
            return offset;
        }
        offset += getPendingHeaderCount();
        return offset;
    }

    @Override
    public final void restorePosition(boolean isTalk) {
        // Only positions 1 through the item count plus headers minus 1 are accepted. For example,
        // 10 replies with a header accept 1 to 10. position is then set to -1 so it is used at most
        // once.
        if (position <= 0 || position > adapter.getItemCount() + getPendingHeaderCount() - 1) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
        position = -1;
    }

    @Override
    public final String getTabType() {
        return "default";
    }

    /**
     * Header row that renders the root comment with the same layout and view holder as list rows.
     * The comment, the permission flag and the click listener are fixed at construction.
     */
    static class CommentHeader implements AdvancedRecyclerView.ViewHolderCreator {
        private Context context;
        private RefAtComment comment;
        private CommentItemClickInterface clickListener;
        private boolean canComment;

        public CommentHeader(Context context, RefAtComment comment, boolean canComment,
                             CommentItemClickInterface clickListener) {
            super();
            this.context = context;
            this.comment = comment;
            this.canComment = canComment;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // item_comment must inflate to a CommentsItemView, because bindViewHolder casts
            // itemView to that type.
            return new StructCommentsAdapter.CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StructCommentsAdapter.CommentViewHolder viewHolder = (StructCommentsAdapter.CommentViewHolder) holder;
            CommentsItemView itemView = (CommentsItemView) viewHolder.itemView;
            itemView.bindComment(comment, canComment, false, null, false, null);
            // Clicks on the header go to the listener passed in, which is the fragment itself in
            // loadData.
            itemView.setCommentClickListeners(position, comment, clickListener);
        }
    }
}
