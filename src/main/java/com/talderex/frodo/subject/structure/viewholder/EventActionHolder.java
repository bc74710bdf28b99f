/*
 * Builds the action rows of an event subject page. Each bind clears `actionContainer` and appends
 * rows in a fixed order: attendance (only when the interest status is "attend"), time, location
 * (only when `geo` is set), fee, owner contact rows (only when the feature switch is on and an
 * owner exists), and finally a related drama row. Every row is inflated through
 * `ActionHolderUtils` and gets its own click listener, which opens an activity, a web page, the
 * dialer, a chat URI or a map. Two early returns cut the list short. A zero `publisherType` inside
 * the owner block skips the contact and drama rows, and a missing related drama skips the last
 * row.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.activity.EventTimeByWeekActivity;
import com.talderex.frodo.subject.activity.EventTimesActivity;
import com.talderex.frodo.subject.activity.MapActivity;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.EventOwner;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.subject.util.GeoUtils;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

/**
 * 活动条目操作栏
 */
public class EventActionHolder extends ActionHolder {

    /**
     * Copied from the event on every bind. The attendance row's listener reads this field when
     * clicked, so it always uses the interest from the latest bind.
     */
    Interest interest;
    int verticalPadding;

    public EventActionHolder(View itemView, int pos, LegacySubject subject, String trackingUri) {
        super(itemView, pos, subject, trackingUri);
        // Converted from dp once here; `bindData` applies it as both top and bottom padding.
        verticalPadding = UIUtils.dp2px(context, 20);
    }

