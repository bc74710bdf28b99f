/*
 * Shows a paged list of RefAtComment items and turns item clicks, menu choices and bus events into
 * list changes and network calls. onCommentsLoaded takes each loaded page, works out the start and
 * end positions and whether the top and end are reached, and may park comments in
 * pendingTailComments and pendingHeadComments; restorePosition later inserts them and scrolls past
 * them. A delete goes from SimpleCommentDeleteDelegate's confirm dialog to onMenuReport, whose
 * success posts a bus event of type 1056. onEventMainThread receives that event back and calls
 * removeCommentFromList. The bus is registered in onCreate and unregistered in onDestroy.
 */
package com.talderex.frodo.structure.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.fragment.NewBaseTabContentFragment;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerAdapter;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply processComments and onCommentInserted and may override the hooks
 * showEndFooter, hasPendingHeader, getPendingHeaderCount, transformOffset and loadFirstPage, which
 * all default to off, zero, identity or nothing.
 */
public abstract class BaseCommentsFragment extends NewBaseTabContentFragment<RefAtComment> implements
        CommentItemClickInterface, CommentMenuActionInterface {
    /**
     * Receives the comment from notifyCommentClicked; null means the delete, like and menu-delete
     * gates end without effect after their checks pass.
     */
    protected ClickCommentItemListener itemClickListener;
    /**
     * Popular comments held back by onCommentsLoaded while a saved position or an end footer is
     * pending; restorePosition adds them and sets this back to null.
     */
    protected List<RefAtComment> pendingHeadComments;
    /**
     * Comments before the saved position, cut from the first page so the list opens at that
     * position; restorePosition inserts them at index 0.
     */
    protected List<RefAtComment> pendingTailComments;
    /**
     * Read from the "boolean" argument or the saved state in onCreate; onItemViewClick also
     * requires it for canReply.
     */
    protected boolean replyable;
    /**
     * Created lazily by setUser or onItemViewClick when null; a caller may set its own, which then
     * gets no user or context binding.
     */
    public CommentDeleteDelegate<RefAtComment> deleteDelegate;
    public CommentBanUserDelegate<RefAtComment> banUserDelegate;
    /**
     * The user whose content owns the comments; passed to SimpleCommentDeleteDelegate and compared
     * with the current user in getReplyableFriendHint.
     */
    protected User user;
    public boolean disallowFoldedReply = false;
    public boolean readOnly = false;
    /**
     * Last positive total from onCommentsLoaded; a total of zero or less leaves the old value.
     */
    protected int totalCount = 0;

    /**
     * Opens the author's profile uri and tracks the avatar click; a null comment does nothing.
     */
    @Override
    public final void onItemClick(int section, Comment item) {
        RefAtComment comment = (RefAtComment) item;
        if (comment == null) {
            return;
        }
        UriDispatcher.open(getActivity(), comment.author.uri);

        TrackUtils.trackAvatarClick(getActivity(), "topic_reply", comment.author.id);
    }

    /**
     * Removes every loaded comment whose author id equals subjectId, then shows the empty state if
     * nothing is left.
     */
    @Override
    public final void onMenuCopy(String subjectId) {
        List<RefAtComment> list = new ArrayList<>();
        StructCommentsAdapter adapter = (StructCommentsAdapter) this.adapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RefAtComment item = adapter.getComment(i);
            if (item == null || item.author == null) {
                continue;
            }
            if (TextUtils.equals(item.author.id, subjectId)) {
                list.add(item);
            }
        }

        // The matches are gathered first and removed in a second pass, so the index loop over
        // adapter.getItemCount() is not shifted by removals.
        for (RefAtComment item : list) {
            adapter.remove(item);
            postCommentEvent(item, false);
        }

        if (adapter.size() == 0) {
            showEmptyState();
        }
    }

    /**
     * Posts a type 1056 event with this fragment's uri. Every registered listener whose uri
     * matches, this fragment included, passes it to removeCommentFromList with isRef as given.
     */
    protected final void postCommentEvent(RefAtComment comment, boolean isRef) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("comment", comment);
        bundle.putString("uri", uri);
        bundle.putBoolean("boolean", isRef);
        BusProvider.BusEvent busEvent = new BusProvider.BusEvent(1056, bundle);
        BusProvider.getBus().post(busEvent);
    }

    /**
     * Puts the adapter's footer into its empty state with getEmptyText, and sets a 16dp top
     * padding that the 1057 event branch later resets to 0.
     */
    @Override
    public void showEmptyState() {
        AdvancedRecyclerView recyclerView = this.mRecyclerView;
        String emptyText = getEmptyText();
        if (recyclerView.advancedAdapter != null) {
            AdvancedRecyclerAdapter recyclerAdapter = recyclerView.advancedAdapter;
            // The footerEmpty guard keeps repeat calls from redrawing the whole list again; the
            // padding below is still applied each time.
            if (!recyclerAdapter.footerEmpty) {
                recyclerAdapter.footerEmpty = true;
                recyclerAdapter.footerEnd = true;
                recyclerAdapter.footerLoading = false;
                recyclerAdapter.footerFailed = false;
                recyclerAdapter.isLoading = false;
                recyclerAdapter.emptyMessage = emptyText;
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), UIUtils.dp2px(getActivity(), 16.0F), mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
    }

    protected final void updateReplyable(String replyable, boolean canReply) {
        showError(canReply);
    }

    /**
     * Numbers each comment from startIdx and sets the loaded range. Example: startIdx 20, ten
     * comments, endIdx 30, total 50, ordered by floor and an empty adapter give startPosition 20
     * and endPosition 30, so reachTop and reachEnd are both false.
     */
    protected void onCommentsLoaded(List<RefAtComment> comments, List<RefAtComment> popularComments, int total, int startIdx, int endIdx, boolean isOrderedByFloor) {
        int start = startIdx;
        int n = start;
        for (RefAtComment comment : comments) {
            comment.position = n++;
        }
        LogUtils.verbose("BaseCommentsFragment", "onCommentsOk start=" + start + " end=" + endIdx + " " + isOrderedByFloor + " position=" +
                position);
        // Resets the request range before startPosition and endPosition are recomputed below from
        // this page or from the first and last adapter items.
        resetRequestRange(isOrderedByFloor);
        if (total > 0) {
            totalCount = total;
            // start position
            if (adapter.size() == 0 || !isOrderedByFloor) {
                startPosition = start;
            } else {
                RefAtComment item = adapter.getItems().get(0);
                if (item != null) {
                    startPosition = item.position;
                }
            }
            // end position
            if (adapter.size() == 0 || isOrderedByFloor) {
                endPosition = endIdx;
            } else {
                RefAtComment item = adapter.getItems().get(Math.max(0, adapter.getItems().size() - 1));
                if (item != null) {
                    endPosition = item.position + 1;
                }
            }
        }

        // reachEnd is true when the end or the start is at or past total, or when the page is
        // empty. For example, endPosition 50 with total 50 ends paging.
        boolean reachTop = startPosition <= 0;
        boolean reachEnd = !(endPosition < total && start < total) || comments == null || comments.isEmpty();
        // The end footer only applies to a first page loaded with no saved position.
        boolean showEndFooter = position == 0 && start == 0 && showEndFooter();

        // Popular comments are only taken with the first page and only when a subclass reports a
        // pending header.
        if (start <= 0 && popularComments != null && popularComments.size() > 0) {
            if (hasPendingHeader()) {
                // With a saved position or an end footer, popular comments wait for
                // restorePosition so that inserting them does not move the target row; otherwise
                // they are added now.
                if (position > 0 || showEndFooter) {
                    if (pendingHeadComments == null) {
                        pendingHeadComments = new ArrayList<>();
                    }
                    pendingHeadComments.clear();
                    pendingHeadComments.addAll(popularComments);
                } else {
                    StructCommentsAdapter commentAdapter = (StructCommentsAdapter) adapter;
                    commentAdapter.addPopularComments(popularComments);
                }
            }
        }

        LogUtils.debug("BaseCommentsFragment", "onCommentsOk reachEnd=" + reachEnd + " reachTop=" + reachTop);
        // This branch covers no saved position, an empty page, or a position at or past the last
        // index. A position equal to the last index is kept; every other case in this branch
        // resets it to -1.
        if (position <= 0 || comments == null || comments.isEmpty() || position >= comments.size() - 1) {
            if (position > 0 && comments != null && !comments.isEmpty() && position == comments.size() - 1) {
                // position is last one
                showList(processComments(comments), reachEnd, reachTop, isOrderedByFloor, false, showEndFooter);
            } else {
                position = -1;
                showList(processComments(comments), reachEnd, reachTop, isOrderedByFloor, false, showEndFooter);
            }
        } else {
            // Example: position 3 in a page of 10. Comments 0 to 2 go to pendingTailComments, the
            // list shows comments 3 to 9, and position becomes 0.
            if (pendingTailComments == null) {
                pendingTailComments = new ArrayList<>();
            }
            pendingTailComments.addAll(comments.subList(0, Math.min(position, comments.size())));
            comments = comments.subList(position, comments.size());
            position = 0;
            showList(processComments(comments), reachEnd, reachTop, isOrderedByFloor, true, false);
        }
    }

    /**
     * Turns loaded comments into the list actually shown; used for both the visible page and the
     * comments held back for restorePosition.
     */
    protected abstract List<RefAtComment> processComments(List<RefAtComment> comments);

    /**
     * Called by the 1057 event handler only when isLoadingDisabled is true, so that a new comment
     * is added to a list that will not load more pages.
     */
    protected abstract void onCommentInserted(RefAtComment comment);

    protected boolean showEndFooter() {
        return false;
    }

    protected boolean hasPendingHeader() {
        return false;
    }

    protected int getPendingHeaderCount() {
        return 0;
    }

    /**
     * Puts back what onCommentsLoaded held back, then scrolls past the inserted rows so the saved
     * comment stays in view.
     */
    @Override
    public void restorePosition(boolean isOrderedByFloor) {
        // transformOffset lets a subclass map the saved position before the superclass uses it; by
        // default it stays the same.
        position = transformOffset(position);
        super.restorePosition(isOrderedByFloor);

        int add = 0;
        boolean hasHeaderAndFooter = false;

        // Example: 3 tail comments and 2 popular comments give 3 + (2 + 2) = 7; an author-only
        // list not in floor order adds 1 for 8; getPendingHeaderCount is then added.
        if (pendingTailComments != null && !pendingTailComments.isEmpty()) {
            List<RefAtComment> newComments = processComments(pendingTailComments);
            add += newComments.size();
            ((StructCommentsAdapter) adapter).insertAll(0, newComments);
            pendingTailComments.clear();
            pendingTailComments = null;
            hasHeaderAndFooter = true;
        }

        if (pendingHeadComments != null && !pendingHeadComments.isEmpty()) {
            add += pendingHeadComments.size() + 2;
            StructCommentsAdapter commentAdapter = (StructCommentsAdapter) adapter;
            commentAdapter.addPopularComments(pendingHeadComments);
            pendingHeadComments.clear();
            pendingHeadComments = null;
            hasHeaderAndFooter = true;
        }

        // This row is counted even with nothing pending, but the scroll below needs
        // hasHeaderAndFooter, so it alone causes no scroll.
        if (((StructCommentsAdapter) adapter).authorOnly && !isOrderedByFloor) {
            add += 1;
        }

        if (hasHeaderAndFooter) {
            add = add + getPendingHeaderCount();
        }

        if (hasHeaderAndFooter && add > 0) {
            // Inserting rows after an empty state was shown leaves the empty view up, so it is
            // hidden once the adapter has items.
            if (adapter.getItemCount() > 0 && mRecyclerView.isEmptyShown()) {
                mRecyclerView.setEmpty(false, null);
            }
            layoutManager.scrollToPositionWithOffset(add, 0);
        }
    }

    /**
     * Hook run after a successful vote in onItemReply; it does nothing here.
     */
    protected void loadFirstPage() {
    }

    /**
     * isRef removes the comment and its reply rows. Otherwise a type 1 comment with no replies is
     * removed, and any other comment is only marked isDeleted and redrawn in place.
     */
    protected void removeCommentFromList(RefAtComment deletedComment, boolean isRef) {
        List<RefAtComment> comments = adapter.getItems();
        if (isRef) {
            // removes the comment together with the replies shown below it
            for (int i = 0; i < comments.size(); ++i) {
                if (TextUtils.equals(comments.get(i).id, deletedComment.id)) {
                    // Example: 2 loaded replies with totalReplies 5 give size 3, one more row than
                    // the replies, so the range passed is i to i + 4.
                    int size = ((comments.get(i).replies == null) ? 0 : (comments.get(i).replies.size()));
                    if (size > 0 && size < comments.get(i).totalReplies) {
                        ++size;
                    }
                    adapter.removeRange(i, i + size + 1);
                    break;
                }
            }

            if (adapter.size() == 0) {
                showEmptyState();
                onListEmpty();
            }
        } else if (deletedComment.type == 1 && (deletedComment.replies == null || deletedComment.replies.size() == 0)) {
            // Only this branch and the isRef branch can empty the list, so only they call
            // showEmptyState and onListEmpty.
            adapter.remove(deletedComment);
            if (adapter.size() == 0) {
                showEmptyState();
                onListEmpty();
            }
        } else {
            // A comment with replies stays in the list so that its replies keep their place; only
            // the first item with the same id is marked.
            for (int i = 0; i < comments.size(); ++i) {
                RefAtComment comment = comments.get(i);
                if (TextUtils.equals(comment.id, deletedComment.id)) {
                    comment.isDeleted = true;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Picks the owner or the visitor hint, depending on whether user is the current account.
     */
    protected final String getReplyableFriendHint() {
        if (user != null && Utils.isCurrentUserId(user.id)) {
            return Res.getStringById(R.string.replyable_friend_owner);
        } else {
            return Res.getStringById(R.string.replyable_friend_normal);
        }
    }

    /**
     * Identity by default; restorePosition applies it to position before anything else.
     */
    protected int transformOffset(int position) {
        return position;
    }

    /**
     * The bundle given here is the saved state; when there is none, replyable comes from the
     * fragment arguments under the same "boolean" key.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        if (arguments == null) {
            replyable = getArguments().getBoolean("boolean");
        } else {
            replyable = arguments.getBoolean("boolean");
        }

        // Registration must match the unregister in onDestroy; events arrive through
        // onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("boolean", replyable);
    }

    /**
     * Each branch checks the event's uri against this fragment's uri first, so fragments for other
     * content ignore it.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        // Type 1097 stops any fling and jumps to the top.
        if (event.type == 1097) {
            if (isSameUri(event.extras.getString("uri"))) {
                mRecyclerView.stopScroll();
                ((LinearLayoutManager) (mRecyclerView.getLayoutManager()))
                        .scrollToPosition(0);
            }
        } else if (event.type == 1057) {
            // Type 1057 carries a comment to insert. A plain Comment is first copied into a new
            // RefAtComment with id, author, time, photos, text and uri, and none of its other
            // fields.
            if (isSameUri(event.extras.getString("uri"))) {
                Comment comment = event.extras.getParcelable("comment");
                if (comment == null) {
                    return;
                }

                if (comment instanceof RefAtComment) {
                    RefAtComment refAtComment = (RefAtComment) comment;
                    // When more pages can still load, the new comment is not inserted here.
                    if (isLoadingDisabled(refAtComment)) {
                        onCommentInserted(refAtComment);
                    }
                    // Leaving the empty state resets the 16dp top padding from showEmptyState and
                    // runs onReachEnd.
                    if (mRecyclerView.isEmptyShown()) {
                        mRecyclerView.hideEmpty(true);
                        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), 0, mRecyclerView.getPaddingRight(), mRecyclerView
                                .getPaddingBottom());
                        onReachEnd();
                    }
                } else {
                    RefAtComment simpleComment = new RefAtComment();
                    simpleComment.id = (comment).id;
                    simpleComment.author = (comment).author;
                    simpleComment.createTime = (comment).createTime;
                    simpleComment.photos = (comment).photos;
                    simpleComment.text = (comment).text;
                    simpleComment.uri = (comment).uri;

                    if (isLoadingDisabled(simpleComment)) {
                        onCommentInserted(simpleComment);
                    }
                    if (mRecyclerView.isEmptyShown()) {
                        mRecyclerView.hideEmpty(true);
                        onReachEnd();
                    }
                }
            }
        } else if (event.type == 1056) {
            // Type 1056 comes from postCommentEvent; a comment that is not a RefAtComment is
            // ignored.
            String uri = event.extras.getString("uri");
            boolean isRef = event.extras.getBoolean("boolean");
            if (isSameUri(uri)) {
                Comment comment = event.extras.getParcelable("comment");
                if (comment instanceof RefAtComment) {
                    removeCommentFromList((RefAtComment) comment, isRef);
                }
            }
        }
    }

    /**
     * Compares through Utils.isSameUri, not plain string equality.
     */
    private boolean isSameUri(String uri) {
        return Utils.isSameUri(uri, this.uri);
    }

    protected boolean isLoadingDisabled(RefAtComment comment) {
        // The footer stops loading once the last page is shown (showList), or loading is off.
        return !mRecyclerView.loadMoreEnabled || !mRecyclerView.footerLoadingEnabled;
    }

    /**
     * Stores the listener that notifyCommentClicked calls.
     */
    @SuppressWarnings({"unused"})
    public final void setItemClickListener(ClickCommentItemListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stores the owning user and pushes it into the default delegate, or creates that delegate
     * without a context.
     */
    public void setUser(User user) {
        this.user = user;
        if(deleteDelegate == null){
            // A delegate created here has no context yet. onItemViewClick binds the activity before
            // the delegate is used.
            deleteDelegate = new BaseCommentsFragment.SimpleCommentDeleteDelegate<>(null, this.user);
        } else if(deleteDelegate instanceof BaseCommentsFragment.SimpleCommentDeleteDelegate){
            ((BaseCommentsFragment.SimpleCommentDeleteDelegate)deleteDelegate).user = this.user;
        }
    }

    /**
     * Hand-off point used by onItemDelete, onMenuDelete and onItemLike once their gates pass.
     */
    private void notifyCommentClicked(RefAtComment comment) {
        if (itemClickListener != null) {
            itemClickListener.onCommentClicked(comment);
        }
    }

    /**
     * Long clicks are never consumed.
     */
    @Override
    public final boolean onItemLongClick(int position, Comment comment) {
        return false;
    }

    /**
     * Works out which menu entries apply to the comment and shows the menu. When the fragment is
     * not added, delete and report are off and the delegate is left unchanged.
     */
    @Override
    public final void onItemViewClick(int position, Comment item, View view) {
        RefAtComment comment = (RefAtComment) item;
        FragmentActivity activity = getActivity();
        boolean canDelete;
        // The delegate is rebound to the current user and activity each time, because setUser may
        // have created it with no context.
        if (isAdded()) {
            if (deleteDelegate == null) {
                deleteDelegate = new SimpleCommentDeleteDelegate<>(getActivity(), null);
            }
            if (deleteDelegate instanceof SimpleCommentDeleteDelegate) {
                ((SimpleCommentDeleteDelegate) deleteDelegate).user = user;
                ((SimpleCommentDeleteDelegate) deleteDelegate).bindContext(getActivity());
            }
            canDelete = deleteDelegate.isDeleteVisible(comment);
        } else {
            canDelete = false;
        }
        boolean canReport;
        if (isAdded()) {
            if (deleteDelegate == null) {
                deleteDelegate = new SimpleCommentDeleteDelegate<>(getActivity(), null);
            }
            if (deleteDelegate instanceof SimpleCommentDeleteDelegate) {
                ((SimpleCommentDeleteDelegate) deleteDelegate).user = user;
                ((SimpleCommentDeleteDelegate) deleteDelegate).bindContext(getActivity());
            }
            // The flag passed as canReport comes from isReportVisible, so it is true only for the
            // owner on a top-level comment that has replies.
            canReport = deleteDelegate.isReportVisible(comment);
        } else {
            canReport = false;
        }
        // A folded or deleted comment cannot be replied to, even when replyable is true.
        boolean canReply = replyable && !comment.isFolded && !comment.isDeleted;
        boolean isOwnerViewingOther = isOwnerViewingOtherSeen(comment);
        // Ban is offered only when a ban delegate was set and it allows this comment.
        boolean canBanUser = isAdded() && banUserDelegate != null && banUserDelegate.canBanUser(comment);

        // The seventh flag is computed inline: not deleted, not folded, folded replies allowed and
        // not readOnly.
        CommentUIUtils.showCommentMenu(activity, canDelete, canReport,
                canReply, isOwnerViewingOther, canBanUser,
                !comment.isDeleted && !comment.isFolded && !disallowFoldedReply && !readOnly,
                this, comment, view,
                deleteDelegate, banUserDelegate);
    }

    /**
     * True when the viewer is not the comment's author, or is logged out, or the comment has no
     * author, but only for a non-deleted comment whose fragment uri has a fixed prefix or whose
     * fragment has disallowFoldedReply set.
     */
    private boolean isOwnerViewingOtherSeen(RefAtComment comment) {
        if (comment == null || comment.isDeleted ||
                (!uri.startsWith("douban://talderex.com/status") && !disallowFoldedReply)) {
            return false;
        }

        User loginUser = FrodoAccountManager.getInstance().getUser();
        return loginUser == null || comment.author == null
                || !TextUtils.equals(loginUser.id, comment.author.id);
    }

    /**
     * Reports the comment's uri with kind 3 and shows a toast on success; the error listener
     * returns true and does nothing else.
     */
    @Override
    public final void onMenuShare(Comment comment) {
        HttpRequest.Builder builder = BaseApi.reportContent(((RefAtComment) comment).uri, 3);
        builder.listener = new Listener<Void>() {
            @Override
            public void onSuccess(Void o) {
                Toaster.showTextRes(AppContext.getApplication(), R.string.comment_unfriendly_report_successful, this);

            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                return true;
            }
        };
        builder.submit();
    }

    /**
     * Sends the delete request with the comment's deleteReason and banUser. On success, and only
     * while attached, it posts the 1056 event that removes the comment from matching lists, with
     * deleteAll as isRef.
     */
    @Override
    public final void onMenuReport(Comment item, boolean deleteAll) {
        final RefAtComment comment = (RefAtComment) item;
        HttpRequest<Void> request = ContentApi.deleteComment(path, comment.id, comment.deleteReason,
                comment.banUser, deleteAll, new Listener<Void>() {
                    @Override
                    public void onSuccess(Void o) {
                        if (isAdded()) {
                            postCommentEvent(comment, deleteAll);
                        }
                    }
                }, null);
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Requires login, then votes once: a comment already voted is left alone. Success sets the
     * flags, increments the count and redraws the row at position.
     */
    @Override
    public final void onItemReply(final int position, Comment item) {
        final RefAtComment comment = (RefAtComment) item;
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getActivity(), "content");
            return;
        }
        // A null result is ignored, so isVoted and the count change only on a non-null reply.
        if (!comment.isVoted) {
            HttpRequest<RefAtComment> request = ContentApi.voteComment(path, comment.id, new Listener<RefAtComment>() {
                @Override
                public void onSuccess(RefAtComment result) {
                    if (result == null) {
                        return;
                    }
                    comment.isVoted = true;
                    comment.voteCount = comment.voteCount + 1;
                    adapter.notifyItemChanged(position);
                    loadFirstPage();
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isAdded()) {
                        return true;
                    }
                    // On error, while attached, the row is reset to not voted; returning false
                    // leaves the error to any other handling.
                    comment.isVoted = false;
                    adapter.notifyItemChanged(position);
                    return false;
                }
            });
            FrodoApi.getInstance().submit(request);
        }
    }

    /**
     * Gate chain shared with onMenuDelete and onItemLike: posting permission, then the
     * folded-comment toast, then login, then notifyCommentClicked.
     */
    @Override
    public final void onItemDelete(int position, Comment item) {
        RefAtComment comment = (RefAtComment) item;
        if (!PostContentHelper.canPostContent(getActivity())) {
            return;
        }

        // With disallowFoldedReply set, a folded comment gets a toast and goes no further.
        if (disallowFoldedReply && comment.isFolded) {
            Toaster.showAltTextRes(AppContext.getApplication(), R.string.toast_content_not_allow_reply, AppContext.getApplication());
            return;
        }

        if (FrodoAccountManager.getInstance().isLogin()) {
            notifyCommentClicked(comment);
        } else {
            LoginUtils.login(getActivity(), "content");
        }
    }

    /**
     * Same checks and result as onItemDelete, taken from the menu instead of the item row.
     */
    @Override
    public final void onMenuDelete(Comment item) {
        RefAtComment comment = (RefAtComment) item;
        if (!PostContentHelper.canPostContent(getActivity())) {
            return;
        }

        if (disallowFoldedReply && comment.isFolded) {
            Toaster.showAltTextRes(AppContext.getApplication(), R.string.toast_content_not_allow_reply, AppContext.getApplication());
            return;
        }

        if (FrodoAccountManager.getInstance().isLogin()) {
            notifyCommentClicked(comment);
        } else {
            LoginUtils.login(getActivity(), "content");
        }
    }

    /**
     * Adds an isDeleted check before the same chain as onItemDelete.
     */
    @Override
    public final void onItemLike(int position, Comment item) {
        RefAtComment comment = (RefAtComment) item;
        // Deleted comments cannot be quoted. The other checks match onItemDelete.
        if (comment.isDeleted) {
            return;
        }
        if (!PostContentHelper.canPostContent(getActivity())) {
            return;
        }
        if (disallowFoldedReply && comment.isFolded) {
            Toaster.showAltTextRes(AppContext.getApplication(), R.string.toast_content_not_allow_reply, AppContext.getApplication());
            return;
        }

        if (FrodoAccountManager.getInstance().isLogin()) {
            notifyCommentClicked(comment);
        } else {
            LoginUtils.login(getActivity(), "content");
        }
    }

    /**
     * Unregisters before the superclass tears down, so no bus event reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * A 50dp bottom padding with clipToPadding off lets the last comments scroll clear of that
     * space.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView
                .getPaddingTop(), mRecyclerView.getPaddingRight(), UIUtils
                .dp2px(getActivity(), 50.0F));
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.background));
        mLoadingLottie.setBackgroundResource(R.color.white);
    }

    /**
     * Decoration comes from CommentUtils and is built from this fragment's adapter.
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return CommentUtils.createItemDecoration(getActivity(), adapter);
    }

    @Override
    public String getEmptyText() {
        return getResources().getString(R.string.empty_comments_list);
    }

    /**
     * Callback used by notifyCommentClicked once a comment passes the delete, menu-delete or like
     * gates.
     */
    public interface ClickCommentItemListener {
        void onCommentClicked(RefAtComment comment);
    }

    /**
     * Default delete policy: a weak reference to the context for the dialog and the owning user
     * for the permission checks.
     */
    public static class SimpleCommentDeleteDelegate<T extends Comment> implements CommentDeleteDelegate<T> {
        /**
         * Held weakly so the delegate does not keep an activity alive; null until a non-null
         * context is given.
         */
        private WeakReference<Context> contextRef;
        User user;

        public SimpleCommentDeleteDelegate(Context context, User user) {
            if (context != null) {
                this.contextRef = new WeakReference<>(context);
            }
            this.user = user;
        }

        /**
         * A null context keeps the previous one, so a delegate built without a context stays
         * without one until a real context is bound.
         */
        public final void bindContext(Context context) {
            if (context != null) {
                this.contextRef = new WeakReference<>(context);
            }
        }

        /**
         * Visible for a non-deleted comment when the current user is its author or is the
         * delegate's user.
         */
        @Override
        public final boolean isDeleteVisible(T comment) {
            return (comment != null) && (!comment.isDeleted)
                    && (Utils.isCurrentUser(comment.author)
                            || Utils.isCurrentUser(user));
        }

        @Override
        public final boolean isReportVisible(T comment) {
            if (comment == null) {
                return false;
            }
            boolean isRef;
            // Only a top-level comment, one with an empty parentCid, that has loaded replies or a
            // positive totalReplies counts.
            if (comment instanceof RefAtComment
                    && TextUtils.isEmpty(comment.parentCid)) {
                RefAtComment refComment = (RefAtComment) comment;
                isRef = (refComment.replies != null
                        && refComment.replies.size() > 0) || refComment.totalReplies > 0;
            } else {
                isRef = false;
            }
            return Utils.isCurrentUser(user) && isRef;
        }

        /**
         * Asks for confirmation and then calls menuAction.onMenuReport, which sends the delete
         * request; with no live context it returns with no dialog.
         */
        @Override
        public final void deleteComment(final T comment, final boolean deleteAll, final CommentMenuActionInterface<T> menuAction) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            String message;
            if (!deleteAll) {
                message = contextRef.get().getString(R.string.msg_delete_comment);
            } else {
                // The delete-all message shows totalReplies for a RefAtComment and 0 for any other
                // Comment.
                int reps = 0;
                if (comment instanceof RefAtComment) {
                    reps = ((RefAtComment) comment).totalReplies;
                }
                message = contextRef.get().getResources().getString(R.string.msg_delete_all_comment, reps);
            }

            // Cancel only dismisses the dialog, and OK dismisses it before calling menuAction,
            // which may be null.
            new AlertDialog.Builder(contextRef.get()).setTitle(R.string.title_delete_comment).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (menuAction != null) {
                        menuAction.onMenuReport(comment, deleteAll);
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }
}
