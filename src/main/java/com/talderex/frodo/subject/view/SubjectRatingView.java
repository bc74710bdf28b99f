/*
 * Shows the rating area for a subject with a score: grade, star bar, rank bars, friend scores and
 * done/doing/wish counts. applyTheme colors the views, swaps the rating bar drawable and shows or
 * hides the score from subject.rating. It stores theme for the later rankView calls. bindRanks
 * writes the count line and, through bindFriends, installs the click handler for the whole view
 * and the friend score block. Both methods set ratingScoreLayout visibility and rankView's rank,
 * so the later call decides what shows.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectRatingView extends LinearLayout {
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.rank_view)
    SubjectRanksView rankView;
    @BindView(R.id.frequentation)
    TextView frequentation;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_flag)
    TextView titleFlag;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.rating_grade)
    TextView ratingGrade;
    @BindView(R.id.firend_score_count)
    TextView firendScoreCount;
    @BindView(R.id.firend_score)
    TextView firendScore;
    @BindView(R.id.friend_score_hint)
    TextView friendScoreHint;
    @BindView(R.id.friend_score_layout)
    LinearLayout friendScoreLayout;
    @BindView(R.id.firend1)
    CircleImageView firend1;
    @BindView(R.id.firend2)
    CircleImageView firend2;
    @BindView(R.id.firend3)
    CircleImageView firend3;
    @BindView(R.id.rating_score_layout)
    LinearLayout ratingScoreLayout;
    @BindView(R.id.divider)
    ImageView divider;
    /**
     * Saved by applyTheme and read only in its own rankView.updateScore calls.
     */
    int theme;

    public SubjectRatingView(Context context) {
        super(context);
    }

    public SubjectRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public final void applyTheme(int theme, LegacySubject subject) {
        this.theme = theme;
        Drawable drawable;
        // 1 为深色主题
        if (theme == 1) {
            title.setTextColor(Res.getColor(R.color.white));
            titleFlag.setTextColor(Res.getColor(R.color.white));
            arrow.setBackgroundResource(R.drawable.ic_arrow_forward_xs_white60);
            ratingGrade.setTextColor(Res.getColor(R.color.white));
            friendScoreHint.setTextColor(Res.getColor(R.color.white_transparent_50));
            firendScore.setTextColor(Res.getColor(R.color.white));
            firendScoreCount.setTextColor(Res.getColor(R.color.white_transparent_50));
            divider.setBackgroundColor(Res.getColor(R.color.white_transparent_10));
            frequentation.setTextColor(Res.getColor(R.color.white_transparent_40));
            drawable = Res.getDrawable(R.drawable.frodo_ratingbar_xsmall_subject_dark);
            // The new drawable gets the current drawable's bounds so it draws at the same size; it
            // is only installed on Lollipop and later, so older devices keep the original bar.
            drawable.setBounds(ratingBar.getProgressDrawable().getBounds());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ratingBar.setProgressDrawableTiled(drawable);
            }

        } else {
            title.setTextColor(Res.getColor(R.color.black_transparent_70));
            titleFlag.setTextColor(Res.getColor(R.color.black_transparent_70));
            arrow.setBackgroundResource(R.drawable.ic_arrow_forward_xs_black50);
            ratingGrade.setTextColor(Res.getColor(R.color.black_transparent_70));
            friendScoreHint.setTextColor(Res.getColor(R.color.black_transparent_40));
            firendScore.setTextColor(Res.getColor(R.color.black_transparent_70));
            firendScoreCount.setTextColor(Res.getColor(R.color.black_transparent_40));
            divider.setBackgroundColor(Res.getColor(R.color.black_transparent_8));
            frequentation.setTextColor(Res.getColor(R.color.black_transparent_40));
            drawable = Res.getDrawable(R.drawable.frodo_ratingbar_xsmall_subject_light);
            drawable.setBounds(ratingBar.getProgressDrawable().getBounds());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ratingBar.setProgressDrawableTiled(drawable);
            }
        }

        Rating rating = subject.rating;
        // The width handed to rankView.updateScore is 140 dp converted to pixels.
        int w120 = UIUtils.dpToPx(getContext(), 140);
        // A missing rating or a value of zero or below hides the score, friend block and arrow,
        // and passes a count of 0. For movie or tv the subject is cast to Movie, so those types
        // must arrive as Movie instances; the last argument is true only when the reason equals
        // the unreleased string.
        if (rating == null || rating.value <= 0.0f) {
            if ((TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv")) &&
                    TextUtils.equals(((Movie)subject).nullRatingReason, Res.getStringById(R.string.movie_null_score_reason_unrelease))) {
                ratingScoreLayout.setVisibility(GONE);
                friendScoreLayout.setVisibility(GONE);
                arrow.setVisibility(GONE);
                rankView.updateScore(this.theme, false, 0, w120, true);
                rankView.setRank(null);
            } else {
                ratingScoreLayout.setVisibility(GONE);
                friendScoreLayout.setVisibility(GONE);
                arrow.setVisibility(GONE);
                rankView.updateScore(this.theme, false, 0, w120, false);
                rankView.setRank(null);
            }
        } else {
            ratingScoreLayout.setVisibility(View.VISIBLE);
            Utils.bindRating(ratingBar, rating);
            // Building from the float's string form keeps its printed digits; setScale(1, 4)
            // rounds half-up to one decimal, so 8.25 becomes "8.3" and 7.0 stays "7.0".
            BigDecimal dec = new BigDecimal(String.valueOf(rating.value));
            ratingGrade.setText(dec.setScale(1, 4).toString());
            rankView.updateScore(this.theme, false, rating.count, w120, false);
        }
    }

    public final void bindRanks(RatingRanks ranks, LegacySubject subject, boolean isDouListReorderMode) {
        // A null ranks returns before bindFriends, so neither the click handler nor the rank stats
        // are set.
        if (ranks == null) {
            return;
        }
        this.bindFriends(ranks, subject, isDouListReorderMode);
        // Ranks flagged fromSkynet show no count line and no divider.
        if (ranks.fromSkynet) {
            this.frequentation.setVisibility(GONE);
            this.divider.setVisibility(GONE);
        } else {
            // Segments are a formatted count, 人 and a type label, separated by four spaces. A book
            // gets done, doing and wish segments, while a movie gets only done and wish, because
            // the doing segment is limited to the subTypes tv, book, music and game.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(com.talderex.frodo.baseproject.util.Utils.formatCount(ranks.doneCount));
            stringBuilder.append("人");
            stringBuilder.append(this.getContext().getString(Utils.getRatedLabelResId(subject)));
            stringBuilder.append("    ");
            if (TextUtils.equals(subject.subType, "tv") || TextUtils.equals(subject.subType, "book") ||
                    TextUtils.equals(subject.subType, "music") || TextUtils.equals(subject.subType, "game")) {
                stringBuilder.append(com.talderex.frodo.baseproject.util.Utils.formatCount(ranks.doingCount));
                stringBuilder.append("人").append(this.getContext().getString(Utils.getDoingLabelResId(subject))).append("    ");
            }
            stringBuilder.append(com.talderex.frodo.baseproject.util.Utils.formatCount(ranks.wishCount)).append("人");
            stringBuilder.append(this.getContext().getString(Utils.getWishLabelResId(subject)));
            this.divider.setVisibility(View.VISIBLE);
            this.frequentation.setVisibility(View.VISIBLE);
            this.frequentation.setText(stringBuilder);
        }
    }

    /**
     * The whole view opens the interests list with flag 2 only when ranks is fromSkynet, following
     * is present and reorder mode is on; every other click uses flag 0. Each click logs
     * click_rating with has_rating "yes", and fromSkynet ranks also log a skynet event with
     * has_friend.
     */
    private void bindFriends(final RatingRanks ranks, final LegacySubject subject, final boolean isDouListReorderMode) {

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ranks.fromSkynet && ranks.following != null && isDouListReorderMode) {
                    SubjectInterestsActivity.startBySubject((Activity) SubjectRatingView.this.getContext(), subject, 2);
                } else {
                    SubjectInterestsActivity.startBySubject((Activity) getContext(), subject, 0);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("item_type", subject.type);
                    jsonObject.put("subject_id", subject.id);
                    jsonObject.put("has_rating", "yes");
                    Tracker.trackEvent(getContext(), "click_rating", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ranks.fromSkynet) {
                    boolean hasFriend = ranks.following != null;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("has_friend", hasFriend ? "true" : "false");
                        Tracker.trackEvent(AppContext.getApplication(), "skynet_event_rating_clicked", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if(ranks == null) {
            friendScoreLayout.setVisibility(View.GONE);
            rankView.setRank(null);
            return;
        }

        // The friend block needs both following data and reorder mode. It forces ratingScoreLayout
        // visible even if applyTheme hid it for a missing score, and sets a 7 dp right margin on
        // it.
        if (ranks.following != null && isDouListReorderMode) {
            ratingScoreLayout.setVisibility(View.VISIBLE);
            MarginLayoutParams lp = (MarginLayoutParams) ratingScoreLayout.getLayoutParams();
            lp.rightMargin = UIUtils.dpToPx(getContext(), 7);
            ratingScoreLayout.setLayoutParams(lp);

            friendScoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.trackEvent(getContext(), "click_friend_rate");
                    SubjectInterestsActivity.startBySubject((Activity) SubjectRatingView.this.getContext(), subject, 2);
                }
            });
            friendScoreLayout.setVisibility(View.VISIBLE);
            BigDecimal firendScoreStr = new BigDecimal(String.valueOf(ranks.following.value));
            // The friend average uses the same half-up, one-decimal rounding as the main grade;
            // the count is shown as a raw integer.
            firendScore.setText(Res.getFormattedString(R.string.friend_average_score, firendScoreStr.setScale(1, 4).toString()));
            firendScoreCount.setText(String.valueOf(ranks.following.count));

            // A null users list leaves the three avatars as they were, while an empty list hides
            // all three; otherwise the first one to three users fill the slots in order.
            if (ranks.following.users != null) {
                if (ranks.following.users.size() >= 3) {
                    firend1.setVisibility(View.VISIBLE);
                    firend2.setVisibility(View.VISIBLE);
                    firend3.setVisibility(View.VISIBLE);

                    ImageLoaderManager.load(ranks.following.users.get(0).avatar).into(firend1, null);
                    ImageLoaderManager.load(ranks.following.users.get(1).avatar).into(firend2, null);
                    ImageLoaderManager.load(ranks.following.users.get(2).avatar).into(firend3, null);
                } else if (ranks.following.users.size() >= 2) {
                    firend1.setVisibility(View.VISIBLE);
                    firend2.setVisibility(View.VISIBLE);
                    firend3.setVisibility(View.GONE);

                    ImageLoaderManager.load(ranks.following.users.get(0).avatar).into(firend1, null);
                    ImageLoaderManager.load(ranks.following.users.get(1).avatar).into(firend2, null);
                } else if (ranks.following.users.size() > 0) {
                    firend1.setVisibility(View.VISIBLE);
                    firend2.setVisibility(View.GONE);
                    firend3.setVisibility(View.GONE);

                    ImageLoaderManager.load(ranks.following.users.get(0).avatar).into(firend1, null);
                } else {
                    firend1.setVisibility(View.GONE);
                    firend2.setVisibility(View.GONE);
                    firend3.setVisibility(View.GONE);
                }
            }

            // The maximum rank bar width is 60 dp for fromSkynet ranks and 100 dp otherwise, and
            // it changes only when the friend block is shown.
            if (ranks.fromSkynet) {
                rankView.setMaxScoreBarWidth(UIUtils.dpToPx(getContext(), 60));
            } else {
                rankView.setMaxScoreBarWidth(UIUtils.dpToPx(getContext(), 100));
            }
        } else {
            friendScoreLayout.setVisibility(View.GONE);
        }
        // This runs whenever ranks is non-null, so it replaces the null rank applyTheme sets for
        // an unrated subject if bindRanks runs after it.
        rankView.setRank(ranks.stats);
    }
}
