/*
 * Shows cinema showtimes as grid cells, styled by whether each is bookable and whether it is on
 * promotion, and opens the seat picker when a bookable showtime is tapped. Each bind sets every
 * color, background and label visibility that the branches touch, so recycled cells carry no
 * styling over. The seat screen is started for a result on the hosting Activity, so that Activity
 * receives the outcome with request code 201.
 */
package com.talderex.movie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.R;
import com.talderex.movie.SeatActivity;
import com.talderex.movie.util.StringUtils;

import java.util.List;

import natalya.log.NLog;

public class ScheduleItemAdapter2 extends BaseAdapter {
    private static final String TAG = ScheduleItemAdapter2.class.getName();
    /**
     * Typed as an Activity rather than a plain Context, because startActivityForResult is called
     * on it.
     */
    private Activity mContext;
    private List<Schedule> mList;

    public ScheduleItemAdapter2(Activity context, List<Schedule> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell showtimes apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gridview_schedules, null);

            holder = new ViewHolder();

            holder.vLayout = (RelativeLayout) convertView.findViewById(R.id.v_schedule);
            holder.vInfo = (LinearLayout) convertView.findViewById(R.id.v_info);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvVersion = (TextView) convertView.findViewById(R.id.tv_version);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvPromotion = (TextView) convertView.findViewById(R.id.tv_promotion);

            convertView.setTag(holder);

        } else {
             holder = (ViewHolder) convertView.getTag();
        }
        final Schedule s = (Schedule) getItem(position);

        boolean promotion = s.isPromotion;
        // Unbookable cells are disabled and grayed; a promotion still gets the orange background
        // and a label on light gray.
        if(!s.bookable){
          holder.vLayout.setEnabled(false);
          holder.tvTitle.setTextColor(Color.DKGRAY);
          holder.tvVersion.setTextColor(Color.GRAY);
          holder.tvMoney.setTextColor(Color.DKGRAY);
          if(promotion){
            holder.vLayout.setBackgroundResource(R.drawable.btn_orange_holo_light);
            holder.tvPromotion.setVisibility(View.VISIBLE);
            holder.tvPromotion.setTextColor(Color.WHITE);
            holder.tvPromotion.setBackgroundColor(Color.LTGRAY);
          }else{
            holder.vLayout.setBackgroundResource(R.drawable.btn_default_holo_dark);
            holder.tvPromotion.setVisibility(View.GONE);
          }
        }else{
          // Bookable cells use white text, and the promotion label turns to orange text on white.
          holder.vLayout.setEnabled(true);

          holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
          holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.white));

          if(promotion){            
            holder.vLayout.setBackgroundResource(R.drawable.btn_orange_holo_light);

            holder.tvPromotion.setVisibility(View.VISIBLE);
            holder.tvPromotion.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvPromotion.setTextColor(mContext.getResources().getColor(R.color.holo_orange));

            holder.tvVersion.setTextColor(mContext.getResources().getColor(R.color.holo_light_gray));
          }else{
            holder.vLayout.setBackgroundResource(R.drawable.btn_default_holo_dark);

            holder.tvVersion.setTextColor(mContext.getResources().getColor(R.color.holo_light_gray));
            holder.tvPromotion.setVisibility(View.GONE);
          }
        }

        holder.tvTitle.setText(StringUtils.getDisplayTime(s.time));
        // Version and language are joined with no separator.
        holder.tvVersion.setText(s.version + s.language);
        // A null or empty price shows the no-price string; any other price fills the money format.
        if(s.price==null || s.price.equals("")){
            holder.tvMoney.setText(R.string.ticket_no_money);
        }else{
        holder.tvMoney.setText(mContext.getString(R.string.money, s.price));
        }

        // Rebuilt on every bind, so the listener captures this cell's schedule and position.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NLog.d(TAG, "onClick at " + position);
                // Checked again here because the listener is attached to every cell, bookable or
                // not.
                if(s.bookable) {
                    Intent intent = new Intent(mContext, seatScreen());
                    intent.putExtra("schedule.id", s.id);
                    // This putExtra overload requires Schedule to be Parcelable or Serializable.
                    // The id is also sent on its own under a separate key.
                    intent.putExtra("schedule", s);
                    mContext.startActivityForResult(intent, 201);
                }
            }
        });

        return convertView;
    }


    private static class ViewHolder {
        RelativeLayout vLayout;
        LinearLayout vInfo;
        TextView tvTitle;
        TextView tvVersion;
        TextView tvMoney;
        TextView tvPromotion;
    }

    /** The seat picker that a bookable showtime opens. */
    protected Class<?> seatScreen() {
        // Subclasses can override this to send bookable showtimes to a different screen.
        return SeatActivity.class;
    }
}
