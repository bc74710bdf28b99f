/*
 * Fills the top header of a subject page: cover, title, subtitle, meta info with a trailing arrow,
 * rating and ranks, the webisode row for movies, the first honor badge, an optional gradient
 * background and a hint that prompts users to mark the subject. Views are bound in
 * onFinishInflate, so the view must be inflated from XML before bindSubject or bindActions is
 * called. bindSubject reads the subject and its theme flags, where an isInverse of 0 selects the
 * dark-on-light assets. bindActions shows or hides the action row, and the mark hint forwards its
 * clicks to that row's done button.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.MovieHonor;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.view.ShadowDrawable;
import com.talderex.frodo.subject.view.SubjectRatingAllView;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderView extends FrameLayout {

    @BindView(R.id.title_container)
    public View titleContainer;
    @BindView(R.id.cover)
    public CircleImageView cover;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.info)
    public LinearLayout info;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.meta_info)
    public TextView metaInfo;
    @BindView(R.id.webisoda)
    LinearLayout webisoda;
    @BindView(R.id.action)
    InfoActionLayout actionLayout;
    @BindView(R.id.rating)
    SubjectRatingAllView ranksView;
    @BindView(R.id.honor_layout)
    LinearLayout honorLayout;
    @BindView(R.id.info_container)
    LinearLayout infoContainer;
    @BindView(R.id.mark_hint_container)
    View markHintContainer;
    @BindView(R.id.mark_shadow)
    View markShadow;
    @BindView(R.id.mark_hint_bg)
    View markHintBg;
    @BindView(R.id.mark_hint_triangle)
    ImageView markHintTriangle;
    @BindView(R.id.mark_hint_text)
    TextView markHintText;
    @BindView(R.id.mark_hint_rating)
    RatingBar markHintRating;
    @BindView(R.id.mark_hint_arrow) ImageView markHintArrow;

    /**
     * This constructor does not bind views; the fields are set only by onFinishInflate after XML
     * inflation.
     */
    public HeaderView(Context context) {
        super(context);
    }


    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    /**
     * Binds every header part from the subject. It returns early once the mark hint is shown;
     * every other path ends by hiding the hint.
     */
    public final void bindSubject(LegacySubject subject, RatingRanks ranks,
                            boolean compat, int gradientUp, int gradientDown,
                            int isInverse, String statusString) {
        // For these three types the cover height is set equal to its width, and the title
        // container is kept at least that tall.
        if (TextUtils.equals(subject.type, "music")
                || TextUtils.equals(subject.type, "app")
                || TextUtils.equals(subject.type, "game")) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            if (lp != null) {
                // 设置成方的
                lp.height = lp.width;
                cover.setLayoutParams(lp);
            }

            titleContainer.setMinimumHeight(lp.height);
        }

        // The same theme drawable serves as both the loading placeholder and the error image.
        int placeHolder = SubjectInfoUtils.getThemeResourceId(getContext(), R.attr.info_bg_image);
        ImageLoaderManager.load(subject.getCoverUrl()).placeholder(placeHolder)
                .error(placeHolder).into(cover, null);

        title.setText(subject.title);

        String json = SubjectInfoUtils.getSubjectSubtitle(subject);
        // An empty subtitle hides the view. Text of 30 or more characters is shown at 13sp.
        if (TextUtils.isEmpty(json)) {
            subTitle.setVisibility(GONE);
        } else {
            if (json.length() >= 30) {
                subTitle.setTextSize(13);
            }
            subTitle.setText(json);
            subTitle.setVisibility(VISIBLE);
        }

        String htmlMetaInfo = Utils.stripHtml(SubjectInfoUtils.getSubjectInfo(subject));
        final SpannableString arrow;
        if (TextUtils.isEmpty(htmlMetaInfo)) {
            metaInfo.setVisibility(GONE);
        } else {
            metaInfo.setVisibility(VISIBLE);

            // Two spaces are appended, and the image span replaces only the last one. For "abc"
            // the text becomes "abc  " (length 5), and the arrow covers index 4 to 5, so one space
            // separates the text from the arrow.
            htmlMetaInfo+= "  ";
            arrow = new SpannableString(htmlMetaInfo);
            int resId = R.drawable.ic_arrow_forward_xs_white60;
            if (isInverse == 0) {
                resId = R.drawable.ic_arrow_forward_xs_black50;
            }
            Drawable drawable = getContext().getResources().getDrawable(resId);
            // The arrow is drawn at 80% of its intrinsic size; a 20px icon becomes 16px.
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8), (int) (drawable.getIntrinsicHeight() * 0.8));
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            arrow.setSpan(imageSpan, arrow.length() - 1, arrow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            metaInfo.setText(arrow);
            // The line count is known only after layout, so the check runs once when layout
            // happens. Text longer than two lines is passed, with the arrow drawable, to
            // Utils.ellipsizeLastLine with a limit of 2.
            ViewHelper.addOneShotLayoutListener(metaInfo, true, new ViewHelper.LayoutListener() {
                @Override
                public
                final void onLayout() {
                    if (metaInfo.getLineCount() > 2) {
                        Utils.ellipsizeLastLine(metaInfo, 2, false, 0, drawable);
                    }
                }
            });
        }

        // The rating is always updated. The ranks section is shown only when
        // DataUtils.shouldShowRating allows it for this type and blacklist state, and it gets the
        // full ranks only when compat is false.
        ranksView.updateRating(isInverse, subject, statusString);
        boolean ranksHasAll = !compat;
        if (DataUtils.shouldShowRating(subject.type, subject.inBlackList)) {
            ranksView.setVisibility(VISIBLE);
            ranksView.updateRanks(ranks, subject, ranksHasAll);
        } else {
            ranksView.setVisibility(GONE);
        }
        // Decides both whether the webisode row is bound and whether the mark hint can appear.
        final boolean isMovie = subject instanceof Movie;
        if (isMovie) {
            ActionHolderUtils.bindWebisode(getContext(), webisoda, (Movie) subject);
        }

        // Only the first honor is rendered. Earlier honor views are removed first so that
        // rebinding does not stack badges.
        if (subject.honorInfos != null && subject.honorInfos.size() > 0) {
            honorLayout.removeAllViews();
            if (subject.honorInfos == null || subject.honorInfos.size() <= 0) {
                honorLayout.setVisibility(GONE);
            } else {
                honorLayout.setVisibility(VISIBLE);
                // 只显示第一条
                int size = subject.honorInfos.size();
                if (size > 0) {
                    final MovieHonor honor = subject.honorInfos.get(0);
                    String kind = honor.kind;
                    View honorView;
                    // The "top250" kind uses its own layout. Both layouts fill the same rank and
                    // title views.
                    if (TextUtils.equals(kind, "top250")) {
                        honorView = LayoutInflater.from(getContext()).inflate(R.layout.view_movie_honor_top250, honorLayout, false);
                        TextView rank = (TextView) honorView.findViewById(R.id.rank);
                        TextView movieTop250Title = (TextView) honorView.findViewById(R.id.title);
                        rank.setText(Res.getString(R.string.movie_honor_rank, honor.rank));
                        movieTop250Title.setText(honor.title);
                    } else {
                        honorView = LayoutInflater.from(getContext()).inflate(R.layout.view_movie_honor_default, honorLayout, false);
                        TextView rank = (TextView) honorView.findViewById(R.id.rank);
                        TextView titleHonor = (TextView) honorView.findViewById(R.id.title);
                        titleHonor.setText(honor.title);
                        rank.setText(Res.getString(R.string.movie_honor_rank, honor.rank));
                    }

                    final String uri = honor.uri;

                    // A tap logs a tracking event with the subject and honor fields, then opens
                    // the honor URI. A JSONException only prints the stack trace, and the URI
                    // still opens.
                    honorView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("subject_id", subject.id);
                                jsonObject.put("item_type", subject.type);
                                jsonObject.put("uri", honor.uri);
                                jsonObject.put("rank_list_name", honor.title);
                                Tracker.trackEvent(getContext(), "click_subject_honor", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Utils.openUri(uri);
                        }
                    });
                    honorLayout.addView(honorView);
                }
            }
        }

        // The vertical gradient from gradientUp to gradientDown is applied only when compat is
        // false.
        if (!compat) {
            int[] colors = new int[]{gradientUp, gradientDown};
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
            infoContainer.setBackgroundDrawable(gd);
        }

        User user = FrodoAccountManager.getInstance().getUser();
        // The hint appears only for a logged-in user with no collected movies, on a Movie that is
        // not a show, whose interest is missing or in the "unmark" status.
        if (user != null && user.movieCollectedCount == 0 && isMovie && !((Movie) subject).isShow) {
            Interest interest = subject.interest;
            if (interest == null || TextUtils.equals("unmark", interest.status)) {
                markHintContainer.setVisibility(VISIBLE);

                int bgColor, textColor;
                final Drawable triangleDrawable;
                // isInverse 0 gives a translucent white background (alpha 155) with near-black
                // text and dark arrow. Any other value gives a faint white background (alpha 38)
                // with white text and arrow.
                if (isInverse == 0) {
                    bgColor = Color.argb(155, 0xff, 0xff, 0xff);
                    textColor = Color.argb(223, 0x00, 0x00, 0x00);
                    markHintArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_forward_s_black50));
                    triangleDrawable = getContext().getResources().getDrawable(R.drawable.ic_triangle_light);
                } else {
                    bgColor = Color.argb(38, 0xff, 0xff, 0xff);
                    textColor = Color.WHITE;
                    markHintArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_forward_s_white50));
                    triangleDrawable = getContext().getResources().getDrawable(R.drawable.ic_triangle_dark);
                }

                // Waits for layout so the done button has a screen position and a width. The
                // listener removes itself after its first run.
                actionLayout.buttonDoneContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // point the triangle at the center of the done button
                        int[] location = new int[2];
                        actionLayout.buttonDoneContainer.getLocationOnScreen(location);
                        int width = actionLayout.buttonDoneContainer.getWidth();
                        // Centers the 16dp triangle under the button. With the button at x=300,
                        // width 100 and 16dp equal to 48px: 300 + (100 - 48) / 2 = 326. With a
                        // container left margin of 32, the triangle's margin becomes 294.
                        int leftMargin = location[0] + (width - UIUtils.dp2px(getContext(), 16)) / 2;

                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) markHintContainer.getLayoutParams();
                        int pading = lp.leftMargin;

                        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) markHintTriangle.getLayoutParams();
                        lp2.leftMargin = leftMargin - pading;
                        markHintTriangle.requestLayout();

                        actionLayout.buttonDoneContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // The shadow and the background rectangle share this 4dp corner radius, so their
                // outlines match.
                int radius = UIUtils.dp2px(getContext(), 4);

                int shadowColor = Color.argb(20, 0, 0, 0);
                ShadowDrawable sd = new ShadowDrawable(shadowColor, radius, radius);
                markShadow.setBackground(sd);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(radius);
                gradientDrawable.setColor(bgColor);
                markHintBg.setBackground(gradientDrawable);

                markHintTriangle.setBackground(triangleDrawable);
                markHintText.setTextColor(textColor);

                // A display-only five-star bar showing zero stars.
                markHintRating.setNumStars(5);
                markHintRating.setMax(5);
                markHintRating.setIsIndicator(true);
                markHintRating.setRating(0);


                // A tap on the hint is forwarded to the done button in the action layout, so it
                // behaves like tapping that button.
                markHintContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMarkHintClick(v);
                    }
                });
                return;
            }
        }

        // Reached whenever any mark-hint condition fails.
        markHintContainer.setVisibility(GONE);
    }

    /**
     * Blacklisted subjects hide the whole action row; otherwise it binds the interest state for
     * the subject id.
     */
    public final void bindActions(int isInverse, LegacySubject subject, Interest interest, String subjectId) {
        if (!subject.inBlackList) {
            actionLayout.setVisibility(VISIBLE);
            actionLayout.bindState(isInverse, subject, interest, subjectId);
        } else {
            actionLayout.setVisibility(GONE);
        }
    }

    private void onMarkHintClick(View v) {
        actionLayout.buttonDoneContainer.performClick();
    }
}
