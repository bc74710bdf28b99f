/*
 * Shows a flat list of comments, replies and "view all replies" rows in a RecyclerView, with extra
 * rows spliced in: a popular section header and divider, an author-only mode header, an
 * unfriendly-content indicator, and a header or footer text row. Adapter positions therefore
 * differ from indices into the backing item list. getItemCount adds the extra rows, getComment
 * maps a position back to an item or null, and getItemViewType chooses a row type from the same
 * layout rules. Popular comments sit at the front of the backing list, counted by popularCount,
 * and insertAll shifts later inserts past them. onCreateViewHolder and onBindViewHolder build and
 * fill one holder kind per row type.
 */
package com.talderex.frodo.structure.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.baseproject.view.CommentsReplyView;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.structure.helper.ItemSpaceTextHolder;
import com.talderex.frodo.structure.helper.ItemSpaceViewFactory;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.Collection;
import java.util.List;

public class StructCommentsAdapter extends AdvancedRecyclerArrayAdapter<RefAtComment, RecyclerView.ViewHolder> {
    protected boolean authorOnly = false;
    /**
     * Position of the unfriendly indicator row, compared only while hasIndicator is true; -1
     * matches no row.
     */
    protected int indicatorPosition = -1;
    /**
     * Text for the header text row (type 9); when non-empty it also shifts comment positions by
     * one where no popular comments exist.
     */
    CharSequence headerText;
    CharSequence footerText;
    protected Context context;
    protected boolean showOverflow;
    protected boolean showAuthorFlag;
    protected User author;
    /**
     * Number of popular comments at the front of the backing list; zero means there is no popular
     * section.
     */
    protected int popularCount;
    protected CommentItemClickInterface<RefAtComment> clickListener;
    protected boolean hasIndicator;
    /**
     * Whether the unfriendly indicator shows its "expanded" arrow; it is flipped by the indicator
     * row's click handler.
     */
    protected boolean unfriendlyExpanded;
    UnfriendlyCallback unfriendlyCallback;

    public StructCommentsAdapter(Context context) {
        this.context = context;
    }

    /**
     * showOverflow is always enabled by this constructor, while the one-argument constructor
     * leaves it false.
     */
    public StructCommentsAdapter(Context context, boolean showRefComment, boolean showAuthorFlag,
                                 CommentItemClickInterface<RefAtComment> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.showOverflow = true;
        this.showAuthorFlag = showAuthorFlag;
    }


    protected final Context getContext() {
        return context;
    }

    public final void setAuthor(User user) {
        author = user;
    }

    /**
     * Inserts through the overridden insertAll while popularCount still holds its old value, so on
     * the first call the list goes to index 0. popularCount is then set to this list's size. An
     * empty or null list changes nothing.
     */
    public final void addPopularComments(List<RefAtComment> popularComments) {
        if (popularComments != null && popularComments.size() > 0) {
            LogUtils.debug("SectionCommentsAdapter", "addPopularComments " + popularComments.size());
            insertAll(0, popularComments);
            popularCount = popularComments.size();
        }
    }

    /**
     * Shifts every insert past the popular block and clamps it to the list size. Example:
     * popularCount 3, position 0 and 10 items inserts at 3; with only 2 items it inserts at 2.
     */
    @Override
    public final void insertAll(int position, Collection<? extends RefAtComment> collection) {
        if (popularCount > 0) {
            int pos = Math.min(position + popularCount, getItems().size());
            super.insertAll(pos, collection);
        } else {
            super.insertAll(position, collection);
        }
    }

    public final boolean hasPopularComments() {
        return popularCount > 0;
    }

    public final int getPopularCount() {
        return popularCount;
    }


    @Override
    public final void clear() {
        // Reset before clearing so later inserts are not offset past popular comments that no
        // longer exist.
        popularCount = 0;
        super.clear();
    }

    /**
     * Redraws the whole list because the author-only header row changes every later position.
     */
    public final void setAuthorOnly(boolean authorOnly) {
        this.authorOnly = authorOnly;
        notifyDataSetChanged();
    }

