/*
 * Shows the rating area for a subject that has no score. applyTheme picks the dark palette when
 * theme is 1 and the light palette for any other value; it also stores the source string that the
 * no-score click later passes to RatingActivity. bindRanks fills the area. It writes the wish
 * count, then shows either a rate-this prompt or the server's reason text. It ends with up to
 * three friend avatars and a friend count. Both methods dereference fields bound in
 * onFinishInflate, so they must run after inflation.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectRatingNullView extends LinearLayout {

    @BindView(R.id.null_title)
    TextView title;
    @BindView(R.id.null_tm)
    TextView titleFlag;
    @BindView(R.id.no_score_layout)
    LinearLayout noScoreLayout;
    @BindView(R.id.no_score_hint1)
    TextView noScoreHint1;
    @BindView(R.id.no_score_hint2)
    TextView noScoreHint2;
    @BindView(R.id.no_score_hint3)
    TextView noScoreHint3;
    @BindView(R.id.null_rating_reason)
    TextView nullRatingReason;
    @BindView(R.id.null_divider)
    ImageView divider;
    @BindView(R.id.null_users)
    TextView users;
    @BindView(R.id.null_firend1)
    ImageView friend1;
    @BindView(R.id.null_firend2)
    ImageView friend2;
    @BindView(R.id.null_firend3)
    ImageView friend3;
    @BindView(R.id.null_info)
    TextView info;
    @BindView(R.id.null_more)
    ImageView more;
    @BindView(R.id.null_friend_container)
    View friendContainer;
    @BindView(R.id.null_info_container)
    View infoContainer;

    /**
     * Stays null until applyTheme runs; it is read when the no-score layout is clicked, not when
     * bindRanks runs, so it only has to be set before the click.
     */
    private String source;

    public SubjectRatingNullView(Context context) {
        super(context);
    }

    public SubjectRatingNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up every annotated field among this view's own children; until this runs, every
        // bound field is null and applyTheme or bindRanks would throw.
        ButterKnife.bind(this, this);
    }

    /**
     * Only text, divider and arrow colors change here; friend avatars, containers and visibility
     * are left to bindRanks.
     */
    public final void applyTheme(int theme, String source) {
        this.source = source;
        // 1 为深色主题
        if (theme == 1) {
            title.setTextColor(Res.getColor(R.color.white));
            titleFlag.setTextColor(Res.getColor(R.color.white));
            nullRatingReason.setTextColor(Res.getColor(R.color.white_transparent_50));
            users.setTextColor(Res.getColor(R.color.white));
            more.setBackgroundResource(R.drawable.ic_arrow_forward_xs_white60);
            info.setTextColor(Res.getColor(R.color.white_transparent_50));
            divider.setBackgroundColor(Res.getColor(R.color.white_transparent_10));
            noScoreHint1.setTextColor(Res.getColor(R.color.white_transparent_50));
            noScoreHint2.setTextColor(Res.getColor(R.color.white_transparent_50));
            noScoreHint3.setTextColor(Res.getColor(R.color.white));
        } else {
            title.setTextColor(Res.getColor(R.color.black_transparent_70));
            titleFlag.setTextColor(Res.getColor(R.color.black_transparent_70));
            noScoreHint1.setTextColor(Res.getColor(R.color.black_transparent_40));
            noScoreHint2.setTextColor(Res.getColor(R.color.black_transparent_40));
            noScoreHint3.setTextColor(Res.getColor(R.color.black_transparent_70));
            nullRatingReason.setTextColor(Res.getColor(R.color.black_transparent_40));
            users.setTextColor(Res.getColor(R.color.black_transparent_70));
            more.setBackgroundResource(R.drawable.ic_arrow_forward_xs_black50);
            info.setTextColor(Res.getColor(R.color.black_transparent_40));
            divider.setBackgroundColor(Res.getColor(R.color.black_transparent_8));
        }
    }

    public final void bindRanks(RatingRanks ranks, final LegacySubject subject, boolean showFriends) {
        // INVISIBLE rather than GONE keeps the info container's space in the layout; nothing else
        // is touched, so the other views keep whatever a previous call set.
        if (ranks == null) {
            infoContainer.setVisibility(View.INVISIBLE);
            return;
        }

        String type = getContext().getString(Utils.getWishLabelResId(subject));
        infoContainer.setVisibility(View.VISIBLE);
        // The line is the formatted wish count, the character 人, and the subject's wish label from
        // Utils.getWishLabelResId.
        users.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(ranks.wishCount) + "人" + type);
        // 人数超过 5000 时显示火焰图标
        if (ranks.wishCount > 5000) {
            users.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flame_subject, 0, 0, 0);
            users.setCompoundDrawablePadding(UIUtils.dpToPx(getContext(), 4.0f));
        }
        // Logs click_rating with has_rating "no", then opens the interests list with flag 0 and
        // true; the cast needs this view to be hosted directly in an Activity context.
        this.users.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("item_type", subject.type);
                    jsonObject.put("subject_id", subject.id);
                    jsonObject.put("has_rating", "no");
                    Tracker.trackEvent(getContext(), "click_rating", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SubjectInterestsActivity.startBySubjectWithFlag((Activity) getContext(), subject,
                        0, true);
            }
        });

        // TextUtils.isEmpty is true for both null and "", so a missing reason, or one equal to the
        // "no reason" string, shows the rate prompt; any other reason text is shown as is.
        if (TextUtils.isEmpty(subject.nullRatingReason) || TextUtils.equals(subject.nullRatingReason, getContext().getString(R.string.movie_null_score_reason_no))) {
            nullRatingReason.setVisibility(View.GONE);
            noScoreLayout.setVisibility(View.VISIBLE);
            // The second hint is formatted with the subject's rated label, so its wording follows
            // the subject type.
            noScoreHint2.setText(getContext().getString(R.string.subject_no_score_hint2,
                    getContext().getString(Utils.getRatedLabelResId(subject))));
            noScoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subject == null) {
                        return;
                    }

                    // A logged-in user goes to RatingActivity with mode 3 for an Event and 2 for
                    // any other subject, plus the stored source; otherwise login starts with
                    // "subject".
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        RatingActivity.start((Activity) getContext(), subject,
                                null, subject instanceof Event ? 3 : 2, source);
                    } else {
                        LoginUtils.login(getContext(), "subject");
                    }
                }
            });
        } else {
            noScoreLayout.setVisibility(View.GONE);
            nullRatingReason.setVisibility(View.VISIBLE);
            nullRatingReason.setText((subject.nullRatingReason));
            // The reason text gets the same tracking and destination as the wish-count line.
            nullRatingReason.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", subject.type);
                        jsonObject.put("subject_id", subject.id);
                        jsonObject.put("has_rating", "no");
                        Tracker.trackEvent(getContext(), "click_rating", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SubjectInterestsActivity.startBySubjectWithFlag((Activity) getContext(), subject,
                            0, true);
                }
            });
        }

        // The early return also skips the info text below, so when friends are hidden, info keeps
        // whatever text it had before.
        if (!showFriends || ranks.wishFriends == null || ranks.wishFriends.users == null
                || ranks.wishFriends.users.size() == 0) {
            friendContainer.setVisibility(View.GONE);
            return;
        }

        friendContainer.setVisibility(View.VISIBLE);
        // Opens the interests list with flag 2 and false, unlike the wish-count click, which uses
        // 0 and true.
        friendContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackEvent(getContext(), "click_friend_rate");
                SubjectInterestsActivity.startBySubjectWithFlag((Activity) getContext(), subject,
                        2, false);
            }
        });

        // Uses at most the first three users. With two users, for example, friend1 and friend2
        // load avatars and friend3 is GONE; any further users are ignored.
        if (ranks.wishFriends.users.size() >= 3) {
            friend1.setVisibility(VISIBLE);
            friend2.setVisibility(VISIBLE);
            friend3.setVisibility(VISIBLE);

            ImageLoaderManager.load(ranks.wishFriends.users.get(0).avatar).into(friend1, null);
            ImageLoaderManager.load(ranks.wishFriends.users.get(1).avatar).into(friend2, null);
            ImageLoaderManager.load(ranks.wishFriends.users.get(2).avatar).into(friend3, null);
        } else if (ranks.wishFriends.users.size() >= 2) {
            friend1.setVisibility(VISIBLE);
            friend2.setVisibility(VISIBLE);
            friend3.setVisibility(GONE);

            ImageLoaderManager.load(ranks.wishFriends.users.get(0).avatar).into(friend1, null);
            ImageLoaderManager.load(ranks.wishFriends.users.get(1).avatar).into(friend2, null);
        } else if (ranks.wishFriends.users.size() > 0) {
            friend1.setVisibility(VISIBLE);
            friend2.setVisibility(GONE);
            friend3.setVisibility(GONE);

            ImageLoaderManager.load(ranks.wishFriends.users.get(0).avatar).into(friend1, null);
        }

        // The count shown is wishFriends.total, not the list size, so it can read 12 while only
        // three avatars appear.
        info.setText(getContext().getString(R.string.subject_unrelease_friend_wish,
                ranks.wishFriends.total, type));
    }
}
