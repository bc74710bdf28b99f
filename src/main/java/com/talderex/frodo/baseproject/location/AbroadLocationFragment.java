/*
 * Shows a city list under sticky headers, using the plain CityListAdapter. When the view is
 * created, the hosting activity is set as the click receiver and a progress footer is added. The
 * adapter and footer are then handed to GetChinaAbroadCityList, which is asked to load with false.
 * onFilterComplete turns the footer into an empty-result message when a filter matches nothing,
 * and hides it otherwise.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AbroadLocationFragment extends BaseFragment implements Filter.FilterListener {

    /**
     * Assigned when ButterKnife.bind runs in onCreateView, through
     * AbroadLocationFragment_ViewBinding; null before that.
     */
    @BindView(R.id.list_view)
    StickyListHeadersListView mListView;

    CityListAdapter cityAdapter;

    private FooterView footerView;

    private GetCityInterface cityLoader;

    public static AbroadLocationFragment newInstance() {
        return new AbroadLocationFragment();
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        View view = inflater.inflate(R.layout.fragment_city_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityAdapter = new CityListAdapter(getActivity());
        // The host activity must implement OnClickLocationItem, or this cast throws
        // ClassCastException.
        cityAdapter.setOnClickLocationItem((OnClickLocationItem) getActivity());
        footerView = new FooterView(getActivity());
        footerView.showProgress();
        // The footer is added before setAdapter, the order ListView has required for footers on
        // older Android versions.
        mListView.addFooterView(footerView);
        mListView.setAdapter(cityAdapter);
        cityLoader = new GetChinaAbroadCityList(getActivity(), cityAdapter, footerView);
        // Loading starts only after the adapter and footer exist, because the loader is built with
        // both.
        cityLoader.loadCities(false);
    }

    @Override
    public void onFilterComplete(int count) {
        // With zero matches the footer stays visible and shows the empty-result text instead of
        // progress.
        if (count == 0) {
            footerView.showText(R.string.error_result_empty, null);
            return;
        }
        footerView.hide();
    }
}
