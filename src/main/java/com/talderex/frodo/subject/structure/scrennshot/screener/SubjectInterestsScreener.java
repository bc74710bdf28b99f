/*
 * Builds a tall share image of a subject's popular interests. Call setData before prepareContent,
 * because prepareContent reads interestList.total and interestList.interests, and in the rated
 * branch it also reads ratingRanks. prepareContent fills a header with the overall score, friends'
 * average and type-rank percentages, then places that header and one row per interest in an
 * off-screen RecyclerView. It measures the list at the fixed width, drops rows from the end until
 * the list fits under a height cap, and 150 ms later hands the view to the screenshot callback.
 * InterestsAdapter puts the header at position 0 and shifts every interest down by one.
 */
package com.talderex.frodo.subject.structure.scrennshot.screener;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.baseproject.screenshot.screener.AbstractScreener;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.LabelSpan;
import com.talderex.frodo.subject.structure.scrennshot.ShareUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.SubjectRanksView;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SubjectInterestsScreener extends AbstractScreener {

    /**
     * Supplied once by the constructor; its rating, type and bodyBgColor decide which header
     * blocks show, the colours, and whether rows show vote views.
     */
    LegacySubject subject;

    InterestList interestList;
    RatingRanks ratingRanks;

    RecyclerView recyclerView;
    InterestsAdapter adapter;

    /**
     * Set in prepareContent and read by trimListToHeight as the largest measured list height it
     * allows.
     */
    int maxListHeight;
    /**
     * Assigned only in the rated branch; the unrated branches pass whatever it holds, which is 0
     * on a first call.
     */
    int ratingCount;

    Context hostContext;

    public SubjectInterestsScreener(Context context, ShareCardView shareCardView,
                                       GetScreenShotInterface screenShotCallback, int width, LegacySubject subject) {
        super(context, shareCardView, screenShotCallback, width);
        this.subject = subject;
    }

    /**
     * Only stores the references, with no null checks; prepareContent dereferences them later.
     */
    public final void setData(RatingRanks ratingRanks, InterestList interestList) {
        this.ratingRanks = ratingRanks;
        this.interestList = interestList;
    }

    @Override
    public final void prepareContent() {
        hostContext = context;
        // With no parent given, layout params from the XML root are not applied here;
        // onBindViewHolder sets width and height params on the header instead.
        View headerView = LayoutInflater.from(context).inflate(R.layout.view_subject_interests_header, null);
        TextView title = headerView.findViewById(R.id.title);
        LinearLayout header_body = headerView.findViewById(R.id.header_body);
        LinearLayout rating_score_layout = headerView.findViewById(R.id.rating_score_layout);
        TextView ratingGrade = headerView.findViewById(R.id.rating_grade);
        RatingBar ratingBar = headerView.findViewById(R.id.ratingBar);
        LinearLayout no_score_layout = headerView.findViewById(R.id.no_score_layout);
        TextView un_release = headerView.findViewById(R.id.un_release);
        SubjectRanksView rankView = headerView.findViewById(R.id.rank_view);
        LinearLayout friend_score_layout = headerView.findViewById(R.id.friend_score_layout);
        headerView.findViewById(R.id.friend_score_hint);
        TextView firend_score = headerView.findViewById(R.id.firend_score);
        CircleImageView firend1 = headerView.findViewById(R.id.firend1);
        CircleImageView firend2 = headerView.findViewById(R.id.firend2);
        CircleImageView firend3 = headerView.findViewById(R.id.firend3);
        TextView firend_score_count = headerView.findViewById(R.id.firend_score_count);
        LinearLayout compare_layout = headerView.findViewById(R.id.compare_layout);
        TextView compare1 = headerView.findViewById(R.id.compare1);
        TextView compare2 = headerView.findViewById(R.id.compare2);
        RecyclerToolBarImpl toolbar_impl = headerView.findViewById(R.id.toolbar_impl);
        RelativeLayout friend_and_compare_layout = headerView.findViewById(R.id.friend_and_compare_layout);

        title.setVisibility(View.GONE);


        toolbar_impl.setVisibility(View.VISIBLE);

        // The subtitle count comes from interestList.total, not from the number of rows kept after
        // trimming.
        toolbar_impl.setTitleWithSubtitle(hostContext.getString(R.string.title_hot_interest),
                hostContext.getString(R.string.subject_interest_count, interestList.total));

        ((TextView) headerView.findViewById(R.id.no_score_hint2)).setText(
                Res.getFormattedString(R.string.subject_no_score_hint2, Res.getStringById(Utils.getRatingLabelResId(subject))));
        // The stored colour has no leading '#', so one is prepended; a string that parseColor
        // cannot read makes it throw.
        if (!TextUtils.isEmpty(subject.bodyBgColor)) {
            header_body.setBackgroundColor(Color.parseColor("#" + subject.bodyBgColor));
        }

        Rating rating = subject.rating;
        // Three cases follow: a positive score shows the full rating block, an unscored movie or
        // tv subject shows either the unreleased label or the no-score hint, and any other
        // unscored subject shows the no-score hint.
        if (rating != null && rating.value > 0) {
            rating_score_layout.setVisibility(View.VISIBLE);
            no_score_layout.setVisibility(View.GONE);
            un_release.setVisibility(View.GONE);
            Utils.bindRating(ratingBar, rating);
            // ratingCount is stored before updateScore so the call below receives this subject's
            // count.
            ratingCount = rating.count;
            // Going through String.valueOf keeps the decimal digits as printed before rounding
            // half up to one place; for example 8.45 becomes "8.5" and 7 becomes "7.0".
            BigDecimal decimal = new BigDecimal(String.valueOf(rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
            ratingGrade.setText(decimal.toString());
            rankView.updateScore(0, true, ratingCount, UIUtils.dip2px(context, 140.0f), false);

            if (ratingRanks.following != null && ratingRanks.following != null) {
                friend_score_layout.setVisibility(View.VISIBLE);
                BigDecimal friendDecimal = new BigDecimal(String.valueOf(ratingRanks.following.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                firend_score.setText(Res.getFormattedString(R.string.friend_average_score, friendDecimal.toString()));

                // When users is null, the three avatar views keep the visibility they had in the
                // inflated layout.
                firend_score_count.setText(String.valueOf(ratingRanks.following.count));
                // The number of avatars shown follows the list size: three or more fill all three
                // slots from the first entries, two fill two, one fills one, and an empty list
                // hides all three.
                if (ratingRanks.following.users != null) {
                    if (ratingRanks.following.users.size() >= 3) {
                        firend1.setVisibility(View.VISIBLE);
                        firend2.setVisibility(View.VISIBLE);
                        firend3.setVisibility(View.VISIBLE);
                        ImageLoaderManager.load(ratingRanks.following.users.get(0).avatar).into(firend1, null);
                        ImageLoaderManager.load(ratingRanks.following.users.get(1).avatar).into(firend2, null);
                        ImageLoaderManager.load(ratingRanks.following.users.get(2).avatar).into(firend3, null);
                    } else if (ratingRanks.following.users.size() >= 2) {
                        firend1.setVisibility(View.VISIBLE);
                        firend2.setVisibility(View.VISIBLE);
                        firend3.setVisibility(View.GONE);
                        ImageLoaderManager.load(ratingRanks.following.users.get(0).avatar).into(firend1, null);
                        ImageLoaderManager.load(ratingRanks.following.users.get(1).avatar).into(firend2, null);
                    } else if (ratingRanks.following.users.size() > 0) {
                        firend1.setVisibility(View.VISIBLE);
                        firend2.setVisibility(View.GONE);
                        firend3.setVisibility(View.GONE);
                        ImageLoaderManager.load(ratingRanks.following.users.get(0).avatar).into(firend1, null);
                    } else {
                        firend1.setVisibility(View.GONE);
                        firend2.setVisibility(View.GONE);
                        firend3.setVisibility(View.GONE);
                    }
                }
            } else {
                friend_score_layout.setVisibility(View.GONE);
            }

            rankView.setRank(ratingRanks.stats);
            // At most the first two type ranks are shown. Each rank is formatted as a percent with
            // no fraction digits, so 0.874 becomes "87%".
            if (ratingRanks.typeRanks != null && ratingRanks.typeRanks.size() > 0) {
                compare_layout.setVisibility(View.VISIBLE);
                if (ratingRanks.typeRanks.size() >= 2) {
                    NumberFormat percent = NumberFormat.getPercentInstance();
                    percent.setMaximumFractionDigits(0);
                    String percent1 = percent.format(ratingRanks.typeRanks.get(0).rank);
                    compare1.setText(Res.getFormattedString(R.string.type_ranks_info, percent1, ratingRanks.typeRanks.get(0).type));
                    NumberFormat.getPercentInstance().setMaximumFractionDigits(0);
                    String percent2 = percent.format(ratingRanks.typeRanks.get(1).rank);
                    compare2.setVisibility(View.VISIBLE);
                    compare2.setText(Res.getFormattedString(R.string.type_ranks_info, percent2, ratingRanks.typeRanks.get(1).type));
                } else {
                    NumberFormat percent = NumberFormat.getPercentInstance();
                    percent.setMaximumFractionDigits(0);
                    String percent1 = percent.format(ratingRanks.typeRanks.get(0).rank);
                    compare1.setText(Res.getFormattedString(R.string.type_ranks_info, percent1, ratingRanks.typeRanks.get(0).type));
                    compare2.setVisibility(View.GONE);
                }
            } else {
                compare_layout.setVisibility(View.GONE);
            }

            // The wrapper around the friend and compare blocks is collapsed only when both are
            // hidden, so it leaves no empty gap; the unscored branches hide it directly.
            if (compare_layout.getVisibility() == View.GONE && friend_score_layout.getVisibility() == View.GONE) {
                friend_and_compare_layout.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv")) {
            // An unscored movie or tv whose reason text equals the localized unreleased reason
            // shows the unreleased label in place of the no-score hint.
            if (TextUtils.equals(((Movie) subject).nullRatingReason, Res.getStringById(R.string.movie_null_score_reason_unrelease))) {
                rating_score_layout.setVisibility(View.GONE);
                friend_and_compare_layout.setVisibility(View.GONE);
                no_score_layout.setVisibility(View.GONE);
                un_release.setVisibility(View.VISIBLE);
                friend_score_layout.setVisibility(View.GONE);
                // Both unscored paths pass true as the last updateScore argument, where the rated
                // path passes false, and setRank(null) clears any rank data.
                rankView.updateScore(0, true, ratingCount, UIUtils.dip2px(context, 140.0f), true);
                rankView.setRank(null);
            } else {
                rating_score_layout.setVisibility(View.GONE);
                no_score_layout.setVisibility(View.VISIBLE);
                friend_and_compare_layout.setVisibility(View.GONE);
                un_release.setVisibility(View.GONE);
                friend_score_layout.setVisibility(View.GONE);
                rankView.updateScore(0, true, ratingCount, UIUtils.dip2px(context, 140.0f), true);
                rankView.setRank(null);
            }
        } else {
            rating_score_layout.setVisibility(View.GONE);
            no_score_layout.setVisibility(View.VISIBLE);
            friend_and_compare_layout.setVisibility(View.GONE);
            un_release.setVisibility(View.GONE);
            friend_score_layout.setVisibility(View.GONE);
            rankView.updateScore(0, true, ratingCount, UIUtils.dip2px(context, 140.0f), true);
            rankView.setRank(null);
        }

        // The list is never attached to a window; it is sized by hand below and then handed to the
        // screenshot callback.
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Height cap in pixels. At a density of 3 it is roughly 15000 − 753 = 14247 px.
        maxListHeight = UIUtils.dip2px(context, 5000) - UIUtils.dip2px(context, 251);

        adapter = new InterestsAdapter(context, headerView);
        recyclerView.setAdapter(adapter);
        // The interests become adapter data after the header slot, so the header sits at position
        // 0.
        adapter.addAll2(interestList.interests);

        // measure, then drop items until the list fits
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width is exact and height unspecified, so the measured height follows the rows instead
        // of a parent limit. layout then gives the list bounds at that height, and the
        // LayoutParams record the same height.
        recyclerView.layout(0, 0, width, recyclerView.getMeasuredHeight());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerView.getMeasuredHeight());
        recyclerView.setLayoutParams(layoutParams);

        // Trimming starts from the height just measured, so a list that already fits is left as
        // is.
        trimListToHeight(recyclerView.getMeasuredHeight());
        if (!TextUtils.isEmpty(subject.bodyBgColor)) {
            recyclerView.setBackgroundColor(Color.parseColor("#" + subject.bodyBgColor));
        }

        // new Handler() posts to the calling thread's Looper. After 150 ms the list is passed to
        // layoutCards, then onContentHeightSized(false) runs. Neither runs if screenShotCallback
        // is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenShotCallback != null) {
                    List<View> views = new ArrayList<>();
                    views.add(recyclerView);
                    screenShotCallback.layoutCards(views);
                    onContentHeightSized(false);
                }
            }
        }, 150);
    }

    // removes items from the end and re-measures until the list is no taller than maxListHeight
    private void trimListToHeight(int height) {
        // Each pass drops the last interest, re-measures and lays out the list again. Example:
        // with a cap of 14247, a height of 15500 drops one row and measures again, and so on until
        // the height is at or below the cap. The header is not part of data, so it is never
        // removed.
        while (height > maxListHeight) {
            adapter.data.remove(adapter.data.size() - 1);
            adapter.notifyDataSetChanged();
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            recyclerView.layout(0, 0, width, recyclerView.getMeasuredHeight());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerView.getMeasuredHeight());
            recyclerView.setLayoutParams(layoutParams);
            height = recyclerView.getMeasuredHeight();
        }
    }

    /**
     * Binds the share card for the interests card type with this subject; the list content is not
     * touched.
     */
    @Override
    public final void hideCardDecorations() {
        // share card
        ShareUtils.bindShareCardView(ScreenShotUtils.interestsType, subject, null, false, false, false, shareCard);
    }

    /**
     * Nothing is freed here; the header, list and adapter stay referenced by the fields until this
     * object is dropped.
     */
    @Override
    public final void release() {

    }

    /**
     * Wraps the header view that was inflated in prepareContent, so every header holder shares
     * that single view instance.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        View headerView;

        public HeaderViewHolder(View linearLayout) {
            super(linearLayout);
            headerView = linearLayout;
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor; a missing id in the row layout
     * throws there.
     */
    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.overflow_menu)
        ImageView menu;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.interest_content)
        AutoLinkTextView content;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.vote_text_view)
        LottieAnimationView voteTextView;
        @BindView(R.id.ic_vote_img)
        ImageView voteImg;
        @BindView(R.id.vote_count)
        TextView voteCount;
        @BindView(R.id.extra_info)
        TextView info;

        public ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Puts one header slot ahead of the data, so adapter position n shows data item n − 1 and
     * position 0 shows the header.
     */
    class InterestsAdapter extends RecyclerArrayAdapter {

        View headerView;

        public InterestsAdapter(Context context, View headerView) {
            super(context);
            this.headerView = headerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only position 0 reports view type 0, so at most one header holder is built from the
            // single header view.
            if (viewType == 0) {
                return new HeaderViewHolder(headerView);
            }

            return new ListItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_interest, parent, false));
        }

        /**
         * Maps an adapter position to data; position 3 returns data item 2, and the header
         * position returns null.
         */
        private Interest getInterest(int position) {
            if (position == 0) {
                return null;
            }

            return (Interest) super.getItem(position - 1);
        }

        @Override
        public int getItemCount() {
            // The +1 is the header slot; with empty data the count is 1 and only the header shows.
            return getDataCount() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null interest comes only from position 0, which always gets a HeaderViewHolder, so
            // this branch never sees null from getInterest.
            if (holder instanceof ListItemViewHolder) {
                Interest interest = getInterest(position);
                // Followed users get a small label appended after their name through
                // appendFlagText.
                if (interest.user.followed) {
                    ((ListItemViewHolder) holder).name.setText(appendFlagText(context, interest.user.name,
                            context.getString(R.string.subject_follow_flag)));
                } else {
                    ((ListItemViewHolder) holder).name.setText(interest.user.name);
                }

                ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;

                // Made visible first because holders are reused, then hidden again when there is
                // no rating or its value is below 1.
                listItemViewHolder.ratingBar.setVisibility(View.VISIBLE);
                if (interest.rating == null || interest.rating.value < 1) {
                    listItemViewHolder.ratingBar.setVisibility(View.GONE);
                } else {
                    Utils.bindRating(listItemViewHolder.ratingBar, interest.rating);
                }
                listItemViewHolder.info.setText(Utils.joinPlatformNames(interest.platforms));
                listItemViewHolder.content.setText(interest.comment);
                ImageLoaderManager.loadAvatar(interest.user.avatar, interest.user.gender).resizeDimen(R.dimen.avatar_review, R.dimen.avatar_review).centerCrop().into(listItemViewHolder.avatar, null);
                // Drama subjects hide all three vote views. Other types show the vote icon and
                // count and keep the Lottie view hidden, with a gray icon marking items already
                // voted.
                if (TextUtils.equals(subject.type, "drama")) {
                    listItemViewHolder.voteTextView.setVisibility(View.GONE);
                    listItemViewHolder.voteImg.setVisibility(View.GONE);
                    listItemViewHolder.voteCount.setVisibility(View.GONE);
                } else {
                    listItemViewHolder.voteImg.setVisibility(View.VISIBLE);
                    listItemViewHolder.voteTextView.setVisibility(View.GONE);
                    listItemViewHolder.voteCount.setVisibility(View.VISIBLE);
                    listItemViewHolder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(interest.voteCount));
                    if (!interest.isVoted) {
                        listItemViewHolder.voteImg.setBackgroundResource(R.drawable.ic_vote_small);
                    } else {
                        listItemViewHolder.voteImg.setVisibility(View.VISIBLE);
                        listItemViewHolder.voteImg.setBackgroundResource(R.drawable.ic_vote_gray_50);
                        listItemViewHolder.voteTextView.setVisibility(View.GONE);
                    }
                }

                // The overflow menu is hidden on every row of this list.
                listItemViewHolder.menu.setVisibility(View.GONE);
                listItemViewHolder.time.setText(TimeUtils.formatMonthDay(interest.createTime));

                listItemViewHolder.content.setVisibility(View.VISIBLE);
            } else if (holder instanceof HeaderViewHolder) {
                // Width MATCH_PARENT and height WRAP_CONTENT are set on each bind; these are the
                // params the header did not get when it was inflated without a parent.
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((HeaderViewHolder) holder).headerView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Overridden so that callers passing an adapter position get the item shifted by one, and
         * null for the header.
         */
        @Override
        public final Object getItem(int position) {
            return getInterest(position);
        }
    }

    /**
     * Appends flag to title and styles only the flag's characters with a LabelSpan. For example, a
     * 5-character title with a 2-character flag gives a span over offsets 5 to 7. A null or empty
     * flag returns the title unchanged.
     */
    private static CharSequence appendFlagText(Context context, String title, String flag) {
        if (!TextUtils.isEmpty(flag)) {
            int textColor = Res.getColor(R.color.black_transparent_40);
            int radius = UIUtils.dip2px(context, 1f);
            int paddingHorizontal = UIUtils.dip2px(context, 2);
            int marginRight = UIUtils.dip2px(context, 6);
            int paddingVertical = UIUtils.dip2px(context, 0.5f);
            // 9 sp converted to pixels through the display metrics, so the label text follows the
            // user's font scale.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, context.getResources().getDisplayMetrics());

            SpannableString spannableString = new SpannableString(title + flag);
            LabelSpan drawableSpan = new LabelSpan(paddingHorizontal, paddingVertical, textColor, textSize, radius * 2, radius, marginRight);
            spannableString.setSpan(drawableSpan,
                    spannableString.length() - flag.length() , spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return title;
        }
    }
}
