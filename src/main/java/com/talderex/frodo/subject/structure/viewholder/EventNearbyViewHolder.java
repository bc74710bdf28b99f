/*
 * Shows events near the current event, loaded lazily the first time the holder binds. `bindData`
 * works as a small state machine driven by `loaded`, `loading` and `expanded`. While not loaded,
 * it submits one nearby-events request and returns. On success it stores the events and calls
 * itself again to render. On error, or when the response has no list, it clears `loading` so a
 * later bind retries. Once loaded, an empty result hides the whole block. More than five events
 * first shows five with a load-more footer that expands to the full list. `EventsAdapter` draws
 * each event as a related-subject row.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.EventList;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.structure.view.ItemRelatedSubjectLayout;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class EventNearbyViewHolder extends ThemeViewHolder {
    @BindView(R.id.container_view)
    View containerView;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.footer)
    FooterView footerView;

    /**
     * Cache of the last successful response; every render refills the adapter from it.
     */
    ArrayList<Event> events = new ArrayList<>();

    /**
     * Set once a response with a list arrives and never cleared in this class, so later binds
     * render from the cache without a new request.
     */
    boolean loaded = false;
    boolean expanded = false;
    /**
     * Guards against a second request while one is pending, since `bindData` can run several times
     * before the response returns.
     */
    boolean loading = false;
    private EventsAdapter adapter;

    public EventNearbyViewHolder(View itemView, int position, final LegacySubject subject) {
        super(itemView, position, subject);
        // Fills the `@BindView` fields through the generated binding, which must happen before the
        // views are used below.
        ButterKnife.bind(this, this.itemView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new EventsAdapter(context, subject);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dp2px(context, 20)));

        footerView.setTexColor(SubjectInfoUtils.getThemeColor(context, R.attr.info_header_subtitle_color));
    }

    @Override
    public final void bindData(final SubjectItemData data) {
        final Event event = (Event) this.subject;
        if (!loaded) {
            if (!loading) {
                footerView.showProgress();
                Listener<EventList> event_listener = new Listener<EventList>() {
                    @Override
                    public void onSuccess(EventList eventList) {
                        // A response without an events list clears loading and leaves the list
                        // untouched, so a later bind requests again.
                        if (eventList.events == null) {
                            loading = false;
                            footerView.reset();
                            return;
                        }
                        // Replaces rather than appends, so the cache holds only the latest
                        // response.
                        events.clear();
                        events.addAll(eventList.events);
                        loaded = true;
                        loading = false;
                        // Re-enters with `loaded` now true, so this call takes the render path.
                        // `data` is only passed along there, so null is enough.
                        bindData(null);
                    }
                };

                ErrorListener event_error_listener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Returns true for every error and clears loading, so a later bind requests
                        // again.
                        loading = false;
                        footerView.reset();
                        return true;
                    }
                };

                HttpRequest.Builder<EventList> request_builder = SubjectApi.getNearbyEvents(event.id, 15);
                request_builder.listener = event_listener;
                request_builder.errorListener = event_error_listener;
                request_builder.tag = context;
                request_builder.submit();

                // Set after submitting; binds that arrive before a callback resets it return
                // without requesting again.
                loading = true;
            }
            // Nothing is rendered until the data has loaded; the footer keeps showing progress
            // meanwhile.
            return;
        }
        if (events.size() == 0) {
            containerView.setVisibility(View.GONE);
            return;
        }
        containerView.setVisibility(View.VISIBLE);
        // Cleared before every render because the same cached list is added again each time.
        adapter.clear();
        // For example, 8 events not yet expanded show events 0–4 plus the footer. Tapping it sets
        // `expanded`, and the rebind shows all 8 with the footer hidden. Five or fewer events
        // always show in full.
        if (!expanded && events.size() > 5) {
            adapter.addAll(events.subList(0, 5));
            footerView.setVisibility(View.VISIBLE);
            footerView.showText(R.string.click_to_load_more, new FooterView.CallBack() {
                @Override
                public void callBack(View view) {
                    footerView.showProgress();
                    expanded = true;
                    bindData(data);
                }
            });
        } else {
            footerView.reset();
            footerView.setVisibility(View.GONE);
            adapter.addAll(events);
        }
    }

    static class EventsViewHolder extends RecyclerView.ViewHolder {

        public EventsViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_subject_layout, parent, false));
        }
    }

    /**
     * Adapter over the cached events. It keeps the page's subject so click tracking can record
     * where a nearby event was opened from.
     */
    static class EventsAdapter extends RecyclerArrayAdapter<Event, RecyclerView.ViewHolder> {

        final LegacySubject subject;

        public EventsAdapter(Context context, LegacySubject subject) {
            super(context);
            this.subject = subject;
        }

        @Override
        public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EventsViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, int positon) {
            final EventsViewHolder holder = (EventsViewHolder) _holder;
            Event event = getItem(positon);
            String imageUrl = null;
            if (event.picture != null) {
                imageUrl = event.picture.normal;
            }
            ItemRelatedSubjectLayout root = (ItemRelatedSubjectLayout) holder.itemView;
            root.setCover(imageUrl);
            String title = event.title;
            String subtitle = null;
            String source = event.categoryName;
            // The annotation shows the wisher and participant counts added together.
            String annotation = holder.itemView.getContext().getString(R.string.dou_list_follow_count, (event.wisherCount + event.participantCount));
            // The subtitle exists only when a begin time is set. It uses the multi-time wording
            // when there is more than one available time.
            if (!TextUtils.isEmpty(event.beginTime)) {
                if (event.availableTimes != null && event.availableTimes.size() > 1) {
                    subtitle = holder.itemView.getContext().getString(R.string.event_nearby_time_multi, TimeUtils.formatDate(event.beginTime, TimeUtils.dotWeekFormat));
                } else {
                    subtitle = holder.itemView.getContext().getString(R.string.event_nearby_time, TimeUtils.formatDate(event.beginTime, TimeUtils.dotWeekFormat));
                }
            }
            root.setTitle(title, source);
            // The rating row is reused to show the time as text, with the star bar hidden. With no
            // time, the whole rating row is hidden.
            if (TextUtils.isEmpty(subtitle)) {
                root.ratingLayout.setVisibility(View.GONE);
            } else {
                root.ratingLayout.setVisibility(View.VISIBLE);
                root.ratingLayout.ratingBar.setVisibility(View.GONE);
                root.ratingLayout.rating.setText(subtitle);
            }
            root.info.setText(annotation);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) holder.itemView.getContext();
                    // The event opens before tracking runs, so a `JSONException` while building
                    // the payload is only printed and never blocks navigation.
                    BaseSubjectActivity.openSubject(activity, event);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("from_id", subject.id);
                        object.put("to_id", event.id);
                        Tracker.trackEvent(holder.itemView.getContext(), "click_nearby_event", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
