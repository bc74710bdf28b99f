/*
 * Lists an event's available times, one row per string passed in through the fragment arguments.
 * onCreate reads the strings, onViewCreated binds the list view, and onActivityCreated adds a
 * header, attaches the adapter and fills it. The list must therefore be bound before that last
 * step runs. Each row splits its string on spaces to show a weekday and a time slot.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class EventTimesFragment extends BaseFragment {
    @BindView(R.id.list_view)
    ListView mListView;

    /**
     * Read from the arguments under the key that newInstance writes. An absent or empty list
     * finishes the host activity.
     */
    private ArrayList<String> availableTimes;
    private EventTimeAdapter adapter;

    public static EventTimesFragment newInstance(ArrayList<String> availableTime) {
        Bundle b = new Bundle();
        b.putStringArrayList("event_available_time", availableTime);
        EventTimesFragment fragment = new EventTimesFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            availableTimes = getArguments().getStringArrayList("event_available_time");
        }
        if (availableTimes == null || availableTimes.size() == 0) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_times, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added before setAdapter, the order that older ListView versions require.
        // Inflating with the list as parent, but without attaching, gives the header the list's
        // layout params.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.event_time_header, mListView, false);
        mListView.addHeaderView(header);
        adapter = new EventTimeAdapter(getActivity());
        mListView.setAdapter(adapter);
        adapter.addAll(availableTimes);
    }


    public static class EventTimeAdapter extends BaseArrayAdapter {
        public EventTimeAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            String time = (String) item;
            // Rows are recycled: a new row gets a holder stored in its tag, and a reused row takes
            // its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_event_time, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An entry is either a bare day, or a date followed by its time slot
            String[] parts = time.split(" ");
            if (parts.length == 1) {
                holder.day.setText(time);
                // Cleared so that a recycled row does not keep the slot text of an earlier entry.
                holder.timeSlot.setText("");
            } else if (parts.length == 2) {
                Date date = TimeUtils.parseDate(parts[0], TimeUtils.dateFormat);
                holder.day.setText(TimeUtils.weekdayFormat.format(date));
                holder.timeSlot.setText(parts[1]);
            } else {
                Date date = TimeUtils.parseDate(parts[0], TimeUtils.dateFormat);
                holder.day.setText(TimeUtils.weekdayFormat.format(date));
                // With three or more parts, the slot is all text after the first token, leading
                // space included. For example, a date followed by "10:00 - 12:00" splits into four
                // parts and shows " 10:00 - 12:00". Two spaces in a row also land here, because
                // split yields an empty part between them.
                time = time.substring(parts[0].length());
                holder.timeSlot.setText(time);
            }
            return convertView;
        }

        public static class ViewHolder {
            @BindView(R.id.day)
            TextView day;
            @BindView(R.id.time_slot)
            TextView timeSlot;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
