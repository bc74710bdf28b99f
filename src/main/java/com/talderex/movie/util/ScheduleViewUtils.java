/*
 * Groups a cinema's schedules into display groups and builds the views that show them.
 * splitScheduleVersion buckets schedules by a key built from their special, price, version,
 * language and through-subject fields, optionally for a single subject. buildScheduleView then
 * inflates one row per group, using the group's first schedule for the detail text and a grid
 * adapter for all of the group's times. buildTicketItemView separately builds a captioned value
 * block in code. No method keeps state between calls.
 */
package com.talderex.movie.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Schedules;
import com.talderex.movie.R;
import com.talderex.movie.adapter.ScheduleItemAdapter;
import com.talderex.movie.view.ScheduleDialog;
import com.talderex.movie.widget.DGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScheduleViewUtils {

    private static final String TAG = ScheduleViewUtils.class.getName();

    /**
     * Passing null as subjectId keeps schedules of every subject.
     */
    public static List<ArrayList<Schedule>> splitScheduleVersion(
            Schedules schedules) {
        return splitScheduleVersion(schedules, null);
    }

    /**
     * No separator is inserted, so ids 12 and 3 give "123"; a schedule with an empty
     * throughSubjects list yields "". throughSubjects must not be null.
     */
    public static String parseScheduleId(Schedule s) {
        // 拼接所有 throughSubjects 的 id，作为分组键的一部分
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.throughSubjects.size(); i++) {
            sb.append(s.throughSubjects.get(i).id);
        }
        return sb.toString();
    }

    public static List<ArrayList<Schedule>> splitScheduleVersion(
            Schedules schedules, String subjectId) {
        List<ArrayList<Schedule>> scheduleList = new ArrayList<ArrayList<Schedule>>();

        HashMap<String, ArrayList<Schedule>> map = new HashMap<String, ArrayList<Schedule>>();

        // A non-null subjectId keeps only schedules whose subject id equals it.
        for (int i = 0; i < schedules.schedules.size(); i++) {
            if(subjectId != null && !schedules.schedules.get(i).subject.id.equals(subjectId)) {
                continue;
            }

            Schedule s = schedules.schedules.get(i);
            String key = null;
            // With a non-empty special, the key is special, price and subject ids, so version and
            // language are ignored: special "X", price "30", ids 1 and 2 give "X3012". Otherwise
            // the key is version, language, price and special, e.g. "3D", "English", "45", "" give
            // "3DEnglish45"; a null field adds the text "null".
            if (s.special != null && s.special.length() > 0) {
                key = s.special + s.price + parseScheduleId(s);
            } else {
                key = s.version + s.language + s.price + s.special;
            }

            // A bucket is created the first time its key is seen, so every group holds at least
            // one schedule.
            ArrayList<Schedule> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Schedule>();
                map.put(key, list);
            }
            list.add(s);
        }

        // Groups come out in HashMap iteration order, which is not guaranteed; schedules within a
        // group keep their input order.
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            scheduleList.add(map.get(key));
        }

        return scheduleList;
    }

    public static View buildTicketItemView(final Activity activity,
                                           String title, String desc) {
        return buildTicketItemView(activity, title, desc, 0);
    }

    /**
     * The margins are dp values scaled by density, so at density 2 a 5dp margin becomes 10 pixels;
     * the divider height of 1 is a raw pixel.
     */
    public static View buildTicketItemView(final Activity activity,
                                           String title, String desc, int style) {
        LinearLayout itemLay = new LinearLayout(activity);
        itemLay.setOrientation(LinearLayout.VERTICAL);
        itemLay.setBackgroundResource(R.drawable.list_selector_holo_light);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float dp = dm.density;

        //分割线
        View splitView = new View(activity);
        LinearLayout.LayoutParams splitParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        splitParam.setMargins(0, 0, 0, (int) (5 * dp));
        splitView.setLayoutParams(splitParam);
        splitView.setBackgroundColor(Color.rgb(183, 195, 212));
        //标题
        TextView titleView = new TextView(activity);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParam.setMargins((int) (5 * dp), 0, 0, (int) (8 * dp));
        titleView.setText(title);
        titleView.setTextSize(12);
        titleView.setTextColor(Color.rgb(170, 170, 170));
        titleView.setLayoutParams(titleParam);
        //内容
        TextView descView = new TextView(activity);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.setMargins((int) (5 * dp), 0, 0, (int) (12 * dp));
        // Style 1 colours the value blue; any other style gives dark grey.
        if (style == 1) {
            // style = 1 详情
            descView.setTextColor(Color.rgb(6, 119, 191));
        } else {
            descView.setTextColor(Color.rgb(51, 51, 51));

        }

        descView.setText(desc);
        descView.setTextSize(16);
        descView.setLayoutParams(descParams);

        // The order of addView fixes the vertical order: divider, then title, then value.
        itemLay.addView(splitView);
        itemLay.addView(titleView);
        itemLay.addView(descView);
        return itemLay;
    }

    /**
     * Appends one inflated row per group to versions; a null activity, list or container returns
     * without adding anything.
     */
    public static void buildScheduleView(Activity activity, List<ArrayList<Schedule>> schedules,
                                         final ViewGroup versions) {
        if (activity == null || schedules == null || versions == null) {
            return;
        }

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 2, 0, 2);

        int i = 0;
        // Each row reads scheduleList.get(0), so every group must be non-empty, as those from
        // splitScheduleVersion are.
        for (final List<Schedule> scheduleList : schedules) {
            //影院页面，Schedule显示Item
            final View itemView = LayoutInflater.from(activity).inflate(
                    R.layout.view_cinema_schedule_item, null);
            final TextView tv_scheduleDetail = (TextView) itemView
                    .findViewById(R.id.tv_scheduleDetail);

            // 连影业务 设置控制
            if (scheduleList.get(0).special != null && scheduleList.get(0).special.endsWith(activity
                    .getString(R.string.lianying))) {
                // A group whose first special text ends with the lianying string swaps the detail
                // text for a count and price block.
                itemView.findViewById(R.id.tv_scheduleDetail).setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_lianyin_lay).setVisibility(
                        View.VISIBLE);
                final TextView lyCountTextView = (TextView) itemView
                        .findViewById(R.id.tv_lianyin_count_tx);
                final TextView lyPriceTextView = (TextView) itemView
                        .findViewById(R.id.tv_lianyin_price_tx);

                // The count text is the number of through subjects followed by a suffix string,
                // and it is underlined so that it reads as tappable.
                lyCountTextView.setText(scheduleList.get(0).throughSubjects
                        .size()
                        + activity.getString(R.string.lianying_count));
                lyCountTextView.getPaint().setFlags(
                        Paint.UNDERLINE_TEXT_FLAG);
                lyPriceTextView
                        .setText(activity
                                .getString(R.string.douban_privilege)
                                + scheduleList.get(0).price
                                + activity.getString(R.string.rmb));
                // 创建连影业务弹出框
                final ScheduleDialog dialog = new ScheduleDialog(activity,
                        R.style.ScheduleDialog);
                // Tapping the count opens the dialog for the group's first schedule.
                lyCountTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show(scheduleList.get(0));
                    }
                });
            }

            // GridView控制
            DGridView gv_scheduleTime = (DGridView) itemView
                    .findViewById(R.id.gv_scheduleTime);
            gv_scheduleTime.setHorizontalScrollBarEnabled(false);
            // The grid lists every schedule in the group, not just the first.
            ScheduleItemAdapter adapter = new ScheduleItemAdapter(activity,
                    scheduleList);
            gv_scheduleTime.setAdapter(adapter);

            // 拼接Schedule的详情文字
            Schedule s = scheduleList.get(0);
            // The detail text joins the non-empty language, version, positive duration, price and
            // special of the first schedule with two spaces, e.g. "English  3D  120" plus the
            // minute string.
            StringBuilder sb = new StringBuilder();
            if (s.language != null && s.language.length() > 0) {
                sb.append(s.language);
                sb.append("  ");
            }
            if (s.version != null && s.version.length() > 0) {
                sb.append(s.version);
                sb.append("  ");
            }
            if (s.duration > 0) {
                sb.append(s.duration);
                sb.append(activity
                        .getString(R.string.minute));
                sb.append("  ");
            }

            if (s.price != null && s.price.length() > 0) {
                sb.append(activity
                        .getString(R.string.ticket_price));
                sb.append(s.price);
                sb.append(activity.getString(R.string.rmb));
                sb.append("  ");
            }
            if (s.special != null && s.special.length() > 0) {
                sb.append(s.special);
                sb.append("  ");
            }
            // trim drops the trailing two spaces; the text is set even when the lianying branch
            // has hidden this view.
            tv_scheduleDetail.setText(sb.toString().trim());
            versions.addView(itemView);
            i++;
        }
    }
}
