/*
 * Adapts ForumTopicComment items into recycled list rows. Each row shows the author, a
 * month-and-day date and the comment text with newlines removed, plus an optional quoted comment
 * that collapses to three lines when too long. createItemView inflates the row once per recycled
 * view and keeps a ViewHolder in the view's tag. Every call then resets every view whose state
 * depends on the item, because a recycled row still holds the previous item's state. The quoted
 * comment's expand and collapse arrows are rewired on each bind, so their click handlers always
 * refer to the current item.
 */
package com.talderex.frodo.subject.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.emoji.spantext.AutoLinkEmojiTextView;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.ForumTopicComment;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.magicbutton.ShakeEmitButton;

public class ForumTopicCommentsAdapter extends BaseArrayAdapter {
    /**
     * When non-null, it is passed as the image loader's tag on avatar requests. When null, the
     * avatar loads without a tag.
     */
    private Object imageContext;
    /**
     * Public flag read on every bind. Changing it affects only rows bound afterwards.
     */
    public boolean hideCommentIcon = false;

    public ForumTopicCommentsAdapter(Context context) {
        super(context);
    }

    @Override
    public final View createItemView(final Object item, LayoutInflater layoutInflater, int position, View convertView, ViewGroup parent) {
        final ForumTopicComment comment = (ForumTopicComment) item;
        final ViewHolder holder;
        // A null convertView means no row is available for reuse. Otherwise the holder stored in
        // its tag is reused, which skips a second view lookup.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_forum_topic_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The vote button is hidden on every bind, whatever the item holds.
        holder.voteTextView.setVisibility(View.GONE);

        if (comment.author != null) {
            holder.mAuthorName.setText(comment.author.name);

            if (imageContext != null) {
                ImageLoaderManager.loadAvatarOrDefault(
                        comment.author.avatar, comment.author.gender).
                        fit().centerCrop().
                        tag(imageContext).
                        into(holder.mAuthorIcon, null);
            } else {
                ImageLoaderManager.loadAvatarOrDefault(
                        comment.author.avatar, comment.author.gender).
                        fit().centerCrop().
                        into(holder.mAuthorIcon, null);
            }
        } else {
            // Without an author, the name and avatar are cleared so that a recycled row does not
            // keep the previous comment's author.
            holder.mAuthorName.setText("");
            holder.mAuthorIcon.setImageDrawable(null);
        }

        holder.mCreateTime.setText(TimeUtils.formatMonthDay(comment.createTime));

        if (hideCommentIcon) {
            holder.mCommentIcon.setVisibility(View.GONE);
        } else {
            holder.mCommentIcon.setVisibility(View.VISIBLE);
        }

        String commentText = "";
        if (!TextUtils.isEmpty(comment.text)) {
            // All line breaks are removed so the comment body shows as continuous text.
            commentText = comment.text.replaceAll("\n", "");
        }
        holder.mCommentContent.setStyleText(commentText);

        if (comment.refComment != null) {
            holder.mRefCommentContentLayout.setVisibility(View.VISIBLE);
            final Comment refComment = comment.refComment;
            // The measuring string drops newlines, so its single-line pixel width approximates the
            // total wrapped width. The displayed text keeps the original newlines.
            String refCheckText = refComment.author.name + " " + refComment.text.replace("\n", "");
            final String refFullText = refComment.author.name + " " + refComment.text;
            holder.mRefCommentContent.setStyleText(Utils.buildAuthorSpannable(
                    refComment.author, refFullText, "others"));
            // These arrow visibilities are provisional; the branch below always overwrites them.
            holder.mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
            holder.mRefCommentContentArrowUp.setVisibility(View.VISIBLE);
            holder.mRefCommentContent.setMaxLines(3);
            boolean hasRefCommentAbstract = false;
            TextView textView = holder.mRefCommentContent;
            // The text is measured with a fresh Paint at the view's text size. Any spans built for
            // display do not affect the measurement.
            if (!TextUtils.isEmpty(refCheckText)) {
                // Collapsed when the text would need more than three lines
                Rect bounds = new Rect();
                Paint textPaint = new Paint();
                textPaint.setTextSize(textView.getTextSize());
                textPaint.getTextBounds(refCheckText, 0, refCheckText.length(), bounds);
                // The threshold assumes each line is the screen width minus 87dp. For example, a
                // 1080px screen at density 3 gives 1080 - 261 = 819px per line and 3 * 819 =
                // 2457px, so text measuring 2600px counts as needing collapse.
                if (bounds.width() > ((3 * (UIUtils.getScreenWidth(getContext2()) - UIUtils.dp2px(getContext2(), 87.0f))))) {
                    hasRefCommentAbstract = true;
                }
            }
            // Collapsed text shows only the down arrow and disables selection and links. Short
            // text hides both arrows and enables selection and link clicks.
            if(hasRefCommentAbstract) {
                holder.mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
                holder.mRefCommentContentArrowUp.setVisibility(View.GONE);
                holder.mRefCommentContent.setTextIsSelectable(false);
                holder.mRefCommentContent.setLinksClickable(false);
            } else {
                holder.mRefCommentContentArrowDown.setVisibility(View.GONE);
                holder.mRefCommentContentArrowUp.setVisibility(View.GONE);
                holder.mRefCommentContent.setTextIsSelectable(true);
                holder.mRefCommentContent.setLinksClickable(true);
                holder.mRefCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Expanding rebuilds the spanned text, raises the cap from 3 to 1000 lines, swaps the
            // arrows and turns link clicks back on. The listener captures this bind's holder and
            // quoted comment.
            holder.mRefCommentContentArrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mRefCommentContent.setStyleText(Utils.buildAuthorSpannable(
                            refComment.author, refFullText, "others"));
                    holder.mRefCommentContent.setMaxLines(1000);
                    holder.mRefCommentContent.setTextIsSelectable(true);
                    holder.mRefCommentContentArrowDown.setVisibility(View.GONE);
                    holder.mRefCommentContentArrowUp.setVisibility(View.VISIBLE);
                    holder.mRefCommentContent.setTextIsSelectable(true);
                    holder.mRefCommentContent.setLinksClickable(true);
                    holder.mRefCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
            // Collapsing restores the three-line cap, shows the down arrow and disables selection
            // and link clicks.
            holder.mRefCommentContentArrowUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mRefCommentContent.setStyleText(Utils.buildAuthorSpannable(
                            refComment.author, refFullText, "others"));
                    holder.mRefCommentContent.setMaxLines(3);
                    holder.mRefCommentContent.setTextIsSelectable(false);
                    holder.mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
                    holder.mRefCommentContentArrowUp.setVisibility(View.GONE);
                    holder.mRefCommentContent.setTextIsSelectable(false);
                    holder.mRefCommentContent.setLinksClickable(false);
                }
            });
        } else {
            // Without a quoted comment, its whole block is hidden. This keeps a recycled row from
            // showing a stale quote.
            holder.mRefCommentContentLayout.setVisibility(View.GONE);
        }

        holder.mAuthorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.mAuthorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.mCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Returning false leaves the long-press unconsumed, so it is not treated as handled.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        return convertView;
    }

    /**
     * Caches a row's subviews so that a recycled row skips the id lookups.
     */
    public static class ViewHolder {
        @BindView(R.id.author_icon)
        public CircleImageView mAuthorIcon;
        @BindView(R.id.author_name)
        public TextView mAuthorName;
        @BindView(R.id.create_time)
        public TextView mCreateTime;
        @BindView(R.id.comment)
        public ImageView mCommentIcon;
        @BindView(R.id.vote_text_view)
        public ShakeEmitButton voteTextView;

        @BindView(R.id.ref_comment_content_layout)
        public RelativeLayout mRefCommentContentLayout;
        @BindView(R.id.ref_comment_content)
        public AutoLinkTextView mRefCommentContent;
        @BindView(R.id.show_more_content_arrow_down)
        public ImageView mRefCommentContentArrowDown;
        @BindView(R.id.show_more_content_arrow_up)
        public ImageView mRefCommentContentArrowUp;
        @BindView(R.id.comment_content)
        public AutoLinkEmojiTextView mCommentContent;

        public ViewHolder (View view) {
            // Fills every annotated field from the row view and throws if a required id is
            // missing.
            ButterKnife.bind(this, view);
        }
    }
}
