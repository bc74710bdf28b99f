/*
 * Shows a subject's rating details in a bottom sheet. It reads the subject from the intent and
 * requests its rating ranks, then fills in the star bars, the type-ranks text and up to three
 * following-user avatars from the response. Movie, tv and drama subjects also request photos and
 * load the first one as a cover behind a scrim; other types get a header colour instead. onCreate
 * uses binding right after super.onCreate, so the inflation hook must already have set it by then.
 * Bar animators are collected while the rows are built and only started later from a posted
 * runnable.
 */
package com.talderex.frodo.subject.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.util.DampingInterpolator;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.databinding.ActivityRatingDetailBinding;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.view.RatingScoreView;
import com.talderex.frodo.utils.UIUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Bottom sheet for the LegacySubject passed as "com.talderex.frodo.SUBJECT". It shows the star
 * distribution, per-type ranks and following users' avatars over a cover or header colour.
 */
public class RatingDetailActivity extends BaseBottomSheetActivity {

    /**
     * Set by inflateBottomSheetContent and used by every view update below, including those in the
     * network callbacks.
     */
    ActivityRatingDetailBinding binding;
    /**
     * Read from the intent in onCreate; the rankings click listener uses its uri later.
     */
    LegacySubject subject;

    /**
     * Stores the subject under the same extra key that onCreate reads; if the key differs,
     * onCreate finds no subject and finishes at once.
     */
    public static void start(Context context, LegacySubject subject) {
        Intent intent = new Intent(context, RatingDetailActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        context.startActivity(intent);
    }

    @Override
    public final void inflateBottomSheetContent(LayoutInflater layoutInflater, ViewGroup parent) {
        // Attaches to parent (true), so the layout becomes part of the sheet content; it uses the
        // activity's own inflater, not the layoutInflater argument.
        binding = (ActivityRatingDetailBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_rating_detail, parent,
                true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any existing action bar is hidden before the binding's toolbar replaces it.
        if (getSupportActionBar() != null) {
            hideSupportActionBar();
        }
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(" ");
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            hideDivider();
        }

        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        // Everything below dereferences subject, so a missing extra ends the activity here.
        if (subject == null) {
            finish();
            return;
        }
        binding.setSubject(subject);
        // Only the path part of the subject's uri goes to the rating-ranks request.
        HttpRequest.Builder builder = SubjectApi.getRatingRanks(Uri.parse(subject.uri).getPath());
        builder.listener = new Listener<RatingRanks>() {
                    @Override
                    public void onSuccess(final RatingRanks ratingRanks) {
                        // The response can arrive after the activity has started finishing; in
                        // that case no views are touched.
                        if (isFinishing()) {
                            return;
                        }

                        binding.setRatingRanks(ratingRanks);
                        RatingScoreView ratingScoreView = binding.ratingScoreView;
                        ArrayList<Float> stats = ratingRanks.stats;
                        if (stats != null && stats.size() > 0) {
                            // Clearing the old rows and animators first means a repeated response
                            // does not stack duplicate rows or restart stale animations.
                            ratingScoreView.removeAllViews();
                            ratingScoreView.animators.clear();
                            for (int i = 0; i < stats.size(); i++) {
                                // score is raised to the largest share, so that share's bar gets
                                // the full maxBarWidth. For stats [0.1, 0.2, 0.4, 0.2, 0.1], score
                                // becomes 0.4 unless it was already larger.
                                ratingScoreView.score = Math.max(ratingScoreView.score, stats.get(i).floatValue());
                            }
                            // rows go from the highest star count down; each bar grows relative to the largest share
                            for (int i = stats.size() - 1; i >= 0; i--) {
                                float value = stats.get(i).floatValue();
                                View item = LayoutInflater.from(ratingScoreView.getContext()).inflate(R.layout.item_rating_score, ratingScoreView, false);
                                ((TextView) item.findViewById(R.id.stars))
                                        .setText(ratingScoreView.getResources().getString(R.string.rating_stars, Integer.valueOf(i + 1)));
                                // For a share of 0.2 with score 0.4, the bar is half of
                                // maxBarWidth. If every share and score are 0, the float 0/0 is
                                // NaN and the int cast gives 0.
                                int barWidth = (int) (value / ratingScoreView.score * ratingScoreView.maxBarWidth);
                                NumberFormat valueFormat = NumberFormat.getPercentInstance();
                                valueFormat.setMaximumFractionDigits(1);
                                valueFormat.setMinimumFractionDigits(1);
                                ((TextView) item.findViewById(R.id.value)).setText(valueFormat.format(value));
                                ratingScoreView.addView(item);
                                // The bar grows by animating minimumWidth from 0 to barWidth. The
                                // animator is only stored here and not started.
                                ObjectAnimator animator = ObjectAnimator.ofInt(item.findViewById(R.id.score_bar), "minimumWidth",
                                        0, barWidth);
                                animator.setDuration(400L);
                                animator.setInterpolator(new DampingInterpolator(1, 0.1F));
                                ratingScoreView.animators.add(animator);
                            }
                        }

                        if (ratingRanks.typeRanks != null && ratingRanks.typeRanks.size() > 0) {
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            NumberFormat percentFormat = NumberFormat.getPercentInstance();
                            // Type ranks are shown as whole percentages, so 0.256 becomes 26
                            // percent.
                            percentFormat.setMaximumFractionDigits(0);
                            for (RatingRanks.TypeRank typeRank : ratingRanks.typeRanks) {
                                String rating = percentFormat.format(typeRank.rank);
                                SpannableString text = new SpannableString(getString(R.string.type_ranks_info, rating, typeRank.type) + " / ");
                                // The colour span starts at character 3 and covers the formatted
                                // rating, which relies on type_ranks_info putting the rating at
                                // that offset.
                                text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.douban_gray)), 3, 3 + rating.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(text);
                            }
                            // Each entry ends with the three-character " / ", so this removes the
                            // trailing separator: "A / B / " becomes "A / B".
                            if (spannableStringBuilder.length() >= 3) {
                                spannableStringBuilder.delete(spannableStringBuilder.length() - 3, spannableStringBuilder.length());
                            }

                            binding.typeRanks.setText(spannableStringBuilder);
                        }

                        // Horizontal offset in pixels for the next avatar inside userContainer.
                        int left = 0;
                        if (ratingRanks.following != null && ratingRanks.following.users != null) {
                            // No more than three avatars are added, even when more users follow.
                            for (int i = 0; i < Math.min(3, ratingRanks.following.users.size()); i++) {
                                CircleImageView imageView = new CircleImageView(RatingDetailActivity.this);
                                imageView.setBorderWidth(UIUtils.dpToPx(RatingDetailActivity.this, 1));
                                imageView.setBorderColor(getResources().getColor(R.color.white));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoaderManager.load(ratingRanks.following.users.get(i).avatar)
                                        .placeholder(R.drawable.ic_user_male)
                                        .into(imageView, null);
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dpToPx(RatingDetailActivity.this, 22), UIUtils.dpToPx(RatingDetailActivity.this, 22));
                                layoutParams.setMargins(left, 0, 0, 0);
                                // Each avatar is placed 85% of its 22dp width after the previous
                                // one, so neighbours overlap by 15%. left is an int, so the
                                // compound assignment truncates: with 66px avatars the margins are
                                // 0, 56 and 112.
                                left += UIUtils.dpToPx(RatingDetailActivity.this, 22) * 0.85f;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                imageView.setLayoutParams(layoutParams);
                                binding.userContainer.addView(imageView);
                            }
                        }

                        // The animators are started in a posted runnable rather than inline, so
                        // they begin after the rows added above are in the view hierarchy.
                        binding.ratingScoreView.post(new Runnable() {
                            @Override
                            public void run() {
                                for (ObjectAnimator animator : binding.ratingScoreView.animators) {
                                    animator.start();
                                }
                            }
                        });

                        binding.rankingsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SubjectInterestsActivity.startByUri(RatingDetailActivity.this, subject.uri, 2);
                            }
                        });
                    }
                };
        builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Returns true only while the activity is finishing; the photos request's
                        // listener below always returns false.
                        return isFinishing();
                    }
                };
        builder.tag = this;
        builder.submit();

        // Only movie, tv and drama subjects fetch a cover photo; every other type gets a solid
        // header colour.
        if (!TextUtils.equals(subject.type, "movie") && !TextUtils.equals(subject.type, "tv")
                && !TextUtils.equals(subject.type, "drama")) {
            binding.coverContainer.setBackgroundColor(SubjectUtils.getHeaderBgColor(subject));
        } else {

            HttpRequest.Builder photosBuilder = SubjectApi.getPhotos(Uri.parse(subject.uri).getPath(), 0, 1);
            photosBuilder.listener = new Listener<PhotoList>() {
                        @Override
                        public void onSuccess(PhotoList photoList) {
                            if (isFinishing()) {
                                return;
                            }
                            // An empty or missing photo list leaves the cover area as it is.
                            if (photoList == null || photoList.photos == null
                                    || photoList.photos.size() <= 0) {
                                return;
                            }

                            Photo photo = photoList.photos.get(0);
                            // The large image URL is preferred, with normal as the fallback. If
                            // neither exists the URL stays empty and no cover is loaded.
                            String photoUrl = "";
                            if (photo.image != null && photo.image.large != null) {
                                photoUrl = photo.image.large.url;
                            } else if (photo.image != null && photo.image.normal != null) {
                                photoUrl = photo.image.normal.url;
                            }

                            if (!TextUtils.isEmpty(photoUrl)) {
                                // The scrim is shown only when a cover is about to be loaded.
                                binding.scrim.setVisibility(View.VISIBLE);
                                ImageLoaderManager.load(photoUrl).fit().centerCrop().into(binding.cover, null);
                            }

                        }
                    };
            photosBuilder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return false;
                        }
                    };
            photosBuilder.tag = this;
            photosBuilder.submit();

        }
        // The body colour is applied for every subject type, separately from the header and cover
        // handling above.
        binding.rootLayout.setBackgroundColor(SubjectUtils.getBodyBgColor(subject));

    }

}
