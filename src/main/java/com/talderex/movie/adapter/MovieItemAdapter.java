/*
 * Binds Movie objects to rows of a single list layout whose rating and release-date blocks change
 * with the tab key. For each tab key, refreshView chooses which rating source fills the star bar
 * and which of the rating, rater-count and release-date views are visible. getView reuses a
 * recycled row's holder and calls refreshView on every bind. Poster images are loaded
 * asynchronously by the shared ImageLoader.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.movie.R;
import com.talderex.movie.data.Movie;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.talderex.movie.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieItemAdapter extends BaseAdapter {
  private final List<Movie> list;
  private Context context = null;

  /**
   * Compared case-insensitively. A key that matches no branch in refreshView gets only the titles
   * and the poster set.
   */
  private String tabKey;

  public String getTabKey() {
    return tabKey;
  }
  /**
   * Existing rows are not rebound; the new key applies from the next getView.
   */
  public void setTabKey(String tabKey) {
    this.tabKey = tabKey;
  }
  public MovieItemAdapter(Context context, List<Movie> list,String tabKey) {
    this.context = context;
    this.list = list;
    this.tabKey=tabKey;
  }

  private void refreshView(ViewHolder h, Movie m) {
    h.tv_movieTitle.setText(m.getDisplayTitle());
    h.tv_movieEnTitle.setText(m.title);

    // Watched movies show the user's own ratingValue directly as stars, without halving, plus the
    // watched label in place of the average text.
    if("watch".equalsIgnoreCase(tabKey)){
      if(m.ratingValue!=null){        
        h.rb_movieRating.setRating(Float.parseFloat(m.ratingValue));
        h.tv_movieRating_watched.setTextColor(Color.BLACK);
        h.tv_movieRating_watched.setVisibility(View.VISIBLE);
        h.tv_movieRating.setVisibility(View.GONE);
      }else{
        // With no rating of its own, the row shows an empty bar but keeps the same label layout.
        h.rb_movieRating.setRating(0);
        h.tv_movieRating_watched.setTextColor(Color.BLACK);
        h.tv_movieRating_watched.setVisibility(View.VISIBLE);
        h.tv_movieRating.setVisibility(View.GONE);
      }
    }else if("wish".equalsIgnoreCase(tabKey)
        ||"celebrity_works".equalsIgnoreCase(tabKey)){//演出的时候作品页面
      if(m.ratingAverage!=null){        
        // ratingAverage is halved for the bar, so "8.6" shows 4.3 stars. A null average shows no
        // stars and the not-found text.
        h.rb_movieRating.setRating(Float.parseFloat(m.ratingAverage) / 2);
        RatingValueSettingUtils.setRating(h.tv_movieRating,m.ratingAverage);
        h.tv_movieRating.setVisibility(View.VISIBLE);
        h.tv_movieRating_watched.setVisibility(View.GONE);
      }else{
        h.rb_movieRating.setRating(0);
        RatingValueSettingUtils.setRating(h.tv_movieRating,"");
      }
    }
    // No options are passed, so the loader's default display options apply.
    ImageLoader.getInstance().displayImage(m.image, h.iv_movieImage);
    // These four tabs show the rating block and hide both the release date and the rater count.
    if("m_search".equalsIgnoreCase(tabKey) ||"wish".equalsIgnoreCase(tabKey) ||"watch".equalsIgnoreCase(tabKey) ||"celebrity_works".equalsIgnoreCase(tabKey)){
      h.tv_movieNumRaters.setVisibility(View.GONE);
      h.v_moviePubdate.setVisibility(View.GONE);
      h.v_movieRating.setVisibility(View.VISIBLE);
    }else if("m_soon".equalsIgnoreCase(tabKey)){
      h.tv_movieNumRaters.setVisibility(View.VISIBLE);
      h.v_moviePubdate.setVisibility(View.VISIBLE);
      h.v_movieRating.setVisibility(View.GONE);
      h.tv_movieNumRaters.setText(m.numRaters + " 人想看");

      h.tv_moviePubMonth.setText(StringUtils.getPubMonth(m.pubDate)+"月");
      h.tv_moviePubMonth.getPaint().setFakeBoldText(true);
      h.tv_moviePubDay.setText(StringUtils.getPubDay(m.pubDate));
    }else if("m_now".equalsIgnoreCase(tabKey)){
      h.tv_movieNumRaters.setVisibility(View.GONE);
      h.v_moviePubdate.setVisibility(View.GONE);
      h.v_movieRating.setVisibility(View.VISIBLE);
    }else if("recommand".equalsIgnoreCase(tabKey)){
      h.tv_movieNumRaters.setText(m.numRaters + " 人想看");
    }
  }
  private ViewHolder extractHolder(View convertView) {
    ViewHolder holder = new ViewHolder();
    holder.iv_movieImage = (ImageView) convertView.findViewById(R.id.iv_movieImage);
    holder.tv_movieTitle = (TextView) convertView.findViewById(R.id.tv_movieTitle);
    holder.tv_movieEnTitle = (TextView) convertView.findViewById(R.id.tv_movieEnTitle);
    holder.v_moviePubdate = convertView.findViewById(R.id.v_moviePubdate);
    holder.tv_moviePubMonth = (TextView) convertView.findViewById(R.id.tv_moviePubMonth);
    holder.tv_moviePubDay = (TextView) convertView.findViewById(R.id.tv_moviePubDay);
    holder.v_movieRating = convertView.findViewById(R.id.v_movieRating);
    holder.rb_movieRating = (RatingBar) convertView.findViewById(R.id.rb_movieRating);
    holder.tv_movieRating = (TextView) convertView.findViewById(R.id.tv_movieRating);
    holder.tv_movieNumRaters = (TextView) convertView.findViewById(R.id.tv_movieNumRaters);
    holder.tv_movieRating_watched = (TextView) convertView.findViewById(R.id.tv_movieRating_watched);
    return holder;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // One layout serves every tab, so any recycled row can be reused without checking its kind.
    if (convertView == null) {
      convertView = (RelativeLayout) (LayoutInflater.from(context).inflate(R.layout.item_movie, null));

      holder = extractHolder(convertView);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    if (list.size() >= position) {
      final Movie m = list.get(position);
      refreshView(holder, m);
    }

    return convertView;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Caches the child views so each bind avoids repeated findViewById lookups.
   */
  private static class ViewHolder {

    ImageView iv_movieImage;
    TextView tv_movieTitle;
    TextView tv_movieEnTitle;
    View v_moviePubdate;
    TextView tv_moviePubMonth;
    TextView tv_moviePubDay;
    View v_movieRating;
    RatingBar rb_movieRating;
    TextView tv_movieRating;
    TextView tv_movieNumRaters;
    TextView tv_movieRating_watched;
  }

}
