/*
 * Feeds a Gallery one poster image per schedule in the given list, each loaded through the shared
 * Universal Image Loader instance with one set of display options. Item ids are the positions.
 * getView reuses an ImageView when one comes back as convertView, and otherwise builds a cropped
 * 90 by 130 dp one. The list is held as passed, not copied.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Posters of the movies a cinema shows, one per schedule, for the cinema screen's gallery.
 */
public class GalleryPhotoItemAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Schedule> mList;
    private final DisplayImageOptions mOptions;

    public GalleryPhotoItemAdapter(Context context, List<Schedule> list) {
        mContext = context;
        mList = list;
        // These options apply to every poster: images are cached in memory and on disk, cleared
        // before each load, and the default movie drawable shows while loading or when the URL is
        // null or empty.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).showStubImage(R.drawable.ic_movie_default)
                .showImageForEmptyUri(R.drawable.ic_movie_default).build();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            // Sizes are dp converted to pixels and truncated. At density 2.0 the view is 180 by
            // 260 px, and at 1.5 it is 135 by 195 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            imageView.setLayoutParams(new Gallery.LayoutParams((int) (90 * density), (int) (130 * density)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Schedule schedule = mList.get(position);
        // A schedule without a subject or images gives a null URL, which the loader shows as the
        // default drawable.
        String url = schedule.subject != null && schedule.subject.images != null
                ? schedule.subject.images.large : null;
        // A recycled view may still have a load running for an earlier position. Cancelling it
        // keeps that late image from landing over this poster.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
        return imageView;
    }
}
