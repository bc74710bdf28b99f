/*
 * Lists an event's showing times, grouped by day. onViewCreated flattens the EventTimeByWeeks from
 * the arguments into ShowingTime rows: one title row per day, followed by one item row per time
 * range. The adapter picks a layout from each row's type and colours today's title differently. A
 * divider decoration draws only between two neighbouring rows of the same type.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.EventTimeByWeeks;
import com.talderex.frodo.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventTimeByWeekFragment extends BaseFragment {

    @BindView(R.id.list)
    RecyclerView mListView;

    /**
     * Set in onCreate from the arguments; onViewCreated reads its days without a null check, so
     * the fragment must be created through newInstance.
     */
    private EventTimeByWeeks eventTimeByWeeks;
    private EventTimesByWeekAdapter adapter;


    public EventTimeByWeekFragment() {
    }

    public static EventTimeByWeekFragment newInstance(EventTimeByWeeks eventTimeByWeeks) {
        EventTimeByWeekFragment fragment = new EventTimeByWeekFragment();
        Bundle args = new Bundle();
        args.putParcelable("event_times_by_week", eventTimeByWeeks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            eventTimeByWeeks = ((EventTimeByWeeks) getArguments().getParcelable("event_times_by_week"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_times_by_week, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView, so mListView is only usable from this
        // point on.
        ButterKnife.bind(this, view);

        adapter = new EventTimesByWeekAdapter(getActivity());

        // one title row per day, followed by one row per showing time of that day
        for (EventTimeByWeeks.EventDays days : eventTimeByWeeks.days) {
            // The title date comes from the day's first showing, so every day must have at least
            // one showing time for get(0) to succeed.
            String start = days.eventShowingTimes.get(0).start;
            boolean isToday = TimeUtils.isToday(start);
            ShowingTime title = new ShowingTime();
            // Today's title is the today label followed by a "(MM月dd日)" date; other days use the
            // weekday name before the same date.
            if (isToday) {
                title.text = getString(R.string.subject_event_showing_today)
                        + TimeUtils.formatDate(start, adapter.dateFormat);
            } else {
                title.text = TimeUtils.formatDate(start, adapter.weekDateFormat);
            }
            adapter.data.add(title);
            for (EventTimeByWeeks.EventShowingTime showingTime : days.eventShowingTimes) {
                String startTime = TimeUtils.formatDate(showingTime.start, adapter.timeFormat);
                String endTime = TimeUtils.formatDate(showingTime.end, adapter.timeFormat);
                ShowingTime item = new ShowingTime();
                // Item rows are marked with itemType (2); title rows keep the default -1, which
                // getItemViewType treats as a title.
                item.type = adapter.itemType;
                // For example, a showing from 19:30 to 21:00 produces the text "19:30 - 21:00".
                item.text = startTime + " - " + endTime;
                adapter.data.add(item);
            }
        }
        // The rows were added directly to adapter.data, so this notify is what publishes them; the
        // adapter is attached just below.
        adapter.notifyDataSetChanged();
        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(ll);
        mListView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_line));
        // For rows [title, item, item, title, item] it draws only at position 2. Position 0 and
        // out-of-range positions never get a divider, so titles and the first item of each day are
        // not separated from the row before them.
        itemDecoration.setDrawDividerCondition(new DividerItemDecoration.DrawDividerCondition() {
            @Override
            public final boolean shouldDraw(int position) {
                if (position - 1 < 0 || position > adapter.getItemCount() - 1) {
                    return false;
                }

                int prevType = adapter.getItemViewType(position - 1);
                return adapter.getItemViewType(position) == prevType;
            }
        });
        mListView.addItemDecoration(itemDecoration);
    }

    /**
     * One list row; a type of -1 marks a day title and itemType marks a time range.
     */
    static class ShowingTime {
        String text;
        int type = -1;
    }

    /**
     * Non-static so it can use the fragment's getString and getActivity when binding titles.
     */
    class EventTimesByWeekAdapter extends RecyclerArrayAdapter<ShowingTime, RecyclerView.ViewHolder> {

        final int titleType = 1;
        final int itemType = 2;

        /**
         * These formats are shared by the fragment when it builds the rows and are held here for
         * reuse.
         */
        final SimpleDateFormat weekDateFormat = new SimpleDateFormat("EEE (MM月dd日)", Locale.CHINA);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("(MM月dd日)", Locale.CHINA);
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

        public EventTimesByWeekAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Any view type other than titleType gets the item layout.
            if (viewType == titleType) {
                v = inflater.inflate(R.layout.item_event_times_title, parent, false);
                return new EventTimesByWeekAdapter.TitleHolder(v);
            }

            v = inflater.inflate(R.layout.item_event_times_item, parent, false);
            return new EventTimesByWeekAdapter.ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShowingTime showingTime = getItem(position);
            if (holder instanceof EventTimesByWeekAdapter.TitleHolder) {
                // The title layout's root view is cast directly, so it has to be a TextView.
                TextView titleText = (TextView) holder.itemView;
                // Today is detected by searching the text for the today label that was prepended
                // when the rows were built, not by checking the date again.
                if (showingTime.text.contains(getString(R.string.subject_event_showing_today))) {
                    titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.douban_green));
                } else {
                    titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
                }
                titleText.setText(showingTime.text);
            } else {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Only the time text is set; the type view keeps whatever the layout defines.
                itemHolder.time.setText(showingTime.text);
            }
        }

        @Override
        public int getItemViewType(int position) {
            ShowingTime r = getItem(position);
            // Any type other than itemType, including the default -1, is reported as titleType.
            if (r.type == itemType) {
                return itemType;
            }

            return titleType;
        }

        class TitleHolder extends RecyclerView.ViewHolder {

            public TitleHolder(View itemView) {
                super(itemView);
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.time)
            TextView time;
            @BindView(R.id.type)
            TextView type;

            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
