/*
 * Binds a subject's interest section and sets up its create-review action. The row is hidden when
 * there is neither data nor an error message. Otherwise InterestLayout gets the two titles, the
 * interest list and its total, plus a click listener. That listener records a tracking event,
 * sends logged-out users to login, and otherwise opens RatingActivity with a mode value chosen
 * from the subject type and, for movie and tv, the release state.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.view.InterestLayout;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Tracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestHolder extends ThemeViewHolder {
    public InterestHolder(View itemView, int viewType, LegacySubject subject) {
        super(itemView, viewType, subject);
    }

    @Override
    public final void bindData(SubjectItemData data) {
        super.bindData(data);

        // A row that has an error message but no data stays visible.
        if (data.data == null && data.errorMessage == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // When present, data.data must be an InterestList or the cast throws. In the error-only
        // case it is null, so InterestLayout receives null interests and a total of 0.
        InterestList interestList = (InterestList) data.data;
        List<Interest> interests = null;
        int total = 0;
        if (interestList != null) {
            interests = interestList.interests;
            total = interestList.total;
        }

        String title = context.getResources().getString(R.string.title_interest);
        String rateAndInterestTitle = context.getString(Utils.getRatingLabelResId(subject));

        ((InterestLayout) itemView).bindData(title, rateAndInterestTitle, subject,
                interests, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A JSONException only prints its stack trace and skips the tracking call,
                        // so the login check and navigation below still run.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("item_type", subject.type);
                            object.put("subject_id", subject.id);
                            Tracker.trackEvent(context, "click_create_short_review",object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returning here means a logged-out user never reaches RatingActivity on
                        // this click.
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(context, "subject");
                            return;
                        }
                        // Movie and tv subjects are cast to Movie, so a subject with either type
                        // must be a Movie instance. Released ones pass 2 and unreleased ones pass
                        // 0; every other type passes 2. The context must also be an Activity for
                        // these calls.
                        if (TextUtils.equals(subject.type, "movie") ||
                                TextUtils.equals(subject.type, "tv")) {
                            if (((Movie) subject).isReleased) {
                                RatingActivity.start((Activity) context, subject,
                                        subject.interest, 2);
                            } else {
                                RatingActivity.start((Activity) context, subject,
                                        subject.interest, 0);
                            }

                        } else {
                            RatingActivity.start((Activity) context, subject,
                                    subject.interest, 2);
                        }
                    }
                }, total);
    }
}
