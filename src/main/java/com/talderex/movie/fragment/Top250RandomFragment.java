/*
 * Shows a grid of nine randomly chosen movie posters, fetched from the provider by a background
 * task and refreshed from an action-bar button or by shaking the device. mList is created once in
 * onCreate and shared by reference with the adapter, so the task's success handler refills it and
 * then tells the adapter to redraw. request() is the single way a load starts, and isRefreshing
 * makes calls that arrive while a load is in flight do nothing. The shake listener is registered
 * only between onResume and onPause. Tapping a poster opens SubjectActivity for that movie.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.model.movie.Subject;
import com.talderex.model.movie.Subjects;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class Top250RandomFragment extends BaseFragment {

    private static final String TAG = Top250RandomFragment.class.getName();
    /**
     * Used both as the menu item's id and as its order value in onCreateOptionsMenu;
     * onOptionsItemSelected matches on it.
     */
    private static final int MENUITEM_REFRESH = 1001;

    private GridView mGridView;
    /**
     * Backing list for the grid. It is never replaced after onCreate, because the adapter keeps
     * this same reference; it is only cleared and refilled.
     */
    private List<Subject> mList;
    private Top250Adapter mAdapter;

    private SensorManager mSensorManager;
    private SensorListener mSensorListener;

    /**
     * True from a task's onPreExecute until its onPostExecuted. While it is set, request() starts
     * nothing, so menu taps and bursts of shake events during a load do not queue extra requests.
     */
    private boolean isRefreshing;
    /**
     * The current task's loading dialog, or null; clearDialog dismisses it and drops the
     * reference.
     */
    private ProgressDialog mDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated builds the adapter around it.
        mList = new ArrayList<Subject>();
        isRefreshing = false;

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new SensorListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.view_top250_random, container, false);
        mGridView = (GridView) v.findViewById(R.id.gv_moviePhotos);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width from these metrics sizes every poster cell in the adapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mAdapter = new Top250Adapter(getSherlockActivity(), mList, dm);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getSherlockActivity(), SubjectActivity.class);
                // The movie id is read from the adapter's item at the tapped position and passed
                // as the "mid" extra.
                intent.putExtra("mid", ((Subject) parent.getAdapter().getItem(position)).id);
                Top250RandomFragment.this.startActivity(intent);
            }
        });

        // request() runs on every onActivityCreated, so each new view of the fragment starts with
        // a fresh random set.
        setHasOptionsMenu(true);
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only while the fragment is resumed. onPause unregisters it, so no
        // shake can trigger a request in the background.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemRfs = menu.add(0, MENUITEM_REFRESH, MENUITEM_REFRESH, R.string.refresh);
        itemRfs.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        itemRfs.setIcon(R.drawable.ic_action_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENUITEM_REFRESH:
                this.request();
                break;
            default:
                break;
        }
        // The refresh item is handled here, but the return value still comes from the superclass
        // instead of reporting the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private void request() {
        if (!isRefreshing) {
            // A new task is built on every call, registered through addTask, and then started.
            Top250Task task = new Top250Task(this.getActivity(), this.getProvider());
            this.addTask(task);
            task.smartExecute();
        }
    }

    private void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The reference is nulled even when the dialog was not showing, so the next onPreExecute
        // always builds a fresh dialog.
        mDialog = null;
    }

    private class Top250Task extends BaseAsyncTask<Void, Void, Subjects> {

        private OAuthDataProvider provider;

        private Top250Task(Activity activity, OAuthDataProvider provider) {
            super(activity);
            this.provider = provider;
        }

        @Override
        protected Subjects onExecute(Void... params) throws Exception {
            // Asks the provider for nine random entries, off the UI thread.
            return provider.getTop250Random(9);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRefreshing = true;
            // Any leftover dialog is removed before the new one is shown, so at most one dialog is
            // referenced.
            clearDialog();
            mDialog = new ProgressDialog(getSherlockActivity());
            mDialog.setMessage(getSherlockActivity().getString(R.string.now_loading));
            mDialog.show();
        }

        @Override
        protected void onPostExecuted(Subjects result) {
            super.onPostExecuted(result);
            clearDialog();
            // Clearing the flag here lets the next request() start a load.
            isRefreshing = false;
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // On failure the list and grid keep their previous contents; only a short toast is
            // shown.
            ErrorUtils.displayError(exception, getContext(), Toast.LENGTH_SHORT);
        }

        @Override
        protected void onPostExecuteSuccess(Subjects result) {
            super.onPostExecuteSuccess(result);
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // holds this same object. notifyDataSetChanged then redraws the grid from it.
            mList.clear();
            mList.addAll(result.subjects);
            mAdapter.notifyDataSetChanged();
        }
    }

    // Shake detection: refreshes the list when the device is shaken
    private class SensorListener implements SensorEventListener {

        /**
         * Smoothed change in the acceleration magnitude, in m/s². Each event keeps 90% of the
         * previous value.
         */
        public float accel = 0.00f;
        /**
         * Both start at standard gravity, so the first reading from a device at rest gives a
         * change near zero instead of a spike.
         */
        public float accelCurrent = SensorManager.GRAVITY_EARTH;
        public float accelLast = SensorManager.GRAVITY_EARTH;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            accelLast = accelCurrent;
            // Magnitude of the three accelerometer axes in m/s². It does not depend on how the
            // device is held.
            accelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
            float delta = accelCurrent - accelLast;
            // Example: at rest the magnitude stays near 9.81, so delta is about 0 and accel sinks
            // toward 0. Starting from accel 0, a sample jumping from 9.81 to 17.0 gives delta
            // 7.19, so accel becomes 7.19, which exceeds 6.8 and triggers a refresh.
            accel = accel * 0.9f + delta;
            if (accel > 6.8) {
                Vibrator vibrator;
                // A vibration failure is only logged; the refresh below is still requested.
                try {
                    vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                } catch (Exception e) {
                    NLog.e(TAG, e);
                    e.printStackTrace();
                }
                // Successive events above the threshold each call request(). The isRefreshing
                // check there ignores those that arrive while a load is running.
                Top250RandomFragment.this.request();
            }
        }
    }

    /**
     * Caches a grid cell's image view in the cell's tag, so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * Grid adapter over the fragment's shared list. Every cell gets the same fixed layout params,
     * computed once from the screen width.
     */
    class Top250Adapter extends BaseAdapter {

        private Context context;
        private final List<Subject> list;
        private RelativeLayout.LayoutParams mLp;
        private DisplayImageOptions mOptions;

        public Top250Adapter(Context context, List<Subject> list, DisplayMetrics dm) {
            super();
            this.context = context;
            this.list = list;
            // Takes a third of the width after subtracting 5*2 and 3*2, and keeps a 74:110
            // width-to-height ratio. Example: if Utils.px2dip returns 360, px = (360 - 16) / 3 =
            // 114 by integer division. If Utils.dip2px(114) returns 228, the height is 228 * 110 /
            // 74 = 338.
            int px = (Utils.px2dip(context, dm.widthPixels) - 5 * 2 - 3 * 2) / 3;
            int heigth = Utils.dip2px(context, px) * 110 / 74;
            mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, heigth);
            // Posters are cached in memory and on disk. The view is reset before each load, so a
            // recycled cell never briefly shows an older poster. The default icon appears while
            // loading or when the URI is empty.
            mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                    .resetViewBeforeLoading().showStubImage(R.drawable.ic_movie_default)
                    .showImageForEmptyUri(R.drawable.ic_movie_default).displayer(new BaseBitmapDisplayer()).build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            // A null convertView means no recycled cell is available, so one is inflated and its
            // holder attached; otherwise the holder is read back from the tag.
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                rowView = inflater.inflate(R.layout.item_top250_gridview, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) rowView.findViewById(R.id.iv_movieImage);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            String uri = list.get(position).images.large;
            // Layout params and scale type are applied on every bind, so recycled and new cells
            // are sized the same way.
            viewHolder.imageView.setLayoutParams(mLp);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(uri, viewHolder.imageView, mOptions);
            return rowView;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the movie id is reached through getItem instead.
            return position;
        }
    }
}
