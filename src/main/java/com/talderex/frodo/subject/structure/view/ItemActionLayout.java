/*
 * A RelativeLayout row that ButterKnife fills with its child views once inflation finishes, after
 * which callers put it into one of several display modes. It can show an icon with a title and
 * optional info text, an icon with a title and optional price, or a pre-release row. In the
 * pre-release row the icon, subtitle and countdown badge depend on theme darkness, arrow
 * visibility, an Interest's status and a date string. setAvatars appends small round images to the
 * info row. loadLottie plays an asset animation that hides itself again when it ends or is
 * cancelled.
 */
package com.talderex.frodo.subject.structure.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.Date;
import java.util.List;

public class ItemActionLayout extends RelativeLayout {

    @BindView(R.id.icon)
    public ImageView icon;

    @BindView(R.id.avatar)
    public ImageView avatar;

    /**
     * Package-private, unlike most fields here; within this class only bindPreRelease sets or
     * hides it.
     */
    @BindView(R.id.sub_title)
    TextView subTitle;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.title_mark)
    public TextView titleMark;

    @BindView(R.id.info)
    public TextView info;

    @BindView(R.id.info_layout)
    public LinearLayout infoLayout;

    @BindView(R.id.arrow)
    public ImageView arrow;

    @BindView(R.id.price)
    public TextView price;

    @BindView(R.id.rating)
    public RatingBar ratingBar;

    @BindView(R.id.lottie)
    LottieAnimationView lottie;

    /**
     * Created by the first playComposition and kept afterwards, so later animations reuse it
     * instead of registering another listener.
     */
    private Animator.AnimatorListener lottieListener;

    public ItemActionLayout(Context context) {
        super(context);
    }

    public ItemActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This fills every @BindView field; before onFinishInflate runs they are all null, so none
        // of the show, bind or load methods may be called on a layout that was not inflated from
        // XML.
        ButterKnife.bind(this, this);
    }

    /**
     * Shows the title but never hides info, so when the last argument is empty or null, info keeps
     * whatever visibility and text a previous call left it with.
     */
    public final void showIconTitle(int iconResId, String topTitleStr, String avatarUrl) {
        price.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
        icon.setImageResource(iconResId);
        title.setVisibility(VISIBLE);
        title.setText(topTitleStr);
        if (!TextUtils.isEmpty(avatarUrl)) {
            info.setVisibility(VISIBLE);
            info.setText(avatarUrl);
        }
    }

    /**
     * Unlike showIconTitle this leaves title visibility as it already is; an empty or null price
     * hides the price view instead of showing blank text.
     */
    public final void showIconPrice(int iconResId, String topTitleStr, String priceStr) {
        info.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
        icon.setImageResource(iconResId);
        title.setText(topTitleStr);
        if (TextUtils.isEmpty(priceStr)) {
            price.setVisibility(GONE);
        } else {
            price.setVisibility(VISIBLE);
            price.setText(priceStr);
        }
    }

    /**
     * Every call first hides info, the avatar row and price, so a row switched into pre-release
     * mode drops the other modes' views. The string picked from showArrow feeds the title, the
     * subtitle and the badge text.
     */
    public final void bindPreRelease(boolean isDark, boolean showArrow, String timeStr, Interest interest) {
        info.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
        price.setVisibility(GONE);

        String preReleaseStr;
        if (showArrow) {
            if (isDark) {
                icon.setImageResource(R.drawable.ic_playable_list_white60);
            } else {
                icon.setImageResource(R.drawable.ic_playable_list_black50);
            }
            arrow.setVisibility(VISIBLE);
            preReleaseStr = getContext().getString(R.string.title_coming_soon);
        } else {
            if (isDark) {
                icon.setImageResource(R.drawable.ic_ticket_list_white60);
            } else {
                icon.setImageResource(R.drawable.ic_ticket_list_black50);
            }
            arrow.setVisibility(GONE);
            preReleaseStr = getContext().getString(R.string.title_pre_release);
        }
        title.setText(getContext().getString(R.string.mark_pre_title, preReleaseStr));

        // A null interest falls through to the last branch and gets the invitation subtitle;
        // status mark shows the already-marked text, while doing or done hide the subtitle
        // entirely.
        if (interest != null && "mark".equals(interest.status)) {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(
                    getContext().getString(R.string.has_marked_pre_sub_title, preReleaseStr));
        } else if (interest != null && ("doing".equals(interest.status)
                || "done".equals(interest.status))) {
            subTitle.setVisibility(GONE);
        } else {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(getContext().getString(R.string.mark_pre_sub_title, preReleaseStr));
        }

        // When parsing yields null, titleMark keeps its previous visibility and text, since
        // neither branch below runs.
        Date preDate = TimeUtils.parseDate(timeStr, TimeUtils.DATE_FORMAT);
        if (preDate != null) {
            long days = TimeUtils.daysBetween(preDate);
            // A day count of zero or less hides the badge.
            if (days > 0) {
                titleMark.setVisibility(VISIBLE);
                int color = SubjectInfoUtils.getThemeColor(getContext(), R.attr.info_header_title_color);
                int markTextColor = SubjectInfoUtils.getThemeColor(getContext(), R.attr.info_header_subtitle_color);

                // The badge background is a rectangle with 4dp corners and a 0.5dp outline in the
                // same theme colour used for the badge text.
                GradientDrawable drawable = new GradientDrawable();
                float radius = UIUtils.dpToPx(getContext(), 4f);
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(radius);
                drawable.setStroke(UIUtils.dpToPx(getContext(), 0.5f), markTextColor);
                titleMark.setBackground(drawable);
                titleMark.setTextColor(markTextColor);
                // Addition runs left to right, so the count's digit length plus one is an int sum
                // before it becomes a string: 12 days gives 2 + 1 = 3, and the span then colours
                // characters 0 to 3 of the notice in the title colour.
                String dayText = String.valueOf(days).length() + 1 + "";
                String titleText = getContext().getString(R.string.mark_pre_release_notice, days, preReleaseStr);
                SpannableString spannableString = new SpannableString(titleText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(colorSpan, 0, Integer.parseInt(dayText),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleMark.setText(spannableString);
            } else {
                titleMark.setVisibility(GONE);
            }
        }
    }

    /**
     * An empty or null list hides the row. Each URL adds a 20dp square round image with an 8dp
     * left margin, appended after any children infoLayout already holds, so repeated calls add
     * more images.
     */
    public final void setAvatars(Context context, List<String> avatarUrl) {
        if (avatarUrl != null && avatarUrl.size() > 0) {
            infoLayout.setVisibility(VISIBLE);
            int avatarViewWidth = UIUtils.dpToPx(context, 20);
            for (String url : avatarUrl) {
                CircleImageView imageView = new CircleImageView(context);
                imageView.setShape(CircleImageView.Shape.Oval);
                imageView.setBorderColor(context.getResources().getColor(R.color.circle_avatar_stroke_color));
                imageView.setBorderWidth(1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarViewWidth, avatarViewWidth);
                lp.leftMargin = UIUtils.dpToPx(context, 8);
                infoLayout.addView(imageView, lp);
                ImageLoaderManager.load(url).into(imageView, null);
            }
        } else {
            infoLayout.setVisibility(GONE);
        }
    }

    /**
     * jsonUrl is read as an asset file name. Any running animation is cancelled first; once the
     * listener exists, that cancel also hides the view until the new composition arrives.
     */
    public final void loadLottie(String jsonUrl) {
        lottie.cancelAnimation();
        LottieComposition.Factory.fromAssetFileName(getContext(), jsonUrl, composition -> playComposition(composition));
    }

    /**
     * Runs from Lottie's load callback; the view becomes visible only here and is hidden by the
     * listener when playback ends or is cancelled.
     */
    private void playComposition(LottieComposition composition) {
        lottie.setVisibility(View.VISIBLE);
        lottie.setComposition(composition);
        lottie.playAnimation();
        // The null check keeps a single listener registered across repeated loadLottie calls.
        if (lottieListener == null) {
            lottieListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    lottie.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    lottie.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            };
            lottie.addAnimatorListener(lottieListener);
        }
    }
}
