/*
 * Renders a compact row for one DouList with a cover image, a title, an optional category label
 * and a line of counts. The three-argument constructor inflates the row's layout into itself and
 * binds the fields, so the row is ready to use as soon as it is constructed. bindDouList chooses
 * the cover source, shows a lock icon only on the current user's own private lists, and picks the
 * label and count format from the category. Movie and book lists get a label; every other
 * category, including null, is treated as a common list.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;

public class CommonDouListItemSmall extends RelativeLayout {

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

    public CommonDouListItemSmall(Context context) {
        // Both shorter constructors chain to the three-argument one with defStyle 0, so every
        // creation path inflates and binds.
        this(context, null, 0);
    }

    public CommonDouListItemSmall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonDouListItemSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot set to true, the layout's views become children of this row, and that
        // is why the binding right after can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_common_doulist_item_small, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * A null doulist returns immediately and leaves whatever the row showed before.
     */
    public final void bindDouList(DouList doulist) {
        if (doulist == null) {
            return;
        }
        // A non-empty coverUrl wins; otherwise the first entry of coverImages is used. When
        // neither exists, no load is started.
        if (!TextUtils.isEmpty(doulist.coverUrl)) {
            ImageLoaderManager.load(doulist.coverUrl).into(mCover, null);
        } else if (doulist.coverImages != null && doulist.coverImages.size() > 0) {
            ImageLoaderManager.load(doulist.coverImages.get(0)).into(mCover, null);
        }
        mTitle.setText(doulist.title);
        // The lock appears only when the list is private, has an owner, and that owner is the
        // current user, so other users' private lists show no lock.
        if (doulist.isPrivate && doulist.owner != null && Utils.isCurrentUserId(doulist.owner.id)) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_s_black50, 0);
            mTitle.setCompoundDrawablePadding((int) Res.getDimension(R.dimen.lock_s_left_margin));
        } else {
            // Both the drawable and its padding are cleared, so a reused row does not keep an
            // earlier list's lock.
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTitle.setCompoundDrawablePadding(0);
        }
        // Any category other than "movie" or "book" counts as common: no type label and the
        // generic count text.
        boolean isCommonDouList = !TextUtils.equals(doulist.category, "movie") && !TextUtils.equals(doulist.category, "book");

        // Only "movie" or "book" reach this branch, and each one sets its own label text,
        // background, icon and count format.
        if (!isCommonDouList) {
            typeLabelLayout.setVisibility(View.VISIBLE);
            labelName.setVisibility(View.VISIBLE);
            if (TextUtils.equals(doulist.category, "movie")) {
                labelName.setText(Res.getStringById(R.string.doulist_movie_label));
                typeLabelLayout.setBackgroundResource(R.drawable.ic_doulist_type_movie_label);
                labelName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_triangle_white_small,0,0,0);
                bindProgressInfo(doulist, R.string.doulist_item_movie_count_info);
            } else if (TextUtils.equals(doulist.category, "book")) {
                labelName.setText(Res.getStringById(R.string.doulist_book_label));
                typeLabelLayout.setBackgroundResource(R.drawable.ic_doulist_type_book_label);
                labelName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_book_white_small,0,0,0);
                bindProgressInfo(doulist, R.string.doulist_item_book_count_info);
            }
        } else {
            typeLabelLayout.setVisibility(View.GONE);
            labelName.setVisibility(View.GONE);
            bindProgressInfo(doulist, R.string.doulist_item_count_info);
        }

        // Merged covers get the transparent border colour and all others get the
        // black_transparent_12 colour, and the colour is set on every call.
        if (doulist.isMergedCover) {
            mCover.setBorderColor(Res.getColor(R.color.transparent));
        } else {
            mCover.setBorderColor(Res.getColor(R.color.black_transparent_12));
        }
    }

    /**
     * The format receives two arguments: the formatted itemCount and then the formatted
     * followersCount. An itemCount of zero or below hides the line, so a list with 0 items and 50
     * followers shows no counts.
     */
    private void bindProgressInfo(DouList doulist, int format) {
        if (doulist.itemCount > 0) {
            mProgressInfo.setVisibility(View.VISIBLE);
            mProgressInfo
                    .setText(Res.getFormattedString(format,
                            Utils.formatCount(doulist.itemCount),
                            Utils.formatCount(doulist.followersCount)));
        } else {
            mProgressInfo.setVisibility(View.GONE);
        }
    }
}
