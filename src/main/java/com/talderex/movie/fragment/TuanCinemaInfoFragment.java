/*
 * Shows one cinema's address, phone numbers, travel text and map location, after fetching the
 * cinema by id in a background task. onCreate reads the id from the arguments, onViewCreated shows
 * the progress bar and sets up the AMap map, and onActivityCreated starts load(). On success the
 * result is stored in mCinema, buildView fills the text and places the marker, and the menu is
 * invalidated so onPrepareOptionsMenu can add a share item pointing at the location. A failed or
 * null result shows the error view, whose button calls load() again. The fragment forwards its own
 * lifecycle calls to the MapView.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.CinemaCompact;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.widget.ErrorView;

import natalya.log.NLog;

public class TuanCinemaInfoFragment extends BaseFragment {

    private static final String TAG = TuanCinemaInfoFragment.class.getName();

    private ErrorView mErrorView;
    private ProgressBar mProgressBar;

    private View mContent;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private TextView mTvBusLines;
    private MapView mMapView;

    /**
     * Null until a load succeeds. The share menu, buildView and setCinemaMarker all read it, and
     * they reach it only after CinemaTask has stored a non-null result.
     */
    private CinemaCompact mCinema;
    /**
     * The id that every load() uses, including retries from the error view.
     */
    private String mCinemaId;

    private AMap mAMap;
    private Marker mMarker;

    /**
     * Each factory sets only the "cinema_id" argument (a given cinema by its id): the screen loads
     * the cinema's details by it. onCreate also reads "cinema", which stays null.
     */
    public static TuanCinemaInfoFragment newInstance(Cinema cinemacomp) {
        TuanCinemaInfoFragment f = new TuanCinemaInfoFragment();
        Bundle args = new Bundle();
        // Only the id is kept from the passed cinema; the task fetches the rest again.
        args.putString("cinema_id", cinemacomp.id);
        f.setArguments(args);
        return f;
    }

    public static TuanCinemaInfoFragment newInstance(String cinemaid) {
        TuanCinemaInfoFragment f = new TuanCinemaInfoFragment();
        Bundle args = new Bundle();
        args.putString("cinema_id", cinemaid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mCinema = getArguments().getParcelable("cinema");
        mCinemaId = getArguments().getString("cinema_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_tuan_cinema, null);
        mErrorView = (ErrorView) v.findViewById(R.id.v_error);
        mProgressBar = (ProgressBar) v.findViewById(R.id.pb_progressbar);
        mContent = v.findViewById(R.id.v_content);
        mTvAddress = (TextView) v.findViewById(R.id.tv_site_address);
        mTvPhone = (TextView) v.findViewById(R.id.tv_site_phone);
        mTvBusLines = (TextView) v.findViewById(R.id.tv_site_bus_lines);
        mMapView = (MapView) v.findViewById(R.id.mv_map);
        // The MapView must receive onCreate with the saved state before it is used. onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view starts in the loading state: only the progress bar is visible until the task
        // finishes.
        mErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        initMap();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared first because onResume and each successful load invalidate it, and
        // rebuilding must not stack duplicate share items.
        menu.clear();
        // No share item exists until a cinema is loaded, because createShareIntent reads its
        // coordinates.
        if (mCinema != null) {
            getSherlockActivity().getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);
            MenuItem shareItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
            ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
            try {
                shareActionProvider.setShareHistoryFileName("share_history.xml");
            } catch (NullPointerException e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }
            shareActionProvider.setShareIntent(createShareIntent());
        }
    }

    private Intent createShareIntent() {
        // The R.string.map_url format receives latitude, then longitude. The resulting URI is
        // offered to other apps as an ACTION_VIEW intent.
        Uri uri = Uri.parse(getString(R.string.map_url, mCinema.location.coordinate.latitude,
                mCinema.location.coordinate.longitude));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private void initMap() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The click counts as handled only when the info window is already showing; it is
                // then shown again and the camera animates to the cinema marker. Otherwise false
                // leaves the click to the map's own handling.
                boolean isMarker = false;
                if (marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mMarker.getPosition()));
                    isMarker = true;
                }
                return isMarker;
            }
        });
    }

    private void setCinemaMarker() {
        // The custom adapter is installed before the marker is added, so this marker uses its
        // window.
        mAMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng cinemaLocation = new LatLng(mCinema.location.coordinate.latitude, mCinema.location.coordinate.longitude);
        markerOptions.position(cinemaLocation);
        // This abbreviated title is replaced by the full title through setTitle once the marker
        // exists, so the info window shows the full title.
        markerOptions.title(mCinema.abbreviatedTitle);
        markerOptions.snippet(mCinema.location.address);
        mMarker = mAMap.addMarker(markerOptions);
        mMarker.setTitle(mCinema.title);
        // Centres on the cinema at zoom level 12.5, without animation.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cinemaLocation, 12.5f));
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The menu is rebuilt on each resume so the share item matches the current mCinema.
        getSherlockActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void showInfoWindow(Marker marker) {
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }

    /**
     * Called by the info window's close button; it hides the window only if it is showing.
     */
    private void hideInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    private void buildView() {
        getSherlockActivity().setTitle(mCinema.title);
        mTvAddress.setText(mCinema.location.address);
        // Puts each phone entry on its own line.
        mTvPhone.setText(StringUtils.join(mCinema.phone, "\n"));
        mTvBusLines.setText(mCinema.howToDrive);
        setCinemaMarker();
    }

    private void load() {
        // A new task is built for each call; it is started and then handed to addTask.
        CinemaTask cinemaTask = new CinemaTask(getActivity(), mCinemaId);
        cinemaTask.smartExecute();
        addTask(cinemaTask);
    }

    private class CinemaTask extends BaseAsyncTask<Void, Void, CinemaCompact> {

        private String cinemaId;

        public CinemaTask(Activity activity, String cinemaId) {
            super(activity);
            this.cinemaId = cinemaId;
        }

        @Override
        protected CinemaCompact onExecute(Void... params) throws Exception {
            return getProvider().getCinema(cinemaId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the view to the loading state, which matters when load() is re-run from the
            // error view.
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // The same message is shown as a toast and as the error view's text.
            String ex = ErrorUtils.getExceptionMessage(exception, getContext());
            Toast.makeText(getContext(), ex, Toast.LENGTH_SHORT).show();
            hideView(mProgressBar, false);
            showView(mErrorView, true);
            mErrorView.setErrorText(ex);
            // The retry handler re-runs load() with the same id.
            mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {

                @Override
                public void onClick() {
                    load();
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(CinemaCompact result) {
            super.onPostExecuteSuccess(result);
            mCinema = result;
            // A null result is treated like a failure, but it shows the generic R.string.error
            // text and no toast.
            if (mCinema != null) {
                buildView();
                hideView(mProgressBar, true);
                showView(mContent, true);
                // The menu is rebuilt now that mCinema is set, so onPrepareOptionsMenu adds the
                // share item.
                getSherlockActivity().invalidateOptionsMenu();
            } else {
                hideView(mProgressBar, false);
                showView(mErrorView, true);
                mErrorView.setErrorText(getString(R.string.error));
                mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {

                    @Override
                    public void onClick() {
                        load();
                    }
                });
            }
        }
    }

    /**
     * Info window for the cinema marker: one view, built with the adapter and refilled for each
     * marker shown.
     */
    private class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

        /**
         * Inflated once per adapter instance and returned on every call, so each render overwrites
         * its text.
         */
        private final View mWindow = LayoutInflater.from(getActivity()).inflate(R.layout.balloon_overlay, null);

        private TextView mTitle;
        private TextView mSnippet;
        private ImageView mClose;

        @Override
        public View getInfoWindow(final Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow always returns the full custom view, so this content-only hook
            // supplies no view.
            return null;
        }

        private void render(final Marker marker, View view) {
            // Child views are looked up again on each render. The title and snippet come from the
            // marker, and the close button is rebound to hide that marker's window.
            mTitle = (TextView) view.findViewById(R.id.balloon_item_title);
            mSnippet = (TextView) view.findViewById(R.id.balloon_item_snippet);
            mClose = (ImageView) view.findViewById(R.id.close_img_button);
            mTitle.setText(marker.getTitle());
            mSnippet.setText(marker.getSnippet());
            mClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideInfoWindow(marker);
                }
            });
        }
    }
}
