/*
 * Top cover section of a share card, inflated from a layout whose cover, rating, title, subtitle,
 * abstract and book-cover views are bound to fields. applyTextColorTheme switches the text colors
 * between a light scheme for a selected (dark) background and a gray and black scheme otherwise.
 * Callers set the content through the public fields themselves.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.utils.Res;

public class ShareCardCoverView extends RelativeLayout {

    @BindView(R.id.cover)
    public CircleImageView mCover;
    @BindView(R.id.mask)
    public View mMask;
    @BindView(R.id.cover_rating_layout)
    public RelativeLayout mCoverRatingLayout;
    /**
     * Package-private, unlike the other bound fields, so only code in this package can reach this
     * hint text directly.
     */
    @BindView(R.id.douban_grade_hint)
    TextView mDoubanGradeHint;
    @BindView(R.id.douban_grade_title)
    public TextView mDoubanGradeTitle;
    @BindView(R.id.rating_grade)
    public TextView mRatingGrade;
    @BindView(R.id.ratingBar)
    public RatingBar mRatingBar;
    @BindView(R.id.un_release)
    public TextView mUnRelease;
    @BindView(R.id.no_score_hint)
    public TextView mNoScoreHint;
    @BindView(R.id.share_card_title)
    public TextView mShareCardTitle;
    @BindView(R.id.share_card_subtitle)
    public TextView mShareCardSubTitle;
    @BindView(R.id.share_card_abstract)
    public TextView mShareCardAbstract;
    @BindView(R.id.app_cover)
    public ImageView appCover;
    //书籍封面
    @BindView(R.id.book_cover)
    public ImageView bookCover;
    @BindView(R.id.book_cover_shadow)
    public View bookShadow;

    public ShareCardCoverView(Context context) {
        super(context);
        initView(context);
    }

    public ShareCardCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_card_cover, this, true);

        ButterKnife.bind(this, view);
    }

    /**
     * Only text colors change. Titles, rating grade and grade labels switch to white or gray at
     * full strength; abstract, no-score hint and unreleased text use 70% white or 70% black. The
     * cover image, mask and rating bar keep their look.
     */
    public final void applyTextColorTheme(boolean selected) {
        if (selected) {
            mShareCardTitle.setTextColor(Res.getColor(R.color.white));
            mShareCardSubTitle.setTextColor(Res.getColor(R.color.white));
            mShareCardAbstract.setTextColor(Res.getColor(R.color.white_transparent_70));
            mNoScoreHint.setTextColor(Res.getColor(R.color.white_transparent_70));
            mUnRelease.setTextColor(Res.getColor(R.color.white_transparent_70));
            mRatingGrade.setTextColor(Res.getColor(R.color.white));
            mDoubanGradeTitle.setTextColor(Res.getColor(R.color.white));
            mDoubanGradeHint.setTextColor(Res.getColor(R.color.white));
        } else {
            mShareCardTitle.setTextColor(Res.getColor(R.color.douban_gray));
            mShareCardSubTitle.setTextColor(Res.getColor(R.color.douban_gray));
            mShareCardAbstract.setTextColor(Res.getColor(R.color.black_transparent_70));
            mNoScoreHint.setTextColor(Res.getColor(R.color.black_transparent_70));
            mUnRelease.setTextColor(Res.getColor(R.color.black_transparent_70));
            mRatingGrade.setTextColor(Res.getColor(R.color.douban_gray));
            mDoubanGradeTitle.setTextColor(Res.getColor(R.color.douban_gray));
            mDoubanGradeHint.setTextColor(Res.getColor(R.color.douban_gray));
        }
    }

}
