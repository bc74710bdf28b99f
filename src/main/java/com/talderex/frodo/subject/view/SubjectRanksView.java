/*
 * Shows a five-row rating distribution, with a star icon, a background track, a bar sized to the
 * row's share and an optional percentage per row, plus a label for the total count. The
 * constructor reads star_mode before init() inflates the layout, binds the rows and picks icon
 * sizes and indents. updateScore() stores the theme and the text flag, tints the stars and then
 * sizes the tracks through setMaxScoreBarWidth(). setRank() reads showScoreText and
 * maxScoreBarWidth, so it has to run after updateScore() for the bars and texts to match the
 * latest settings.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class SubjectRanksView extends LinearLayout {

    float maxRank = 0;
    /**
     * Full track width in pixels, stored by setMaxScoreBarWidth() and multiplied by each fraction
     * in setRank(); while it is still 0, every bar gets width 0.
     */
    int maxScoreBarWidth = 0;
    /**
     * Stored by updateScore() and read by setRank() to decide whether the percentage texts get
     * filled in.
     */
    boolean showScoreText = false;
    /**
     * A value of 1 selects the dark drawables and colours; any other value selects the light ones.
     */
    int theme;

    /**
     * starMode is compared against this value: 0 gives the small star icons, 7dp indent steps and
     * 6dp bars, and any other value gives the large icons, 10dp steps and 8dp bars.
     */
    int defaultStarMode = 0;
    @SuppressWarnings("unused")
    int starModeLarge = 1;
    /**
     * Taken from the star_mode XML attribute with a default of 0; the code-only constructor leaves
     * it at 0.
     */
    int starMode = 0;

    /**
     * Has no attributes to read, so starMode stays 0 and init() builds the small-star layout.
     */
    public SubjectRanksView(Context context) {
        super(context);
        init();
    }

    public SubjectRanksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * starMode must be read before init() runs, because init() chooses icons and margins from it
     * just once; if init() ran first, the layout would always be built in the default mode.
     */
    public SubjectRanksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubjectRanksView,
                    defStyleAttr, 0);
            starMode = a.getInt(R.styleable.SubjectRanksView_star_mode, 0);
            // Hands the TypedArray back to the framework's pool, since it is not needed after
            // star_mode is read.
            a.recycle();
        }
        init();
    }

    /**
     * ButterKnife.bind() in init() fills these fields; row n consists of star n, track progressBg
     * n, bar progress n and text star n text, with n from 1 to 5.
     */
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.star5)
    ImageView star5;
    @BindView(R.id.progress_bg5)
    FrameLayout progressBg5;
    @BindView(R.id.progress5)
    View progress5;
    @BindView(R.id.star5text)
    TextView star5text;
    @BindView(R.id.star4)
    ImageView star4;
    @BindView(R.id.progress_bg4)
    FrameLayout progressBg4;
    @BindView(R.id.progress4)
    View progress4;
    @BindView(R.id.star4text)
    TextView star4text;
    @BindView(R.id.star3)
    ImageView star3;
    @BindView(R.id.progress_bg3)
    FrameLayout progressBg3;
    @BindView(R.id.progress3)
    View progress3;
    @BindView(R.id.star3text)
    TextView star3text;
    @BindView(R.id.star2)
    ImageView star2;
    @BindView(R.id.progress_bg2)
    FrameLayout progressBg2;
    @BindView(R.id.progress2)
    View progress2;
    @BindView(R.id.star2text)
    TextView star2text;
    @BindView(R.id.star1)
    ImageView star1;
    @BindView(R.id.progress_bg1)
    FrameLayout progressBg1;
    @BindView(R.id.progress1)
    View progress1;
    @BindView(R.id.star1text)
    TextView star1text;
    @BindView(R.id.score_count)
    TextView mScoreCount;

    /**
     * Inflates the rows into this view (attachToRoot true) and then binds them; binding has to
     * come after inflation because the ids are looked up among the new children.
     */
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_scores, this, true);
        ButterKnife.bind(this, this);

        // The star4 to star1 rows are indented by growing left margins so the icons form a
        // staircase: 7, 14, 21, 28 dp in default mode, or 10, 20, 30, 40 dp for large stars; star5
        // keeps its margins from the layout.
        if (starMode == defaultStarMode) {
            star5.setImageResource(R.drawable.ic_subject_rank_star5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 7);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star4.setLayoutParams(lp);
            star4.setImageResource(R.drawable.ic_subject_rank_star4);

            lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 14);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star3.setLayoutParams(lp);
            star3.setImageResource(R.drawable.ic_subject_rank_star3);

            lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 21);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star2.setLayoutParams(lp);
            star2.setImageResource(R.drawable.ic_subject_rank_star2);

            lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 28);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star1.setLayoutParams(lp);
            star1.setImageResource(R.drawable.ic_subject_rank_star1);
        } else {
            star5.setImageResource(R.drawable.ic_subject_rank_star5_large);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 10);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star4.setLayoutParams(lp);
            star4.setImageResource(R.drawable.ic_subject_rank_star4_large);

            lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 20);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star3.setLayoutParams(lp);
            star3.setImageResource(R.drawable.ic_subject_rank_star3_large);

            lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 30);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star2.setLayoutParams(lp);
            star2.setImageResource(R.drawable.ic_subject_rank_star2_large);

            lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dp2px(getContext(), 40);
            lp.rightMargin = UIUtils.dp2px(getContext(), 5);
            star1.setLayoutParams(lp);
            star1.setImageResource(R.drawable.ic_subject_rank_star1_large);
        }
    }

    /**
     * Stores the width for setRank() and applies it to all five tracks; a single LayoutParams
     * instance is shared by the five track views.
     */
    public void setMaxScoreBarWidth(int width) {
        maxScoreBarWidth = width;

        LinearLayout.LayoutParams layoutParams;
        if (starMode == defaultStarMode) {
            layoutParams = new LinearLayout.LayoutParams(maxScoreBarWidth,
            UIUtils.dp2px(getContext(), 6));
        } else {
            layoutParams = new LinearLayout.LayoutParams(maxScoreBarWidth,
                    UIUtils.dp2px(getContext(), 8));
        }
        progressBg5.setLayoutParams(layoutParams);
        progressBg4.setLayoutParams(layoutParams);
        progressBg3.setLayoutParams(layoutParams);
        progressBg2.setLayoutParams(layoutParams);
        progressBg1.setLayoutParams(layoutParams);
    }

    /**
     * Sets the count label, the visibility of the percentage texts, the track drawables, the label
     * colour and the star tint, and finally the track width; a count of 0 hides the label
     * entirely.
     */
    public final void updateScore(int mTheme, boolean showScoreText, int count,
                            int maxScoreBarWidth, boolean isInRatingArea) {
        if (count == 0) {
            mScoreCount.setVisibility(GONE);
        } else {
            String s = Res.getFormattedString(R.string.subject_score_count, count);
            mScoreCount.setText(s);
            mScoreCount.setVisibility(VISIBLE);
        }

        theme = mTheme;
        this.showScoreText = showScoreText;

        if (this.showScoreText) {
            star5text.setVisibility(VISIBLE);
            star4text.setVisibility(VISIBLE);
            star3text.setVisibility(VISIBLE);
            star2text.setVisibility(VISIBLE);
            star1text.setVisibility(VISIBLE);
        } else {
            star5text.setVisibility(GONE);
            star4text.setVisibility(GONE);
            star3text.setVisibility(GONE);
            star2text.setVisibility(GONE);
            star1text.setVisibility(GONE);
        }

        if (theme == 1) {
            progressBg5.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_dark);
            progressBg4.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_dark);
            progressBg3.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_dark);
            progressBg2.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_dark);
            progressBg1.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_dark);
            mScoreCount.setTextColor(Res.getColor(R.color.subject_score_count_text_dark));
            setStars(Res.getColor(R.color.white_transparent_50));
        } else {
            progressBg5.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_light);
            progressBg4.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_light);
            progressBg3.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_light);
            progressBg2.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_light);
            progressBg1.setBackgroundResource(R.drawable.bg_subject_rank_progress_bg_light);
            mScoreCount.setTextColor(Res.getColor(R.color.subject_score_count_text_light));
            setStars(Res.getColor(R.color.black_transparent_40));
        }

        // The star tint chosen here is the one that stays: outside the rating area it is 50% white
        // or 40% black, inside it is 10% white or 8% black, which gives fainter stars.
        if (!isInRatingArea) {
            if (theme == 1) {
                setStars(Res.getColor(R.color.white_transparent_50));
            } else {
                setStars(Res.getColor(R.color.black_transparent_40));
            }
        } else {
            if (theme == 1) {
                setStars(Res.getColor(R.color.white_transparent_10));
            } else {
                setStars(Res.getColor(R.color.black_transparent_8));
            }
        }

        // Runs last so that maxScoreBarWidth holds the new value before any later setRank() call
        // multiplies by it.
        setMaxScoreBarWidth(maxScoreBarWidth);
    }

    /**
     * SRC_IN keeps each icon's alpha shape and fills it with the given colour, so a single colour
     * repaints all five drawables.
     */
    private void setStars(int color) {
        star5.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        star4.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        star3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        star2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        star1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Entry i holds the share of (i+1)-star ratings as a fraction from 0 to 1, so entry 0 drives
     * row 1 and entry 4 drives row 5; entries past index 4 fall through the if chains, and rows
     * without an entry keep their earlier size and text. A null or empty list hides all five bars
     * and changes nothing else.
     */
    public void setRank(ArrayList<Float> rank) {
        if (rank == null || rank.size() == 0) {
            progress1.setVisibility(GONE);
            progress2.setVisibility(GONE);
            progress3.setVisibility(GONE);
            progress4.setVisibility(GONE);
            progress5.setVisibility(GONE);
            return;
        }
        progress1.setVisibility(VISIBLE);
        progress2.setVisibility(VISIBLE);
        progress3.setVisibility(VISIBLE);
        progress4.setVisibility(VISIBLE);
        progress5.setVisibility(VISIBLE);

        for (int i = 0; i < rank.size(); i++) {
            maxRank = Math.max(maxRank, rank.get(i));
        }

        // The percentage texts are only written when updateScore() enabled them, so that call has
        // to come first.
        if (showScoreText) {
            for (int i = rank.size() - 1; i >= 0; i--) {
                int index = i + 1;
                float rating = rank.get(i);
                // The percent formatter multiplies by 100, and a minimum of one fraction digit
                // also raises the maximum to one, so 0.4567 becomes "45.7%" and 0.45 becomes
                // "45.0%" in an English locale.
                NumberFormat nf = NumberFormat.getPercentInstance();
                nf.setMinimumFractionDigits(1);
                String ranking = nf.format(rating);
                if (index == 5) {
                    star5text.setText(ranking);
                } else if (index == 4) {
                    star4text.setText(ranking);
                } else if (index == 3) {
                    star3text.setText(ranking);
                } else if (index == 2) {
                    star2text.setText(ranking);
                } else if (index == 1) {
                    star1text.setText(ranking);
                }
            }
        }

        for (int i = rank.size() - 1; i >= 0; i--) {
            int index = i + 1;
            // The cast truncates: a maxScoreBarWidth of 200 and a fraction of 0.4567 give 91.34,
            // so the bar is 91 px wide inside its track.
            int width = (int) (rank.get(i) * maxScoreBarWidth);
            FrameLayout.LayoutParams layoutParams;
            if (starMode == defaultStarMode) {
                layoutParams = new FrameLayout.LayoutParams(width,
                UIUtils.dp2px(getContext(), 6));
            } else {
                layoutParams = new FrameLayout.LayoutParams(width,
                        UIUtils.dp2px(getContext(), 8));
            }

            if (index == 5) {
                progress5.setLayoutParams(layoutParams);
                progress5.setBackgroundResource(R.drawable.bg_subject_rank_progress);
            } else if (index == 4) {
                progress4.setLayoutParams(layoutParams);
                progress4.setBackgroundResource(R.drawable.bg_subject_rank_progress);
            } else if (index == 3) {
                progress3.setLayoutParams(layoutParams);
                progress3.setBackgroundResource(R.drawable.bg_subject_rank_progress);
            } else if (index == 2) {
                progress2.setLayoutParams(layoutParams);
                progress2.setBackgroundResource(R.drawable.bg_subject_rank_progress);
            } else if (index == 1) {
                progress1.setLayoutParams(layoutParams);
                progress1.setBackgroundResource(R.drawable.bg_subject_rank_progress);
            }
        }
    }
}
