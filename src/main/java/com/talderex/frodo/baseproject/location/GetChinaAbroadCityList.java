/*
 * Loads the domestic or overseas city list from the server into a CityListAdapter and uses the
 * FooterView to show empty, error and retry states.
 */
package com.talderex.frodo.baseproject.location;

import android.content.Context;
import android.view.View;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.location.model.FullLocationList;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class GetChinaAbroadCityList implements GetCityInterface {

    private CityListAdapter adapter;
    private FooterView footer;
    private Context context;

    public GetChinaAbroadCityList(Context context, CityListAdapter adapter, FooterView footer) {
        this.context = context;
        this.adapter = adapter;
        this.footer = footer;
    }

    /**
     * isChina picks the region string sent to getCities: true sends "china", false sends "abroad".
     */
    @Override
    public final void loadCities(final boolean isChina) {
        HttpRequest request = BaseApi.getCities(isChina ? "china" : "abroad",
                new Listener<FullLocationList>() {
            @Override
            public void onSuccess(FullLocationList full) {
                // Emptiness is judged by the adapter count after the update, not by the size of
                // the response list.
                adapter.updateLocations(full.locations);
                if (adapter.getCount() == 0) {
                    footer.showTextRes(R.string.error_result_empty, null);
                } else {
                    footer.hide();
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The error text includes the message from ErrorMessageHelper. Tapping the footer
                // repeats the request for the same region and switches the footer to a progress
                // indicator, so each failure offers another retry.
                footer.showText(context.getString(R.string.error_click_to_retry,
                        ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                    @Override
                    public void callBack(View view) {
                        loadCities(isChina);
                        footer.showProgress();
                    }
                });
                return true;
            }
        });
        request.body = this;
        FrodoApi.getInstance().submit(request);
    }
}
