/*
 * Binds one DouList to a medium horizontal row. The row shows a cover, a title that can carry a
 * lock icon and bold type, a count or progress line chosen by category, a category label and an
 * author row that opens the owner's uri when tapped. The constructor inflates the layout into this
 * view and binds the twelve child views. bindDoulist then sets each part from the model. Text
 * colours are left as the layout defines them. If neither cover source is present, the cover keeps
 * the image it already had.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;

public class CommonDouListItemMedium extends LinearLayout {

    @BindView(R.id.cover)
    CircleImageView mCover;

    @BindView(R.id.type_label_layout)
    FrameLayout typeLabelLayout;
    @BindView(R.id.label_name)
    TextView labelName;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.progress_info)
    TextView mProgressInfo;
    @BindView(R.id.count_info)
    LinearLayout mCountInfoLayout;
    @BindView(R.id.progress_view)
    ProgressBar mProgressBar;
    @BindView(R.id.done_count)
    TextView mDoneCount;
    @BindView(R.id.total)
    TextView mTotal;

    @BindView(R.id.author_info)
    LinearLayout authorInfo;
    @BindView(R.id.author_avatar)
    ImageView authorAvatar;
    @BindView(R.id.author_name)
    TextView authorName;

    /**
     * Delegates with null attributes and default style 0.
     */
    public CommonDouListItemMedium(Context context) {
        this(context, null, 0);
    }

    public CommonDouListItemMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.layout_common_doulist_item_medium, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * doulist is final because the author click listener captures it and reads owner.uri when the
     * tap happens. A null doulist returns without changing the row.
     */
    public final void bindDoulist(final DouList doulist) {
        if (doulist == null) return;

        // coverUrl wins over the first coverImages entry.
        if (!TextUtils.isEmpty(doulist.coverUrl)) {
            ImageLoaderManager.load(doulist.coverUrl).into(mCover, null);
        } else if (doulist.coverImages != null && doulist.coverImages.size() > 0) {
            ImageLoaderManager.load(doulist.coverImages.get(0)).into(mCover, null);
        }

        // A movie list shows done and total counts and a progress bar with max itemCount and
        // progress doneCount. For example, 5 done out of 20 fills a quarter of the bar.
        if (!TextUtils.isEmpty(doulist.category)
                && TextUtils.equals(doulist.category, "movie")) {
            mCountInfoLayout.setVisibility(VISIBLE);
            mDoneCount.setText(Res.getFormattedString(R.string.movie_done_count_info,
                    Utils.formatCount(doulist.doneCount)));
            mTotal.setText(Res.getFormattedString(R.string.movie_total_info,
                    Utils.formatCount(doulist.itemCount)));
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setMax(doulist.itemCount);
            mProgressBar.setProgress(doulist.doneCount);
            mProgressInfo.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(doulist.category)
                && TextUtils.equals(doulist.category, "book")) {
            // A book list shows one line with the item and follower counts, and no bar or counts
            // row.
            mCountInfoLayout.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            mProgressInfo.setVisibility(VISIBLE);
            mProgressInfo.setText(Res.getFormattedString(R.string.doulist_item_book_count_info,
                    Utils.formatCount(doulist.itemCount),
                    Utils.formatCount(doulist.followersCount)));
        } else {
            // For any other category, the count line appears only if one of the two counts is
            // positive. With both at 0 nothing is shown.
            if (doulist.itemCount > 0 || doulist.followersCount > 0) {
                mCountInfoLayout.setVisibility(GONE);
                mProgressBar.setVisibility(GONE);
                mProgressInfo.setVisibility(VISIBLE);
                mProgressInfo.setText(Res.getFormattedString(R.string.doulist_item_count_info,
                        Utils.formatCount(doulist.itemCount),
                        Utils.formatCount(doulist.followersCount)));
            } else {
                mCountInfoLayout.setVisibility(GONE);
                mProgressBar.setVisibility(GONE);
                mProgressInfo.setVisibility(GONE);
            }
        }

        // Any category other than "movie" or "book" counts as default and gets no type label.
        boolean isDefault = !TextUtils.equals(doulist.category, "movie")
                && !TextUtils.equals(doulist.category, "book");
        // null and unknown categories hide the label. movie and book each set their own text,
        // background and left icon.
        if (!isDefault) {
            typeLabelLayout.setVisibility(VISIBLE);
            labelName.setVisibility(VISIBLE);

            if (TextUtils.equals(doulist.category, "movie")) {
                labelName.setText(Res.getStringById(R.string.doulist_movie_label));
                typeLabelLayout.setBackgroundResource(R.drawable.ic_doulist_type_movie_label);
                labelName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_triangle_white_small, 0, 0, 0);
            } else if (TextUtils.equals(doulist.category, "book")) {
                labelName.setText(Res.getStringById(R.string.doulist_book_label));
                typeLabelLayout.setBackgroundResource(R.drawable.ic_doulist_type_book_label);
                labelName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_book_white_small, 0, 0, 0);
            }
        } else {
            typeLabelLayout.setVisibility(GONE);
            labelName.setVisibility(GONE);
        }

        // 显示豆列作者
        if (doulist.owner != null) {
            // The avatar and name come from owner. A new click listener replaces any earlier one
            // on each bind, so a tap opens the uri of the list bound last.
            authorInfo.setVisibility(VISIBLE);
            ImageLoaderManager.load(doulist.owner.avatar).into(authorAvatar, null);
            authorName.setText(doulist.owner.name);
            authorInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(getContext(), doulist.owner.uri);
                }
            });
        } else {
            authorInfo.setVisibility(GONE);
        }

        // A merged cover gets a transparent border, and other covers get the black_transparent_12
        // colour.
        if (doulist.isMergedCover) {
            mCover.setBorderColor(Res.getColor(com.talderex.frodo.baseproject.R.color.transparent));
        } else {
            mCover.setBorderColor(Res.getColor(com.talderex.frodo.baseproject.R.color.black_transparent_12));
        }

        mTitle.setText(doulist.title);
        // The lock is shown only for a private list whose owner is the current user. Checking
        // owner for null first keeps the id lookup from failing. The icon sits in the right
        // compound slot, with padding taken from the lock dimension.
        if (doulist.isPrivate && doulist.owner != null && Utils.isCurrentUserId(doulist.owner.id)) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_s_black50, 0);
            mTitle.setCompoundDrawablePadding((int) Res.getDimension(R.dimen.lock_s_left_margin));
        } else {
            // The icon and padding are cleared explicitly, so a reused row loses a lock shown for
            // an earlier list.
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTitle.setCompoundDrawablePadding(0);
        }

        // Passing a null typeface with a style keeps the default family in bold or normal. Setting
        // it in both cases undoes bold from a reused row.
        if (doulist.needBoldTitle) {
            mTitle.setTypeface(null, Typeface.BOLD);
        } else {
            mTitle.setTypeface(null, Typeface.NORMAL);
        }
    }
}
