/*
 * Fills an adapter-view list of TV updates, one TvUpdate per row, and reuses rows through the view
 * tag. createItemView binds the title, the mark button, the next-episode time, the cover, the
 * rating and a statement line. It also sets tap handlers that open the subject uri with an
 * event_source query parameter. The weekday field decides whether the next-episode time shows and
 * whether clicks are tracked. The mark button marks an unmarked subject over the network, and once
 * the subject is marked it opens the subject as the row does.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.status.InterestInfo;
import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.TvUpdate;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTvUpdatesAdapter extends BaseArrayAdapter {
    /**
     * Whether the next-episode time line may show; it is true for weekday 0 and whenever the
     * second constructor is used.
     */
    private boolean showUpdateTime;
    /**
     * Day tab of this list. Clicks are tracked only when it is 0 or more, and it stays -1 when the
     * second constructor is used.
     */
    int weekday = -1;

    public CommonTvUpdatesAdapter(Context context, int weekday) {
        super(context);
        this.showUpdateTime = weekday == 0;
        this.weekday = weekday;
    }

    public CommonTvUpdatesAdapter(Context context, boolean showUpdateTime) {
        super(context);
        this.showUpdateTime = true;
    }

    @Override
    public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        final TvUpdate update  = (TvUpdate) item;
        final ViewHolder holder;
        // A null convertView means no row can be reused, so a new one is inflated and its holder
        // stored in the tag. Otherwise the holder is read back from the tag and every view below
        // is overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_tv_today, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Utils.setTitleWithPlayableIcon(holder.mName, update);

        InterestInfo info = SubjectUtils.toInterestInfo(update.interest, update.type);
        holder.mMarkAndDone.bindInterestInfo(info, false);

        // Only an unmarked subject gets the mark-on-tap handler; any other status makes the button
        // open the subject instead.
        if (TextUtils.equals(info.status, "unmark")) {
            holder.mMarkAndDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed-in users mark the subject; anyone else is sent to login with source
                    // "subject" and nothing is marked.
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        // The handler removes itself before the request, so repeated taps cannot
                        // send a second mark while this one is in flight.
                        holder.mMarkAndDone.setOnClickListener(null);

                        SubjectActionUtils.trackMark(context, update, "tv_subject_entrances_guide");
                        HttpRequest.Builder<Interest> builder = SubjectApi.markInterest(
                                Uri.parse(update.uri).getPath(), 0, 0, null, null, null, false,
                                false, false);
                        builder.listener = new Listener<Interest>() {
                            @Override
                            public void onSuccess(Interest interest) {
                                // Callbacks may arrive after the screen has closed, so they do
                                // nothing unless the context is a live Activity.
                                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                                    return;
                                }
                                Toaster.showTextRes(context, R.string.success_marked, context);
                                // Storing the returned interest on the item lets the next bind of
                                // this row see the new status. Other screens learn of the change
                                // through the bus event, which carries the interest under the key
                                // "interest".
                                update.interest = interest;

                                Bundle args = new Bundle();
                                args.putParcelable("interest", interest);
                                BusProvider.getBus().post(new BusProvider.BusEvent(5124, args));
                            }
                        };

                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                                    return false;
                                }
                                // Refreshing the list rebinds this row from its unchanged
                                // interest. That restores the mark handler removed before the
                                // request, so the user can tap again.
                                notifyDataSetChanged();
                                return false;
                            }
                        };
                        builder.body = this;
                        builder.submit();
                    } else {
                        LoginUtils.login(context, "subject");
                    }
                }
            });
        } else {

            holder.mMarkAndDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekday >= 0) {
                        trackSubjectClick(context, weekday, update.id);
                    }

                    // Shows report their own event source; every other type, including a null
                    // type, reports as TV.
                    String eventSource = TextUtils.equals(update.type, "show") ?
                            "show_subject_entrances_guide" : "tv_subject_entrances_guide";
                    com.talderex.frodo.baseproject.util.Utils.openUri(Uri.parse(update.uri).buildUpon()
                            .appendQueryParameter("event_source", eventSource)
                            .toString());
                }
            });
        }

        // The next-episode text appears only if this list allows it and the item yields a
        // non-empty value; the value is computed twice, once to test and once to display.
        if (showUpdateTime && !TextUtils.isEmpty(update.getNextEpisodeTimeBetweenToday())) {
            holder.mUpdateTime.setVisibility(View.VISIBLE);
            holder.mUpdateTime.setText(update.getNextEpisodeTimeBetweenToday());
        } else {
            holder.mUpdateTime.setVisibility(View.GONE);
        }

        if (update.picture != null && !TextUtils.isEmpty(update.picture.normal)) {
            // Requests are tagged with this adapter. The type's default cover stands in while the
            // image loads, and also when no picture URL exists.
            ImageLoaderManager.load(update.picture.normal)
                    .placeholder(Utils.getSubjectCoverResId(update.type))
                    .tag(this)
                    .into(holder.mCover, null);
        } else {
            holder.mCover.setImageResource(Utils.getSubjectCoverResId(update.type));
        }

        // There are three states. With no rating object, both views are hidden. A value of 0 or
        // below shows the "no rating" text. A positive value shows the bar and a score rounded
        // half-up to one decimal, so 7.25 shows as "7.3". BigDecimal takes the value's decimal
        // form, so 7.45 shows as "7.5".
        if (update.rating != null) {
            if (update.rating.value > 0) {
                Utils.bindRating(holder.mRatingBar, update.rating);
                BigDecimal bd = new BigDecimal(String.valueOf(update.rating.value));
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                holder.mRatingScore.setText(bd.toString());
                holder.mRatingBar.setVisibility(View.VISIBLE);
                holder.mRatingScore.setVisibility(View.VISIBLE);
            } else {
                holder.mRatingBar.setVisibility(View.GONE);
                holder.mRatingScore.setVisibility(View.VISIBLE);
                holder.mRatingScore.setText(getContext2().getString(R.string.no_rating_value));
            }
        } else {
            holder.mRatingBar.setVisibility(View.GONE);
            holder.mRatingScore.setVisibility(View.GONE);
        }

        holder.mStatement.setText(buildStatement(update));

        // The row tap is set again on each call because the row is reused for other items and the
        // listener must hold the current update.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekday >= 0) {
                    trackSubjectClick(context, weekday, update.id);
                }

                String eventSource = TextUtils.equals(update.type, "show") ?
                        "show_subject_entrances_guide" : "tv_subject_entrances_guide";
                com.talderex.frodo.baseproject.util.Utils.openUri(Uri.parse(update.uri).buildUpon()
                        .appendQueryParameter("event_source", eventSource)
                        .toString());
            }
        });
        return convertView;
    }

    // Weekday 0 stands for the "all" tab.
    private static void trackSubjectClick(Context context, int weekday, String subjectId) {
        String weekdayValue = weekday == 0 ? "all" : String.valueOf(weekday);
        // Weekday 3 gives the payload {"weekday":"3","subject_id":...}; if building the JSON
        // fails, the stack trace is printed and no event is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("weekday", weekdayValue);
            object.put("subject_id", subjectId);
            Tracker.trackEvent(context, "click_tv_update_subject", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the update info, the update interval and the vendor titles with " / ", skipping empty
     * parts, and separates vendors from each other with ", ". For example, "Ep 5", "Weekly" and
     * vendors A and B give "Ep 5 / Weekly / A, B", followed by the wish-count line when stats
     * exist.
     */
    private static String buildStatement(TvUpdate update) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(update.updateInfo)) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(update.updateInfo);
        }

        if (!TextUtils.isEmpty(update.updateInterval)) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(update.updateInterval);
        }

        if (update.vendors != null && update.vendors.size() > 0) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }

            int i = 0;
            for (Vendor vendor : update.vendors) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(vendor.title);
                i++;
            }
        }

        // The wish count goes on its own line even when no earlier part was added, so in that case
        // the text starts with a line break.
        if (update.interestStats != null) {
            sb.append("\n");
            sb.append(Res.getFormattedString(R.string.tv_wish_count, update.interestStats.mark));
        }
        return sb.toString();
    }

    /**
     * Holds one row's views. It is not a RecyclerView holder; it is kept in the row's tag between
     * calls.
     */
    static class ViewHolder {
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.update_time)
        TextView mUpdateTime;
        @BindView(R.id.mark_done)
        MarkAndDoneLayout mMarkAndDone;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.rating_score)
        TextView mRatingScore;
        @BindView(R.id.statement)
        TextView mStatement;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
