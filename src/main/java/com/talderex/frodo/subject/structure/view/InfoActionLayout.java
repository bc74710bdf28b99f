/*
 * Shows the wish, doing and done action row for one subject. The constructors inflate the row into
 * this layout and bind its views. bindState then sets visibility, labels, icons and text colours
 * from the interest status and the subject's type, hands the done area to updateDoneState, and
 * attaches the click handlers. Each button either posts a bus event when its state is already set,
 * or requires login and opens RatingActivity with its own action index. markType chooses the
 * palette: 0 gives dark text and a black arrow, any other value white text and a white arrow.
 */
package com.talderex.frodo.subject.structure.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class InfoActionLayout extends LinearLayout {
    /**
     * Shared by all instances. It formats the rated time as year, month and day separated by dots.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    @BindView(R.id.button_wish_container)
    protected FrameLayout buttonWishContainer;
    @BindView(R.id.button_wish_text)
    protected TextView buttonWish;
    @BindView(R.id.wish_arrow)
    ImageView wishArrow;
    @BindView(R.id.button_doing_container)
    protected FrameLayout buttonDoingContainer;
    @BindView(R.id.button_doing_text)
    protected TextView buttonDoing;
    @BindView(R.id.doing_arrow)
    ImageView doingArrow;
    @BindView(R.id.button_done_container)
    protected FrameLayout buttonDoneContainer;
    @BindView(R.id.button_done_text)
    protected TextView buttonDone;
    @BindView(R.id.done_container)
    View doneContainer;
    @BindView(R.id.done_rating_title)
    TextView ratingTitle;
    @BindView(R.id.done_rating)
    RatingBar ratingBar;
    @BindView(R.id.done_rating_empty)
    RatingBar emptyRatingBar;
    @BindView(R.id.done_rated_time)
    TextView ratedTime;
    @BindView(R.id.done_arrow)
    ImageView doneArrow;
    /**
     * Stored by bindState and read by the click handlers when a click happens, then passed on to
     * RatingActivity.
     */
    private String source;

    public InfoActionLayout(Context context) {
        super(context);
        initView(context);
    }

    public InfoActionLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attach set to true makes root this layout itself. The views must be bound
        // before bindState touches any of them.
        View root = LayoutInflater.from(context).inflate(R.layout.view_subject_info_action, this, true);
        ButterKnife.bind(this, root);
        this.setOrientation(HORIZONTAL);
        // Makes the row take the full width of its parent and only the height of its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The int 15 goes to the float overload of setTextSize, so it means 15sp. Height and right
     * margin are written only when the container already has layout params, and those params are
     * cast to the LinearLayout kind.
     */
    private static void applyButtonLayout(View buttonContainer, TextView button, int rightMargin, int height,
                                          float fontSize) {
        button.setTextSize(15);
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();

        if (lp != null) {
            lp.height = height;
            lp.rightMargin = rightMargin;
            buttonContainer.setLayoutParams(lp);
        }
    }

    public final void bindState(final int markType, final LegacySubject subject,
                                final Interest interest, String source) {
        // status stays null when there is no interest. Every check below compares with
        // TextUtils.equals, which treats null as its own value.
        String status = null;
        if (interest != null) {
            status = interest.status;
        }
        this.source = source;
        // All three containers are made visible first so that a reused view does not keep the
        // visibility from an earlier bind. The branches below then override this.
        buttonWishContainer.setVisibility(VISIBLE);
        buttonDoingContainer.setVisibility(VISIBLE);
        buttonDoneContainer.setVisibility(VISIBLE);

        // For an unsupported type, wish and done both become 36dp tall with a 15dp gap after wish,
        // and the doing button is removed.
        if (!MarkHelper.isSupportedType(subject)) {
            int defaultButtonSize = UIUtils.dip2px(getContext(), 36.0F);
            int marginValue = UIUtils.dip2px(getContext(), 15.0F);
            applyButtonLayout(buttonWishContainer, buttonWish, marginValue, defaultButtonSize, 15);
            applyButtonLayout(buttonDoneContainer, buttonDone, 0, defaultButtonSize, 15);

            buttonDoingContainer.setVisibility(GONE);
        } else {
            buttonDoingContainer.setVisibility(VISIBLE);
        }

        // An Event that cannot be attended loses the done button. When its status is null, empty
        // or "unmark", both wish and done are shown again.
        if (subject instanceof Event) {
            if (!((Event) subject).canAttend()) {
                buttonDoneContainer.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(status) || status.equals("unmark")) {
                buttonWishContainer.setVisibility(VISIBLE);
                buttonDoneContainer.setVisibility(VISIBLE);

            }
        }

        // For "attend", wish and doing become INVISIBLE, so they keep their space, and done is
        // removed. The early return skips updateDoneState and the listener setup, so listeners
        // from an earlier call stay attached.
        if (TextUtils.equals(status, "attend")) {
            buttonWishContainer.setVisibility(INVISIBLE);
            buttonWish.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            buttonDoneContainer.setVisibility(GONE);
            buttonDoingContainer.setVisibility(INVISIBLE);
            return;
        } else if (TextUtils.equals(status, "done")) {
            buttonWishContainer.setVisibility(GONE);
            buttonDoingContainer.setVisibility(GONE);
            buttonDoneContainer.setVisibility(VISIBLE);
        } else {
            // For "mark", wish is selected, shows the added label without a left icon, and shows
            // an arrow unless the subject is an Event.
            if (TextUtils.equals("mark", status)) {
                buttonWish.setText(Utils.getWishAddedLabelResId(subject));
                buttonWishContainer.setSelected(true);
                buttonWish.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (subject instanceof Event) {
                    wishArrow.setVisibility(GONE);
                } else {
                    wishArrow.setVisibility(VISIBLE);
                }

                setArrowImage(wishArrow, subject, markType);
                setTextColorState(buttonWish, markType, true);
            } else {
                buttonWish.setText(Utils.getWishLabelResId(subject));
                buttonWishContainer.setSelected(false);
                if (!(subject instanceof Event)) {
                    buttonWish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mark_todo_s_apricot100, 0, 0, 0);
                }
                wishArrow.setVisibility(GONE);
                setTextColorState(buttonWish, markType, false);
            }

            if (TextUtils.equals("doing", status)) {
                // The selected doing label is the doing label placed inside the title_mark_action
                // format string.
                buttonDoing.setText(Res.getFormattedString(R.string.title_mark_action, Res.getStringById(Utils.getDoingLabelResId(subject))));
                buttonDoingContainer.setSelected(true);
                buttonDoing.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                doingArrow.setVisibility(VISIBLE);
                setArrowImage(doingArrow, subject, markType);
                setTextColorState(buttonDoing, markType, true);
            } else {
                buttonDoing.setText(Utils.getDoingLabelResId(subject));
                buttonDoingContainer.setSelected(false);
                if (!(subject instanceof Event)) {
                    buttonDoing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mark_doing_s_apricot100, 0, 0, 0);
                }
                doingArrow.setVisibility(GONE);
                setTextColorState(buttonDoing, markType, false);
            }
        }

        // The done area is refreshed for every status except "attend", which has already returned.
        updateDoneState(markType, status, interest, subject);

        // status is assigned more than once, so it is not effectively final. This final copy is
        // what the anonymous listeners capture.
        final String statusCopy = status;

        buttonWishContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An Event whose status is "mark" is not caught here. It falls through and opens
                // RatingActivity again.
                if (TextUtils.equals("mark", statusCopy) && !(subject instanceof Event)) {
                    // Already in this state: post a bus event instead of opening the rating page
                    BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5176, null);
                    BusProvider.getBus().post(busEvent);
                    return;
                }
                if (subject == null) {
                    return;
                }
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getContext(), "subject");
                } else {
                    // Wish opens RatingActivity with index 0. getContext() is cast to Activity, so
                    // this layout must sit inside an Activity.
                    RatingActivity.start((Activity) getContext(), subject, interest, 0, InfoActionLayout.this.source, true);
                }
            }
        });

        buttonDoingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("doing", statusCopy)) {
                    BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5176, null);
                    BusProvider.getBus().post(busEvent);
                    return;
                }
                if (subject == null) {
                    return;
                }
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getContext(), "subject");
                } else {
                    // Doing opens RatingActivity with index 1.
                    RatingActivity.start((Activity) getContext(), subject, interest, 1, InfoActionLayout.this.source, true);
                }
            }
        });

        buttonDoneContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("done", statusCopy)) {
                    BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5176, null);
                    BusProvider.getBus().post(busEvent);
                    return;
                }
                // Done opens RatingActivity with index 2, or 3 when the subject is an Event.
                int type = 2;
                if (subject instanceof Event) {
                    type = 3;
                }

                if (subject == null) {
                    return;
                }
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getContext(), "subject");
                } else {
                    RatingActivity.start((Activity) getContext(), subject, interest, type, InfoActionLayout.this.source, true);
                }
            }
        });
    }

    /**
     * For a supported type, a positive right margin is reduced to 4dp and the layout is redone. A
     * margin of zero is left unchanged. For example, a 12dp margin becomes 4dp.
     */
    private void setArrowImage(ImageView arrow, LegacySubject leSubject, int markType) {
        int drawableId = markType == 0 ? R.drawable.ic_arrow_forward_xs_black50 : R.drawable.ic_arrow_forward_xs_white60;
        arrow.setImageResource(drawableId);
        if (MarkHelper.isSupportedType(leSubject)) {
            ViewGroup.MarginLayoutParams lparam = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
            if (lparam.rightMargin > 0) {
                lparam.rightMargin = UIUtils.dip2px(getContext(), 4.0F);
                arrow.requestLayout();
            }
        }
    }

    /**
     * The selected colour depends on markType: 0 gives black_transparent_90, any other value
     * white. Unselected text always uses the theme's info_action_text_color, whatever markType is.
     */
    private void setTextColorState(TextView textView, int markType, boolean isSelected) {
        if (isSelected) {
            if (markType == 0) {
                textView.setTextColor(getResources().getColor(R.color.black_transparent_90));
            } else {
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            textView.setTextColor(SubjectInfoUtils.getThemeColor(getContext(), R.attr.info_action_text_color));
        }
    }

    /**
     * Relies on interest being non-null whenever status is "done". bindState guarantees this,
     * because it takes status from the interest.
     */
    private void updateDoneState(int markType, String status, Interest interest, LegacySubject leSubject) {
        if (TextUtils.equals("done", status)) {
            buttonDoneContainer.setSelected(true);
            buttonDone.setVisibility(GONE);
            doneContainer.setVisibility(VISIBLE);
            ratingTitle.setText(Utils.getRatedLabelResId(leSubject));
            setTextColorState(ratingTitle, markType, true);
            setArrowImage(doneArrow, leSubject, markType);
            // A rating that is missing or below 1 shows the empty bar at zero stars. For example,
            // 0.5 shows the empty bar, while 4 shows the real bar bound to that rating.
            if (interest.rating == null || interest.rating.value < 1.0F) {
                emptyRatingBar.setVisibility(VISIBLE);
                ratingBar.setVisibility(GONE);
                Utils.setRatingStars(emptyRatingBar, 0.0F);
            } else {
                emptyRatingBar.setVisibility(GONE);
                ratingBar.setVisibility(VISIBLE);
                Utils.bindRating(ratingBar, interest.rating);
            }
            ratedTime.setText(TimeUtils.formatTime(interest.createTime, dateFormat));
        } else {
            // For any other status, the plain done button with its rating label comes back. Events
            // get no left icon.
            buttonDoneContainer.setSelected(false);
            buttonDone.setVisibility(VISIBLE);
            doneContainer.setVisibility(GONE);
            buttonDone.setText(Utils.getRatingLabelResId(leSubject));
            buttonDoneContainer.setSelected(false);
            if (!(leSubject instanceof Event)) {
                buttonDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mark_done_s_apricot100, 0, 0, 0);
            }
        }
    }
}
