/*
 * Binds one DouList to a large card of a given width. The card holds a square cover, a title, a
 * count or progress line chosen by category, a category label, a dark-theme colour set and a mine
 * label. The constructor inflates the layout, binds the twelve views and records the title, count
 * and progress-info text colours and the progress drawable as the layout defines them.
 * bindDoulistWithWidth sets every part from the model. In its light-theme branch it restores those
 * recorded defaults, so a view that earlier showed a dark-theme item goes back to its original
 * look.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class CommonDouListItemLarge extends LinearLayout {

    @BindView(R.id.doulist_layout)
    LinearLayout mDoulistLayout;
    @BindView(R.id.cover)
    CircleImageView mCover;
    @BindView(R.id.cover_layout)
    ViewGroup mCoverLayout;
    @BindView(R.id.label_of_mine)
    TextView mLabelOfMine;

    @BindView(R.id.type_label_layout)
    FrameLayout typeLabelLayout;
    @BindView(R.id.label_name)
    TextView labelName;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.progress_info)
    TextView mProgressInfo;
    @BindView(R.id.progress_view)
    ProgressBar mProgressBar;
    @BindView(R.id.done_count)
    TextView mDoneCount;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.count_info)
    LinearLayout mCountInfoLayout;

    /**
     * These values are captured once, right after binding, and are the only record of the layout's
     * own styling after a dark-theme bind has overwritten it.
     */
    private ColorStateList mDefaultTitleColors;
    private ColorStateList mDefaultDoneCountColors;
    private ColorStateList mDefaultTotalColors;
    private ColorStateList mDefaultProgressInfoColors;
    private Drawable mDefaultProgressDrawable;

    public CommonDouListItemLarge(Context context) {
        this(context, null);
    }

    public CommonDouListItemLarge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonDouListItemLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.layout_common_doulist_item_large, this, true);
        ButterKnife.bind(this, this);
        mDefaultTitleColors = mTitle.getTextColors();
        mDefaultDoneCountColors = mDoneCount.getTextColors();
        mDefaultTotalColors = mTotal.getTextColors();
        mDefaultProgressInfoColors = mProgressInfo.getTextColors();
        mDefaultProgressDrawable = mProgressBar.getProgressDrawable();
    }

    /**
     * w sets the card width and also the cover height. A null doulist returns early and leaves
     * whatever an earlier bind showed.
     */
    public final void bindDoulistWithWidth(DouList doulist, int w) {
        if (doulist == null) return;

        ViewGroup.LayoutParams lps = mDoulistLayout.getLayoutParams();
        lps.width = w;
        mDoulistLayout.setLayoutParams(lps);

        ViewGroup.LayoutParams lps2 = mCoverLayout.getLayoutParams();
        lps2.height = w;
        mCoverLayout.setLayoutParams(lps2);

        // The cover source is chosen in order: coverUrl, then the first coverImages entry, then a
        // built-in bookmark icon.
        if (!TextUtils.isEmpty(doulist.coverUrl)) {
            ImageLoaderManager.load(doulist.coverUrl).into(mCover, null);
        } else if (doulist.coverImages != null && doulist.coverImages.size() > 0) {
            ImageLoaderManager.load(doulist.coverImages.get(0)).into(mCover, null);
        } else {
            mCover.setImageResource(R.drawable.ic_share_bookmark_black90);
        }

        // A merged cover gets a transparent border. Any other cover gets the black_transparent_12
        // border colour.
        if (doulist.isMergedCover) {
            mCover.setBorderColor(Res.getColor(com.talderex.frodo.baseproject.R.color.transparent));
        } else {
            mCover.setBorderColor(Res.getColor(com.talderex.frodo.baseproject.R.color.black_transparent_12));
        }

        mTitle.setText(doulist.title);

        // A movie list shows done and total counts and a progress bar whose max is itemCount and
        // whose progress is doneCount. For example, 12 done out of 40 fills 12/40 of the bar.
        if (!TextUtils.isEmpty(doulist.category) && TextUtils.equals(doulist.category, "movie")) {
            mCountInfoLayout.setVisibility(VISIBLE);
            mDoneCount.setText(Res.getFormattedString(R.string.movie_done_count_info,
                    Utils.formatCount(doulist.doneCount)));
            mTotal.setText(Res.getFormattedString(R.string.movie_total_info,
                    Utils.formatCount(doulist.itemCount)));

            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setMax(doulist.itemCount);
            mProgressBar.setProgress(doulist.doneCount);

            mProgressInfo.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(doulist.category) && TextUtils.equals(doulist.category, "book")) {
            // A book list hides the counts row and the bar and shows one line built from the item
            // and follower counts.
            mCountInfoLayout.setVisibility(GONE);

            mProgressBar.setVisibility(GONE);
            mProgressInfo.setVisibility(VISIBLE);
            mProgressInfo.setText(Res.getFormattedString(R.string.doulist_item_book_count_info,
                    Utils.formatCount(doulist.itemCount), Utils.formatCount(doulist.followersCount)));
        } else {
            // For any other category, the count line shows only if either count is positive. When
            // both are 0, all three count views are hidden.
            if (doulist.itemCount > 0 || doulist.followersCount > 0) {
                mCountInfoLayout.setVisibility(GONE);

                mProgressBar.setVisibility(GONE);
                mProgressInfo.setVisibility(VISIBLE);
                mProgressInfo.setText(Res.getFormattedString(R.string.doulist_item_count_info,
                        Utils.formatCount(doulist.itemCount), Utils.formatCount(doulist.followersCount)));
            } else {
                mProgressBar.setVisibility(GONE);
                mProgressInfo.setVisibility(GONE);
                mCountInfoLayout.setVisibility(GONE);
            }
        }

        // 深色主题适配
        if (doulist.isDarkTheme) {
            // Dark theme swaps in white and white-60 text colours and a white progress drawable
            // for all five styled views.
            mTitle.setTextColor(Res.getColor(R.color.white));
            mDoneCount.setTextColor(Res.getColor(R.color.white));
            mTotal.setTextColor(Res.getColor(R.color.douban_white_60_percent));
            mProgressInfo.setTextColor(Res.getColor(R.color.douban_white_60_percent));
            mProgressBar.setProgressDrawable(Res.getDrawable(R.drawable.doulist_progress_white));
        } else {
            // The restore has to cover the same five views the dark branch changes, or a reused
            // card would keep dark colours.
            mTitle.setTextColor(mDefaultTitleColors);
            mDoneCount.setTextColor(mDefaultDoneCountColors);
            mTotal.setTextColor(mDefaultTotalColors);
            mProgressInfo.setTextColor(mDefaultProgressInfoColors);
            mProgressBar.setProgressDrawable(mDefaultProgressDrawable);
        }

        // Any category other than "movie" or "book" counts as default and gets no type label.
        boolean isDefault = !TextUtils.equals(doulist.category, "movie")
                && !TextUtils.equals(doulist.category, "book");
        // A null category fails both equals checks, so it counts as default and hides the label.
        if (!isDefault) {
            typeLabelLayout.setVisibility(VISIBLE);
            labelName.setVisibility(VISIBLE);

            // Each category sets its own label text, background and leading icon. The icon goes on
            // the left compound slot, and the other three slots are cleared.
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

        // Set in both directions, so the mine label does not linger on a reused card.
        if (doulist.showMineLabel) {
            mLabelOfMine.setVisibility(VISIBLE);
        } else {
            mLabelOfMine.setVisibility(GONE);
        }
    }
}
