/*
 * Lists the account's login devices. onViewCreated binds the views, builds an ArrayAdapter that
 * writes each device's name and login time into its row, and starts loadDevices. That method sends
 * one request whose result replaces the rows and toggles the empty text. Tapping a row hands that
 * LoginDevice to DeviceDetailActivity.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.movie.MovieApi;
import com.talderex.movie.R;
import com.talderex.movie.activity.DeviceDetailActivity;
import com.talderex.movie.model.common.LoginDevice;
import com.talderex.movie.model.common.LoginDevices;

/**
 * The devices the account is logged in on; a row opens the device's detail.
 */
public class DevicesManagementFragment extends BaseFragment {

    ListView mListView;
    TextView mEmptyText;
    /**
     * Created in onViewCreated; the request callback and the click listener both read it.
     */
    ArrayAdapter<LoginDevice> adapter;

    public static DevicesManagementFragment newInstance() {
        return new DevicesManagementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices_management, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        mEmptyText = view.findViewById(R.id.empty_text);
        // The adapter gets item_login_device and device_name, so super.getView inflates or reuses
        // the row and puts the item's toString text in device_name before getView overwrites it.
        adapter = new ArrayAdapter<LoginDevice>(getContext(), R.layout.item_login_device, R.id.device_name) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // device.name replaces the text super.getView set, and the login time is formatted
                // with TimeUtils.TIME_FORMAT into device_time.
                LoginDevice device = getItem(position);
                ((TextView) row.findViewById(R.id.device_name)).setText(device.name);
                ((TextView) row.findViewById(R.id.device_time)).setText(
                        TimeUtils.formatTime(device.loginTime, TimeUtils.TIME_FORMAT));
                return row;
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DeviceDetailActivity.start(getActivity(), adapter.getItem(position));
            }
        });
        // Loading runs each time the view is created, so coming back from the back stack fetches
        // the list again.
        loadDevices();
    }

    private void loadDevices() {
        HttpRequest<LoginDevices> request = MovieApi.getLoginDevices(new Listener<LoginDevices>() {
            @Override
            public void onSuccess(LoginDevices devices) {
                // The response may arrive after the fragment has been detached; returning then
                // keeps the callback away from views that are no longer shown.
                if (!isAdded()) {
                    return;
                }
                // Clearing first makes each response replace the rows instead of adding to what an
                // earlier load showed.
                adapter.clear();
                adapter.addAll(devices.devices);
                mEmptyText.setVisibility(devices.devices.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Returns true once the fragment is detached and false while it is added, leaving
                // the meaning of each value to the request layer.
                return !isAdded();
            }
        });
        // The tag ties the request to this fragment before it is handed to addRequest.
        request.tag = this;
        addRequest(request);
    }
}
