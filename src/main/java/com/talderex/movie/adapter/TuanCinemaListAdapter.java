/*
 * Lists a deal's cinemas under sticky section headers, one per district. Each row shows a cinema's
 * title and address. Tapping a row opens TuanCinemaInfoActivity with that cinema as a parcelable
 * extra. getHeaderId and getHeaderView both read the district of the row's cinema, so rows with
 * the same district share a header.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.R;
import com.talderex.movie.app.TuanCinemaInfoActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

public class TuanCinemaListAdapter extends BaseAdapter implements
    StickyListHeadersAdapter {
  private List<Cinema> mCinemaList;
  private LayoutInflater mInflater;
  private Context mContext;

  public TuanCinemaListAdapter(Context context, List<Cinema> cinemaList) {
    this.mInflater = LayoutInflater.from(context);
    this.mCinemaList = cinemaList;
    this.mContext = context;
  }


  @Override
  public int getCount() {
    return mCinemaList.size();
  }

  @Override
  public Object getItem(int position) {
    return mCinemaList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // Inflates the row and keeps its two text views in the tag; recycled views reuse them.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.item_tuan_cinema, parent, false);
      viewHolder.cinemaTitle =
          (TextView) convertView.findViewById(R.id.tv_cinemaTitle);
      viewHolder.cinemaAddress =
          (TextView) convertView.findViewById(R.id.tv_cinemaAddress);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    viewHolder.cinemaTitle.setText(mCinemaList.get(position).title);
    viewHolder.cinemaAddress.setText(mCinemaList.get(position).location.address);
    // A new listener is set on every bind because it captures this call's position; otherwise a
    // recycled view would open the cinema of its earlier row.
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent =
            new Intent(mContext, TuanCinemaInfoActivity.class);
        // The cast needs Cinema objects to be Parcelable; otherwise the tap throws
        // ClassCastException.
        intent.putExtra("cinema", (Parcelable) mCinemaList.get(position));
        // Starting an activity from a context that is not an Activity needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
      }
    });
    return convertView;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    HeaderViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new HeaderViewHolder();
      convertView =
          mInflater.inflate(R.layout.tag_tuan_cinema_list, parent, false);
      viewHolder.headerTitle =
          (TextView) convertView.findViewById(R.id.tv_cinema_tag);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (HeaderViewHolder) convertView.getTag();
    }

    viewHolder.headerTitle.setText(mCinemaList.get(position).location.district);

    return convertView;
  }

  @Override
  public long getHeaderId(int position) {
    // Hash of the district string, so a null district throws here. Equal districts give equal ids,
    // which the sticky list uses to put rows under one header.
    return mCinemaList.get(position).location.district.hashCode();
  }

  private static class HeaderViewHolder {
    TextView headerTitle;
  }

  private static class ViewHolder {
    public TextView cinemaTitle;
    public TextView cinemaAddress;
  }

}
