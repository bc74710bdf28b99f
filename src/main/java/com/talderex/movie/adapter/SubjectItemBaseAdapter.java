/*
 * Base list adapter for subject rows. It inflates item_list_subject once per recycled view and
 * stores the child views in a ViewHolder kept in the view's tag. It then hands each row's item to
 * the subclass's refreshView. Subclasses decide what each row shows and pass the shared options to
 * the image loader.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talderex.movie.R;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public abstract class SubjectItemBaseAdapter<T> extends BaseAdapter {

  private final Context mContext;
  private List<T> mList;
  protected DisplayImageOptions options;

  {
    // Built in an instance initializer, so options is set before any constructor body runs. One
    // default drawable covers loading, an empty URI and failure. RGB_565 and power-of-two sampling
    // reduce bitmap memory. Resetting the view before loading keeps a recycled row from showing
    // the previous poster.
    options =
        new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .delayBeforeLoading(0)
            .showStubImage(R.drawable.ic_movie_default)
            .showImageForEmptyUri(R.drawable.ic_movie_default)
            .showImageOnFail(R.drawable.ic_movie_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .resetViewBeforeLoading(true).displayer(new BaseBitmapDisplayer())
            .build();
  }


  public SubjectItemBaseAdapter(Context context, List<T> list) {
    this.mContext = context;
    this.mList = list;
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
    // Ids are just positions, so they don't stay tied to an item when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView =
          LayoutInflater.from(mContext).inflate(R.layout.item_list_subject,
              viewGroup, false);
      viewHolder = extractHolder(convertView);
      // The tag lets a recycled view skip findViewById on later rows.
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    if (mList.size() >= position) {
      T data = mList.get(position);
      refreshView(viewHolder, data);
    }
    return convertView;
  }

  /**
   * Some field names differ from their ids: tv_movieEnTitle reads tv_subtitle and tv_desc reads
   * tv_des.
   */
  private ViewHolder extractHolder(View convertView) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.iv_movieImage =
        (ImageView) convertView.findViewById(R.id.iv_movieImage);
    viewHolder.tv_movieTitle =
        (TextView) convertView.findViewById(R.id.tv_movieTitle);
    viewHolder.tv_movieEnTitle =
        (TextView) convertView.findViewById(R.id.tv_subtitle);
    viewHolder.rb_movieRating =
        (RatingBar) convertView.findViewById(R.id.rb_movieRating);
    viewHolder.tv_movieRating =
        (TextView) convertView.findViewById(R.id.tv_movieRating);
    viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_des);
    viewHolder.tv_rating = (TextView) convertView.findViewById(R.id.tv_rating);
    return viewHolder;
  }

  /**
   * Called on every bind, whether the view is new or recycled, so it must set every child it uses.
   */
  protected abstract void refreshView(ViewHolder v, T data);

  /**
   * Package-private fields that subclasses in this package read directly in refreshView.
   */
  class ViewHolder {
    ImageView iv_movieImage;
    RatingBar rb_movieRating;
    TextView tv_movieRating;
    TextView tv_desc;
    TextView tv_rating;
    TextView tv_movieEnTitle;
    TextView tv_movieTitle;
  }
}