    @Override
    public final void bindData(final SubjectItemData data) {
        itemView.setPadding(itemView.getPaddingLeft(), verticalPadding, itemView.getPaddingRight(), verticalPadding);
        // Rows are only ever appended below, so the container must be emptied first, or rows would
        // pile up each time the holder is rebound.
        actionContainer.removeAllViews();
        // The subject must be an `Event`, or this cast throws `ClassCastException`.
        final Event event = (Event) subject;

        interest = event.interest;
        // 活动参与信息
        boolean isAttend = interest != null && interest.status != null && interest.status.equals("attend");
        if (isAttend) {
            ItemActionLayout itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
            String joined = null;
            if (interest != null) {
                // The attend time becomes the row's subtitle and may stay null.
                joined = interest.attendTime;
            }
            itemActionLayout.showIconTitle(R.drawable.ic_event_attend, context.getString(R.string.event_joined_title), joined);
            itemActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = (Activity) context;
                    RatingActivity.start(activity, event, interest, 3);
                }
            });
        }

        //  活动时间
        ItemActionLayout itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
        String time = null;
        // With more than one available time, the first begin time is wrapped in
        // `subject_event_time_format`. A null list or a single time shows the bare formatted begin
        // time.
        if (event.availableTimes != null && event.availableTimes.size() > 1) {
            String e = TimeUtils.formatDate(event.beginTime, TimeUtils.dotWeekFormat);
            time = Res.getFormattedString(R.string.subject_event_time_format, e);
        } else {
            time = TimeUtils.formatDate(event.beginTime, TimeUtils.dotWeekFormat);
        }
        itemActionLayout.showIconTitle(R.drawable.ic_clock_black90, context.getString(R.string.subject_event_time), time);
        itemActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than seven times opens the week view: with 8 times the week screen opens,
                // with 7 the plain list does. A null list also goes to `EventTimesActivity`, which
                // then receives null.
                if (event.availableTimes != null && event.availableTimes.size() > 7) {
                    Activity activity = (Activity) EventActionHolder.this.context;
                    EventTimeByWeekActivity.start(activity, event);
                } else {
                    Activity activity = (Activity) context;
                    EventTimesActivity.start(activity, event.title, event.availableTimes);
                }
                SubjectActionUtils.trackEventTime(EventActionHolder.this.context);
            }
        });

        // 活动地点
        if (event.geo != null) {
            itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
            itemActionLayout.showIconTitle(R.drawable.ic_location_black90, context.getString(R.string.map_location), event.address);
            itemActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.trackPageView(view.getContext(), "click_address");
                    // The stored coordinates are converted from WGS-84 to GCJ-02 before the URI is
                    // built. The URI puts `pair.second` first and `pair.first` second, since geo
                    // URIs list latitude before longitude. An empty address yields an empty `q`
                    // value.
                    Pair<Double, Double> pair = GeoUtils.wgs84ToGcj02(event.geo.longitude, event.geo.latitude);
                    String uri = String.format("geo:%1$s,%2$s?q=%3$s", pair.second, pair.first, URLEncoder.encode(
                            TextUtils.isEmpty(event.address) ? "" : event.address));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Checks whether any activity can handle the geo intent. If none can, the
                    // in-app `MapActivity` is opened with the event's unconverted geo instead.
                    List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    if (infos != null && !infos.isEmpty()) {
                        context.startActivity(intent);
                    } else {
                        MapActivity.start(context, event.title, event.address, event.geo);
                    }
                }
            });
        }

        // 活动费用
        itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
        int ticketResId = R.drawable.ic_ticket_black90;
        // Three fee cases. An empty price shows the free text with the arrow hidden. A ticket URL
        // shows the buy-ticket title with `displayPrice` and keeps the arrow. Otherwise the raw
        // price is shown with the arrow hidden. A label of type 0 replaces the title with the
        // official-ticket string in every case.
        if (TextUtils.isEmpty(event.price)) {
            itemActionLayout.arrow.setVisibility(View.INVISIBLE);
            itemActionLayout.showIconTitle(ticketResId, event.label != null && event.label.type == 0 ? context.getString(R.string.official_ticket) : context.getString(R.string.subject_event_price), context.getString(R.string.subject_event_free));
        } else if (event.ticket != null && !TextUtils.isEmpty(event.ticket.url)) {
            itemActionLayout.showIconPrice(ticketResId, event.label != null && event.label.type == 0 ? context.getString(R.string.official_ticket) : context.getString(R.string.subject_event_buy_ticket ), event.ticket.displayPrice);
        } else {
            itemActionLayout.arrow.setVisibility(View.INVISIBLE);
            itemActionLayout.showIconPrice(ticketResId, event.label != null && event.label.type == 0 ? context.getString(R.string.official_ticket) : context.getString(R.string.subject_event_price), event.price);
        }
        itemActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web page only in the ticket-URL case, the one case where the arrow
                // stays visible. The fare tracking call runs on every click.
                if (event.ticket != null && !TextUtils.isEmpty(event.ticket.url)) {
                    WebActivity.open(context, event.ticket.url, false);
                }
                SubjectActionUtils.trackEventFare(EventActionHolder.this.context);
            }
        });

        // 联系组织者、卖票的、发起人、场所租借方
        EventOwner owner = event.owner;
        // The whole owner section, including the early return below, is skipped when the switch is
        // off or there is no owner.
        if (SubjectFeatureSwitch.isEventOwnerEnabled() && owner != null) {
            //如果有电话，则显示联系场馆按钮。
            if (TextUtils.equals(owner.type, "site") && owner.hasHotline()) {
                itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
                itemActionLayout.showIconTitle(R.drawable.ic_call_black90, context.getString(R.string.subject_event_contact_site), owner.hotline);
                itemActionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The contact is tracked as soon as the row is tapped, before the user
                        // confirms the dialog.
                        SubjectActionUtils.contactEventHost(EventActionHolder.this.context, event.id);
                        new AlertDialog.Builder(context).setTitle(R.string.title_event_dial_owner).
                                setMessage(owner.hotline).
                                setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only digits are kept for the `tel:` URI. `ACTION_DIAL`
                                        // opens the dialer with the number filled in rather than
                                        // placing the call.
                                        Uri numUrl = Uri.parse("tel:" + Utils.extractDigits(owner.hotline));
                                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, numUrl);
                                        context.startActivity(dialIntent);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                    }
                });
            }

            // 没有发布者类型时，不显示联系人，也不再显示相关演出
            if (event.publisherType == 0) {
                // Returning here also skips the related drama row at the end.
                return;
            }

            itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
            StringBuilder title = new StringBuilder("");
            // The contact prefix appears only when there is no hotline, matching the row being
            // clickable only in that case.
            if (!owner.hasHotline()) {  //只有没有电话号码时才会显示联系。
                title.append(Res.getStringById(R.string.subject_event_contact));
            }
            // Types 1, 2 and 3 each append their own label. Any other nonzero type leaves just the
            // contact prefix, or an empty title when there is a hotline.
            if (event.publisherType == 1) {
                title.append(Res.getStringById(R.string.subject_event_sponsor));
            } else if (event.publisherType == 2) {
                title.append(Res.getStringById(R.string.subject_event_ticket_seller));
            } else if (event.publisherType == 3) {
                title.append(Res.getStringById(R.string.subject_event_site_renter));
            }

            // The contact user must be non-null here, since its name, avatar and id are read
            // without a check.
            final User user = event.getContactUser();
            itemActionLayout.showIconTitle(R.drawable.ic_message_black90, title.toString(), user.name);
            itemActionLayout.avatar.setVisibility(View.VISIBLE);
            SubjectInfoUtils.loadInfoBackground(user.avatar, itemActionLayout.avatar);
            // With a hotline, contact happens through the call row, so this row shows the person
            // without an arrow or a click action.
            if (owner.hasHotline()) {  //有电话号码时，不可以进行点击，也不显示箭头
                itemActionLayout.arrow.setVisibility(View.GONE);
                itemActionLayout.setOnClickListener(null);
            } else {
                itemActionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SubjectActionUtils.contactEventHost(context, event.id);
                        String hint = Res.getFormattedString(R.string.msg_chat_with_event_owner, user.name, event.title);
                        // Builds the chat URI from the user id. `appendQueryParameter` encodes the
                        // formatted hint, which names the user and the event.
                        Uri.Builder builder = Uri.parse(String.format("douban://talderex.com/user/%1$s/chat", user.id)).buildUpon();
                        builder.appendQueryParameter("hint_message", hint);
                        com.talderex.frodo.baseproject.util.Utils.openUri(builder.toString());
                    }
                });
            }
        }

        // 相关演出
        if (event.relatedDrama == null) {
            return;
        }
        final Drama relatedDrama = event.relatedDrama;

        itemActionLayout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
        String text = null;
        // A positive rating shows the star bar plus the value rounded half-up to one decimal.
        // `String.valueOf` feeds the decimal text into `BigDecimal`, so 7.25 becomes "7.3".
        // Otherwise the bar is hidden and the null-rating reason is shown.
        if (relatedDrama.rating != null && relatedDrama.rating.value > 0) {
            itemActionLayout.ratingBar.setVisibility(View.VISIBLE);
            Utils.bindRating(itemActionLayout.ratingBar, relatedDrama.rating);
            BigDecimal nBigDecimal = new BigDecimal(String.valueOf(relatedDrama.rating.value));
            text = nBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            itemActionLayout.ratingBar.setVisibility(View.GONE);
            text = relatedDrama.nullRatingReason;
        }
        itemActionLayout.showIconTitle(R.drawable.ic_event_action_related_drama, context.getString(R.string.event_drama_action_title), text);
        itemActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) context;
                // Opens the drama by its URI, then tracks the click with the drama id.
                BaseSubjectActivity.openSubjectUri(activity, relatedDrama.uri);
                SubjectActionUtils.trackEventRelatedDrama(context, relatedDrama.id);
            }
        });
    }

}
