/*
 * Shows a user's interest state for a subject in one of two forms: a mark view with stars and a
 * date once the status is "done", or an icon with a text label for any other status. ButterKnife
 * looks up the three child views after inflation, so bindInterestInfo must run only after
 * onFinishInflate. For "done", the creation time is split into a year string and a month.day
 * string, and the rating is rescaled to a count out of five stars. The other statuses pick an
 * icon, a label resource and a colour by status.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.InterestInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.SubjectMarkView;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MarkAndDoneLayout extends LinearLayout {

    @BindView(R.id.wish_icon)
    public ImageView wishIcon;

    @BindView(R.id.wish_text)
    public TextView wishText;

    @BindView(R.id.wish_done)
    public SubjectMarkView wishDone;

    public MarkAndDoneLayout(Context context) {
        super(context);
    }

    public MarkAndDoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the annotated fields from the children inflated from XML; until this runs they are
        // null.
        ButterKnife.bind(this, this);
    }

    /**
     * After the call exactly one of the two forms is visible; starTogboolesEnable is passed
     * unchanged to the mark view.
     */
    public final void bindInterestInfo(InterestInfo interestInfo, boolean starTogboolesEnable) {
        boolean isDone = TextUtils.equals(interestInfo.status, "done");
        boolean isMark = TextUtils.equals(interestInfo.status, "mark");
        boolean isDoing = TextUtils.equals(interestInfo.status, "doing");
        if (isDone) {
            wishIcon.setVisibility(View.GONE);
            wishText.setVisibility(View.GONE);
            wishDone.setVisibility(View.VISIBLE);

            String subjectTypeString = getContext().getResources().getString(Utils.getRatedTitleRes(interestInfo.subjectType));
            String dayString = null;
            String dateString = null;
            // If parsing fails, both date strings stay null and are passed on as null.
            Date date = TimeUtils.parseDate(interestInfo.createTime, TimeUtils.dateTimeFormat);
            if (date != null) {
                Calendar c = Calendar.getInstance();  // Calendar时间用系统默认时间
                c.setTime(date);
                // The zone is set after the time, so the instant stays the same and the fields
                // below are read in UTC+8.
                c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                dayString = String.valueOf(c.get(Calendar.YEAR));
                // Calendar.MONTH counts from zero, so 1 is added; for 5 March the month is 3 and
                // the string becomes "03.05".
                int month = c.get(Calendar.MONTH) + 1;

                int day = c.get(Calendar.DAY_OF_MONTH);
                dateString = String.format("%1$02d.%2$02d", month, day);
            }

            if (interestInfo.rating != null && interestInfo.rating.value > 0) {
                // The value is rescaled to five stars; a value of 8 with a max of 10 gives 4. The
                // check above keeps a zero or missing rating out of this branch.
                float rating = interestInfo.rating.value * 5 / interestInfo.rating.max;
                // 有最小的打星就显示1星
                int stars = Math.round(rating);
                // A tiny rating such as 1 out of 100 works out to 0 stars and is raised to 1.
                stars = stars == 0 ? 1 : stars;
                wishDone.setMarkData(starTogboolesEnable, stars, dayString, dateString, subjectTypeString);
            } else {
                // A missing or zero rating shows 0 stars.
                wishDone.setMarkData(starTogboolesEnable, 0, dayString, dateString, subjectTypeString);
            }
        } else {
            wishIcon.setVisibility(View.VISIBLE);
            wishText.setVisibility(View.VISIBLE);
            // "mark" and "doing" share the done icon; every other status shows the to-do icon.
            wishIcon.setImageResource(isMark | isDoing ? R.drawable.ic_done_s_black50 :
                    R.drawable.ic_mark_todo_s_apricot100);
            wishDone.setVisibility(View.GONE);
            if (isMark) {
                wishText.setText(Utils.getWishAddedStringRes(interestInfo.subjectType));
                wishText.setTextColor(getContext().getResources().getColor(R.color.common_light_color));
            } else if (isDoing) {
                // The doing label is the doing resource string for the subject type with a fixed
                // character put in front of it.
                wishText.setText("已" + getResources().getString(Utils.getDoingStringRes(interestInfo.subjectType)));
                wishText.setTextColor(getContext().getResources().getColor(R.color.common_light_color));
            } else {
                // Any status other than done, mark or doing, including a null status, ends up here
                // with the wish label in yellow.
                wishText.setText(Utils.getWishStringRes(interestInfo.subjectType));
                wishText.setTextColor(Res.getColor(R.color.douban_yellow));
            }
        }
    }
}
