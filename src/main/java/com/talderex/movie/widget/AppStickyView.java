/*
 * Shows a horizontally swiping carousel of images loaded by URI through Universal Image Loader,
 * with each page sized to fill the pager and reporting clicks to an optional listener. The image
 * list is one list instance shared with the inner adapter, so setImages changes what the adapter
 * pages over and then asks the pager to rebuild. Auto-scroll is a self-reposting Runnable on a
 * Handler: setAutoScrolled starts it after ten seconds, each run schedules the next in five
 * seconds and advances one page, and gone or another setAutoScrolled call cancels it.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talderex.movie.R;
import com.talderex.movie.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class AppStickyView extends ViewPager {

    private static final String TAG = AppStickyView.class.getName();

    private Context context;
    private AppStickyAdapter mAdapter;
    /**
     * The adapter holds this same list, so it must be changed in place (clear and addAll), never
     * reassigned, or the adapter keeps paging over the old list.
     */
    private List<String> images;
    private DisplayImageOptions mOption;
    /**
     * Created during construction, so the Handler is bound to the constructing thread's Looper and
     * mRun's page changes run there.
     */
    private Handler mHandler = new Handler();

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        void onItemClickListener(View view, int position);

    }

    public AppStickyView(Context context) {
        super(context);
        init(context);
    }

    public AppStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_appsticky_error)
                .showImageOnFail(R.drawable.ic_appsticky_error)
                .showStubImage(R.drawable.ic_appsticky_loading)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        images = new ArrayList<String>();
        mAdapter = new AppStickyAdapter(context, images);
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies paths into the shared list, then notifies; because getItemPosition returns
     * POSITION_NONE, every existing page is dropped and re-instantiated.
     */
    public void setImages(List<String> paths) {
        images.clear();
        images.addAll(paths);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Moves with animation only when position lies in 0 to size-1; an out-of-range value leaves
     * the current page unchanged.
     */
    private void display(int position) {
        if (position < 0 && position >= images.size()) {
            position = 0;
        }
        if (position > -1 && position < images.size()) {
            setCurrentItem(position, true);
        }
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    public int getPosition() {
        return getCurrentItem();
    }

    /**
     * Cancels any pending auto-scroll run; because mRun reposts itself only while running,
     * removing it stops the cycle.
     */
    public void gone() {
        try{
            mHandler.removeCallbacks(mRun);
        }catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * With zero or one image this returns before touching the Handler, so a cycle already
     * scheduled keeps going. Otherwise any pending run is removed first, which prevents two chains
     * running at once, and scroll=true starts a new chain with a ten-second first delay.
     */
    public void setAutoScrolled(boolean scroll) {
    	 if (images == null || images.size() <= 1) {
             return;
         }
        try{
            mHandler.removeCallbacks(mRun);
        }catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        if (scroll) {
            mHandler.postDelayed(mRun, 10000);
        }
    }

    private Runnable mRun = new Runnable() {

        @Override
        public void run() {
            // Reposting before advancing keeps the five-second cadence going regardless of what
            // display does.
            mHandler.postDelayed(mRun, 5000);
            int position;
            // Wraps from the last page to the first: with 3 images and the current page at 2, the
            // next position is 0; at 1 it is 2.
            if (getPosition() == images.size() - 1) {
                position = 0;
            } else {
                position = getPosition() + 1;
            }
            Log.d(TAG, "position=" + position);

            display(position);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With more than one page, the parent is told not to intercept, so horizontal swipes reach
        // the pager instead of a scrolling container. With one page or none, the parent may take
        // the gesture.
        if (getCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isAppSitckyFirst() {
        return getCurrentItem() == 0;
    }

    /**
     * With no pages, getCount()-1 is -1 while the current item is 0, so this returns false and
     * isAppSitckyFirst returns true.
     */
    public boolean isAppStickyLast() {
        return getCurrentItem() == getCount() - 1;
    }

    private class AppStickyAdapter extends PagerAdapter {

        private Context context;
        private List<String> data;

        public AppStickyAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces a full rebuild on notifyDataSetChanged, since
            // pages carry no identity to match against new data.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent; the page view is added to the container by hand below and
            // returned as the key that isViewFromObject compares by identity.
            FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_view_appsticky, null);

            final ImageView imageView = (ImageView) view.findViewById(R.id.imageview);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Falls back to the pager's measured width and its height minus 2dp. Before the first
            // measure both are 0, so the image would get a zero size.
            if (params == null) {
                params = new FrameLayout.LayoutParams(AppStickyView.this.getMeasuredWidth(),
                        AppStickyView.this.getMeasuredHeight() - Utils.dip2px(context, 2.0F));
            }
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The click handler is set on the whole page but reports the ImageView and the
            // position captured when the page was created.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(imageView, position);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(data.get(position), imageView, mOption);
            container.addView(view);
            return view;
        }
    }


}