    /**
     * Adds one row for the author-only header or header/footer text (at most one in total), and
     * two for the popular section header and divider. Example: 10 items, 3 of them popular,
     * authorOnly set gives 13.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (authorOnly || hasHeaderOrFooter()) {
            count++;
        }
        if (hasPopularComments()) {
            count = count + 2;
        }
        return count;
    }

    @Override
    public final RefAtComment getItem(int position) {
        return getComment(position);
    }

    // Maps an adapter position to its comment; section, divider and header rows give null.
    public final RefAtComment getComment(int position) {
        if (hasPopularComments()) {
            if (position > 0 && position <= popularCount) {
                return super.getItem(position - 1);
            } else if (position > popularCount + 1) {
                if (authorOnly) {
                    if (position == popularCount + 2) {
                        return null;
                    }
                    return super.getItem(position - 3);
                }
                return super.getItem(position - 2);
            }
            return null;
        } else {
            // Without popular comments, a header row at position 0 exists in author-only mode or
            // when headerText is set; all later positions shift down by one.
            if (authorOnly || !TextUtils.isEmpty(headerText)) {
                if (position == 0) {
                    return null;
                }
                position = position - 1;
            }
            // indicatorPosition is compared after the header shift here.
            if (hasIndicator && position == indicatorPosition) {
                return null;
            }

            return super.getItem(position);
        }
    }

    private boolean hasHeaderOrFooter() {
        return !TextUtils.isEmpty(footerText) || !TextUtils.isEmpty(headerText);
    }

    /**
     * Row types: 3 popular section, 4 divider, 5 author-only header, 6 indicator, 9 header/footer
     * text, otherwise the comment's own type, which the fragment sets to 1, 7 or 8.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasPopularComments()) {
            if (position == 0) {
                return 3;
            } else if (position == popularCount + 1) {
                return 4;
            } else if (authorOnly && position == popularCount + 2) {
                return 5;
            }
        } else if (authorOnly && position == 0) {
            return 5;
        } else if (hasIndicator && position == indicatorPosition) {
            return 6;
        }
        // With popular comments the checks above fall through to here for ordinary rows. The
        // footer row is the last adapter position.
        if (!TextUtils.isEmpty(headerText) && position == 0
                || (!TextUtils.isEmpty(footerText) && position == getItemCount() - 1)) {
            return 9;
        }
        RefAtComment refAtComment = getComment(position);
        if (refAtComment != null) {
            return refAtComment.type;
        }
        // Rows with no comment fall back to the plain comment type.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3:
                return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_section,
                        parent, false));
            case 4:
                return new PopularCommentsDivider(LayoutInflater.from(context).inflate(
                        R.layout.view_comments_popular_divider, parent, false));
            case 5:
                return new ModeSwitchHeaderViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_comment_author_only_header, parent, false));
            case 6:
                View view = LayoutInflater.from(context).inflate(R.layout.item_comment_unfriendly_indicator, parent, false);
                return new IndicatorViewHolder(view);
            case 7:
                return new ReplyViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_comment_reply, parent, false));
            case 8:
                return new ReplyMoreHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_comment_reply_count, parent, false));
            case 9:
                return ItemSpaceViewFactory.createViewHolder(parent, 0);
            // Covers type 1 and any type not listed, inflating the standard comment layout, which
            // is cast to CommentsItemView.
            default:
                return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Reads the comment through the position mapping, so the bound item matches what
            // getItemViewType saw.
            RefAtComment refAtComment = getComment(position);
            boolean showFlag = this.showOverflow;
            boolean showAuthorFlag = this.showAuthorFlag;
            User user = this.author;
            CommentItemClickInterface<RefAtComment> commentItemClickInterface = this.clickListener;
            commentViewHolder.commentView.bindComment(refAtComment, showFlag, showAuthorFlag, user, false, null);
            commentViewHolder.commentView.setCommentClickListeners(position, refAtComment, commentItemClickInterface);
        } else if (holder instanceof SectionViewHolder) {
            // Only the popular section (type 3) has a section title; any other type here gets a
            // placeholder text.
            int type = getItemViewType(position);
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            switch (type) {
                case 3:
                    sectionViewHolder.textView.setText(R.string.comment_list_section_pop);
                    break;
                default:
                    sectionViewHolder.textView.setText("ERROR SECTION");
                    break;
            }
        } else if (holder instanceof IndicatorViewHolder) {
            IndicatorViewHolder indicatorViewHolder = (IndicatorViewHolder) holder;
            // The arrow is chosen from unfriendlyExpanded at bind time.
            indicatorViewHolder.arrowView.setImageResource(unfriendlyExpanded
                    ? R.drawable.ic_expand_less_xs_black50 : R.drawable.ic_expand_more_xs_black50);
            indicatorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag is flipped here; the arrow icon is redrawn when this row is
                    // bound again.
                    unfriendlyExpanded = !unfriendlyExpanded;
                    if (unfriendlyCallback != null) {
                        UnfriendlyCallback callback = unfriendlyCallback;
                    }
                }
            });
        } else if (holder instanceof ModeSwitchHeaderViewHolder) {
            // The author-only header has nothing to bind.
        } else if (holder instanceof ReplyViewHolder) {
            ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            RefAtComment comment = getComment(position);
            replyViewHolder.bindReply(comment, showAuthorFlag, author, showOverflow, position, clickListener);
        } else if (holder instanceof ReplyMoreHolder) {
            ReplyMoreHolder moreHolder = (ReplyMoreHolder) holder;
            RefAtComment comment = getComment(position);
            moreHolder.bindMoreButton(comment);
        } else if (holder instanceof ItemSpaceTextHolder) {
            // When both texts are set, the header text wins.
            if (TextUtils.isEmpty(headerText)) {
                ((ItemSpaceTextHolder) holder).setText(footerText);
            } else {
                ((ItemSpaceTextHolder) holder).setText(headerText);
            }
        }
    }

    /**
     * Holds the inflated row, which must be a CommentsItemView because the constructor casts it.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentsItemView commentView;

        CommentViewHolder(View view) {
            super(view);
            commentView = (CommentsItemView) view;
        }
    }

    /**
     * Inner class so it can reach the adapter's context through getContext.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        public ReplyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * refAtComment must not be null, because its fields are read directly. The item view must
         * be a CommentsReplyView.
         */
        public final void bindReply(final RefAtComment refAtComment, boolean showAuthorFlag,
                                    User user, boolean showOverflow, final int position,
                                    final CommentItemClickInterface<RefAtComment> clickListener) {
            CommentsReplyView replyView = (CommentsReplyView) itemView;
            Context context = getContext();
            if (refAtComment.author != null) {
                replyView.name.setText(refAtComment.author.name);
                // Tags the image request with the context only when one exists; otherwise the same
                // load runs without a tag.
                if (context != null) {
                    ImageLoaderManager.loadAvatarOrDefault(refAtComment.author.avatar, refAtComment.author.gender)
                            .fit().centerCrop().tag(context).into(replyView.avatar, null);
                } else {
                    ImageLoaderManager.loadAvatarOrDefault(refAtComment.author.avatar, refAtComment.author.gender)
                            .fit().centerCrop().into(replyView.avatar, null);
                }
                replyView.avatar.setVerifyType(refAtComment.author.verifyType);
            }
            // Marks the reply as by the author only when the flag is on and the reply's author
            // equals the given user.
            if (showAuthorFlag && refAtComment.author != null && refAtComment.author.equals(user)) {
                replyView.mAuthorFlag.setVisibility(View.VISIBLE);
            } else {
                replyView.mAuthorFlag.setVisibility(View.GONE);
            }
            replyView.time.setText(TimeUtils.formatMonthDay(refAtComment.createTime));
            // Deleted replies never show the overflow menu.
            boolean isOverflowVisible = showOverflow && !refAtComment.isDeleted;
            replyView.overflow.setVisibility(isOverflowVisible ? View.VISIBLE : View.GONE);
            // Content visible and fold flag hidden are the defaults; holders are reused, so state
            // from a previous row has to be reset first.
            replyView.content.setVisibility(View.VISIBLE);
            replyView.foldReplyContentFlag.setVisibility(View.GONE);
            if (refAtComment.isDeleted) {
                // Deleted replies get a light gray box with a placeholder string and 10dp
                // horizontal by 8dp vertical padding.
                replyView.content.setBackgroundColor(Color.rgb(247, 247,
                        247));
                replyView.content.setTextColor(replyView.getResources().getColor(R.color.douban_gray_55_percent));
                replyView.content.setText(R.string.ref_comment_has_deleted);
                replyView.content.setPadding(UIUtils.dpToPx(replyView.getContext(), 10.0f),
                        UIUtils.dpToPx(replyView.getContext(), 8.0f), UIUtils.dpToPx(replyView.getContext(), 10.0f),
                        UIUtils.dpToPx(replyView.getContext(), 8.0f));
                // The deleted placeholder is 13sp against
                // 15sp for normal content.
                replyView.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            } else {
                // A folded reply hides its content and shows a tappable flag instead; the unfold
                // listener on the flag handles revealing it.
                if (refAtComment.isFolded) {
                    replyView.content.setVisibility(View.GONE);
                    replyView.foldReplyContentFlag.setVisibility(View.VISIBLE);
                    replyView.foldReplyContentFlag.setBackgroundColor(Color.rgb(247, 247, 247));
                    replyView.foldReplyContentFlag.setText(R.string.ref_comment_has_folded_fold);
                    replyView.foldReplyContentFlag.setPadding(UIUtils.dpToPx(replyView.getContext(), 15.0f),
                            UIUtils.dpToPx(replyView.getContext(), 8.0f), UIUtils.dpToPx(replyView.getContext(), 15.0f), UIUtils.dpToPx(replyView.getContext(), 8.0f));
                    replyView.foldReplyContentFlag.setOnClickListener(new CommentsReplyView.UnfoldClickListener(replyView));
                }
                // These resets undo the deleted-style background, color, padding and size a
                // recycled holder may still carry.
                replyView.content.setBackgroundColor(Color.TRANSPARENT);
                replyView.content.setTextColor(replyView.getResources().getColor(R.color.douban_gray));
                replyView.content.setPadding(0, 0, 0, 0);
                replyView.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                replyView.showRefComment(refAtComment);
            }
            replyView.content.setOnClickListener(new CommentsReplyView.ContentClickListener(replyView));
            // Listeners are set again on every bind so they carry this row's position and comment.
            final CommentsReplyView replyViewRecursive = (CommentsReplyView) itemView;
            replyViewRecursive.avatar.setOnClickListener(new CommentsReplyView.AvatarClickListener(replyViewRecursive, clickListener, position, refAtComment));
            replyViewRecursive.name.setOnClickListener(new CommentsReplyView.NameClickListener(replyViewRecursive, clickListener, position, refAtComment));
            replyViewRecursive.overflow.setOnClickListener(new CommentsReplyView.OverflowClickListener(replyViewRecursive, clickListener, position, refAtComment));
            replyViewRecursive.setOnClickListener(new CommentsReplyView.RowLikeClickListener(replyViewRecursive, clickListener, position, refAtComment));
            replyViewRecursive.setOnLongClickListener(new CommentsReplyView.RowLongClickListener(replyViewRecursive, clickListener, position, refAtComment));
        }
    }

    /**
     * Row for a synthetic type 8 item whose totalReplies and uri are copied from its parent
     * comment.
     */
    class ReplyMoreHolder extends RecyclerView.ViewHolder {
        public ReplyMoreHolder(View itemView) {
            super(itemView);
        }

        /**
         * Formats the view_all_replies string with the total reply count.
         */
        public final void bindMoreButton(final RefAtComment refAtComment) {
            ((TextView) itemView).setText(getContext().getResources().getString(
                    R.string.view_all_replies, refAtComment.totalReplies));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity for this click to work.
                    CommentReplyActivity.start((Activity) getContext(), refAtComment.uri, 0, false, false);
                }
            });
        }
    }

    /**
     * Row for the popular section title; the layout must contain a TextView with id text.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Row for the unfriendly indicator; its arrow image is looked up by id once, at creation.
     */
    static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowView;

        IndicatorViewHolder(View view) {
            super(view);
            arrowView = (ImageView) view.findViewById(R.id.unfriendly_header_arrow);
        }
    }

    /**
     * Row for the divider after the popular comments, with nothing to bind.
     */
    class PopularCommentsDivider extends AdvancedRecyclerView.ItemViewHolder {
        public PopularCommentsDivider(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for the author-only header, with nothing to bind.
     */
    class ModeSwitchHeaderViewHolder extends AdvancedRecyclerView.ItemViewHolder {
        public ModeSwitchHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Declares no methods; the adapter only null-checks its callback field.
     */
    public interface UnfriendlyCallback {
    }
}
