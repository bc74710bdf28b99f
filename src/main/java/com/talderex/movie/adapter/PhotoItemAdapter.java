package com.talderex.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talderex.movie.R;
import com.talderex.model.movie.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Thumbnails of a subject's or celebrity's photos, for the photo grids.
 */
public class PhotoItemAdapter extends BaseAdapter {

  private final List<Photo> list;
  private Context context;
  private DisplayImageOptions mOptions;

  public PhotoItemAdapter(Context context, List<Photo> list) {
    this.context = context;
    this.list = list;
    // The same default drawable is the placeholder while loading and the image for an empty URI.
    // Resetting first clears a recycled view's old bitmap. Images are cached in memory and on
    // disk.
    mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
        .resetViewBeforeLoading(true).showStubImage(R.drawable.ic_movie_default)
        .showImageForEmptyUri(R.drawable.ic_movie_default).build();
  }

  private void buildView(PhotoViewHolder holder, Photo m) {
    // Cancels any load still pending on a recycled view, so an earlier photo cannot land over this
    // one.
    ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    ImageLoader.getInstance().displayImage(m.thumb, holder.imageView, mOptions);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PhotoViewHolder holder;
    if (convertView == null) {

      convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, null);

      holder = new PhotoViewHolder();
      holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_photo);

      convertView.setTag(holder);
    } else {
      holder = (PhotoViewHolder) convertView.getTag();
    }

    Photo p = list.get(position);
    buildView(holder, p);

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

  private static class PhotoViewHolder {
    ImageView imageView;
  }

}
