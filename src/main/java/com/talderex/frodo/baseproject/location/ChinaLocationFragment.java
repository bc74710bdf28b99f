/*
 * Shows the city list with ChinaCityListAdapter and loads it with loadCities(true). It also asks
 * FrodoLocationManager for the user's location, with this fragment as the callback. When a
 * non-null location arrives, it is stored on the adapter and the list is refreshed, so the
 * located-city row appears. A failure or a null location leaves the list without that row. The
 * footer switches from progress to an empty-result message or is hidden once filtering completes.
 */
package com.talderex.frodo.baseproject.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.Location;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ChinaLocationFragment extends BaseFragment implements Filter.FilterListener,
        FrodoLocationManager.UserLocationUpdateCallback {

    @BindView(R.id.list_view)
    StickyListHeadersListView mListView;

    ChinaCityListAdapter cityAdapter;

    private FooterView footerView;
    /**
     * Stays null until a non-null location is delivered.
     */
    private Location userLocation = null;

    private GetCityInterface cityLoader;

    public static ChinaLocationFragment newInstance() {
        return new ChinaLocationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_list, container, false);
        ButterKnife.bind(this, view);

        // The location result comes back through onLocationUpdated or onLocationFailed.
        FrodoLocationManager.getInstance().requestLocation(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityAdapter = new ChinaCityListAdapter(getActivity());
        // The host activity must implement OnClickLocationItem, or this cast throws.
        cityAdapter.setOnClickLocationItem((OnClickLocationItem) getActivity());
        footerView = new FooterView(getActivity());
        footerView.showProgress();
        mListView.addFooterView(footerView);
        mListView.setAdapter(cityAdapter);
        cityLoader = new GetChinaAbroadCityList(getActivity(), cityAdapter, footerView);
        cityLoader.loadCities(true);
    }

    @Override
    public void onFilterComplete(int count) {
        if (count == 0) {
            footerView.showText(R.string.error_result_empty, null);
            return;
        }
        footerView.hide();
    }

    /**
     * Does nothing, so the adapter keeps no location and shows no located-city row.
     */
    @Override
    public final void onLocationFailed() {
    }

    /**
     * Relies on cityAdapter, which is created only in onViewCreated.
     */
    @Override
    public final void onLocationUpdated(Location location) {
        userLocation = location;
        // A null update is ignored, so any earlier location stays in place.
        if (userLocation != null) {
            cityAdapter.location = userLocation;
            // The refresh is needed because getCount grows by one and every city position shifts
            // down by one.
            cityAdapter.notifyDataSetChanged();
        }
    }
}
