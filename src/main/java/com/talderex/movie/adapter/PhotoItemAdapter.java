package com.talderex.movie.adapter;

import android.content.Context;

import com.talderex.model.movie.Photo;

import java.util.AbstractList;
import java.util.List;

/**
 * Thumbnails of a subject's or celebrity's photos, for the photo grids: MoviePhotoItemAdapter over
 * the list as it stands, each photo shown by its thumb.
 */
public class PhotoItemAdapter extends MoviePhotoItemAdapter {

  private final List<Photo> list;

  public PhotoItemAdapter(Context context, final List<Photo> list) {
    super(context, new AbstractList<com.talderex.movie.data.Photo>() {
      @Override
      public com.talderex.movie.data.Photo get(int position) {
        com.talderex.movie.data.Photo p = new com.talderex.movie.data.Photo();
        p.image = list.get(position).image;
        p.thumb = list.get(position).thumb;
        return p;
      }

      @Override
      public int size() {
        return list.size();
      }
    });
    this.list = list;
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }
}
