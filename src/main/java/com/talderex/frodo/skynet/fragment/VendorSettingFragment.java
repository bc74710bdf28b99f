/*
 * Shows a list of vendor settings fetched from SkynetApi, starts with the entries that are already
 * flagged or whose app is installed selected, and keeps the bottom button enabled only while at
 * least one entry is selected. Later selection changes arrive as bus events of type 9221 that
 * carry the changed setting. Pressing the button sends the vip ids and the selected ids to
 * updateVendorSettings behind a progress dialog. On success it stores whether any settings exist,
 * then either opens SkynetActivity or posts a 9222 bus event, depending on the from_recommend
 * argument, logs an event and finishes the activity.
 */
package com.talderex.frodo.skynet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.SkynetPrefUtils;
import com.talderex.frodo.skynet.activity.SkynetActivity;
import com.talderex.frodo.skynet.model.SkynetVendorSetting;
import com.talderex.frodo.skynet.model.SkynetVendorSettingList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSettingFragment extends Fragment {
    
    /**
     * These view fields are filled by ButterKnife.bind in onViewCreated, so they stay null before
     * that call.
     */
    @BindView(R.id.listview)
    RecyclerView mListView;
    @BindView(R.id.bottom_botton)
    TextView mButton;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.sub_title)
    TextView subtitleView;

    /**
     * Created at the end of onViewCreated; collectIds and getInstalledAppIds both walk its data,
     * so they need it set.
     */
    VendorSettingAdapter adapter;
    /**
     * The current selection; its size alone decides whether the bottom button is enabled.
     */
    List<SkynetVendorSetting> selectedSettings;
    /**
     * Chooses the texts, whether the entry event is tracked, and what follows a successful update.
     */
    boolean fromRecommend;

    /**
     * The flag goes into the arguments Bundle rather than a field so that it is still present when
     * Android recreates the fragment.
     */
    public static VendorSettingFragment newInstance(boolean fromRecommend) {
        VendorSettingFragment fragment = new VendorSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_recommend", fromRecommend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the flag keeps its default of false.
        if (getArguments() != null) {
            fromRecommend = getArguments().getBoolean("from_recommend");
        }

        selectedSettings = new ArrayList<>();
        // Registering lets onEventMainThread receive selection events; onDestroy undoes it.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vendor_settting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (fromRecommend) {
            mButton.setText(R.string.skynet_done_button);
            titleView.setText(R.string.skynet_vendor_settings_title_2);
            subtitleView.setText(R.string.skynet_vendor_settings_subtitle_2);
        } else {
            mButton.setText(R.string.skynet_next_button);
            titleView.setText(R.string.skynet_vendor_settings_title);
            subtitleView.setText(R.string.skynet_vendor_settings_subtitle);
        }
        
        HttpRequest.Builder<SkynetVendorSettingList> request = SkynetApi.getVendorSettings();
        request.listener = new Listener<SkynetVendorSettingList>() {
            @Override
            public void onSuccess(SkynetVendorSettingList vendorSettingList) {
                // If the fragment was detached while the request was in flight, getContext and the
                // views are no longer usable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                adapter.addAll2(vendorSettingList.settingsInfo);
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // An item starts out selected if its selected flag is set or
                    // PackageUtils.isAppInstalled returns true for its appBundleId.
                    if (adapter.getItem(i).selected || PackageUtils.isAppInstalled(getContext(), adapter.getItem(i).appBundleId)) {
                        // Setting the flag on the item itself makes collectIds report it as
                        // selected later.
                        adapter.getItem(i).selected = true;
                        selectedSettings.add(adapter.getItem(i));
                    }
                }

                // Only the startup flow logs the entry event, with the installed app ids joined by
                // commas.
                if (!fromRecommend) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("installed_apps", getInstalledAppIds(','));
                        Tracker.trackEvent(getActivity(), "enter_select_app", obj.toString());
                    } catch (JSONException ignored) {

                    }
                }

                // Recomputes the button now that the first selection is known.
                updateButtonState();
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A load error gets no handling here apart from returning false.
                return false;
            }
        };
        request.body = this;
        request.submit();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        adapter = new VendorSettingAdapter(getActivity());
        mListView.setAdapter(adapter);
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // Only type 9221 events with extras are handled. The setting's selected flag after the
        // change decides between adding and removing it, and the contains checks keep duplicates
        // out. contains and remove match entries through equals.
        if (event.type == 9221 && event.extras != null) {
            SkynetVendorSetting vendorSetting = event.extras.getParcelable("skynet_vendor_setting");
            if (vendorSetting == null) return;
            if (vendorSetting.selected && !selectedSettings.contains(vendorSetting)) {
                selectedSettings.add(vendorSetting);
            } else if (!vendorSetting.selected && selectedSettings.contains(vendorSetting)) {
                selectedSettings.remove(vendorSetting);
            }
            updateButtonState();
        }
    }

    void updateButtonState() {
        // For example, deselecting the last item leaves size 0 and disables the button.
        mButton.setEnabled(selectedSettings.size() > 0);
    }

    @OnClick(R.id.bottom_botton)
    public void onButtonClick() {
        // A click can come before the adapter exists, and collectIds would then have no data to
        // read.
        if (adapter == null) {
            return;
        }

        // These ids are joined by commas for the request; tracking collects them again with '|'.
        String[] results = collectIds(',');

        final String vendorIds = results[0];
        final String appIds = results[1];
        final BaseActivity activity = (BaseActivity) getActivity();
        // The progress dialog is dismissed in both the success and the error callback.
        activity.showProgress(R.string.skynet_processing_msg);

        final HttpRequest.Builder<SkynetVendorSettingList> request = SkynetApi.updateVendorSettings(vendorIds, appIds);
        request.listener = new Listener<SkynetVendorSettingList>() {
            @Override
            public void onSuccess(SkynetVendorSettingList vendorSettingList) {
                if (!isAdded()) {
                    return;
                }

                // Stores true only when the response holds at least one setting; a null response
                // or a null list stores false.
                SkynetPrefUtils.saveHasVendorSettings(getActivity(), vendorSettingList != null && vendorSettingList.settingsInfo != null && vendorSettingList.settingsInfo.size() > 0);
                activity.dismissDialog();
                if (!fromRecommend) {
                    SkynetActivity.startWithInstallApps(getActivity(), "", getInstalledAppIds(','));
                } else {
                    // The recommend flow posts a type 9222 event with no extras instead of opening
                    // a new screen.
                    BusProvider.getBus().post(new BusProvider.BusEvent(9222, null));
                }

                try {
                    String[] ids = collectIds('|');
                    JSONObject obj = new JSONObject();
                    // for_startup is 1 in the startup flow and 0 in the recommend flow.
                    obj.put("for_startup", fromRecommend ? 0 : 1);
                    
                    obj.put("vips", ids[0]);
                    obj.put("apps", ids[1]);
                    Tracker.trackEvent(getActivity(), "app_on", obj.toString());
                } catch (JSONException ignored) {
                }
                // Both flows finish the host activity after tracking.
                getActivity().finish();
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                activity.dismissDialog();
                return false;
            }
        };
        request.body = this;
        request.submit();
    }

    /**
     * Returns {vendor ids, app ids}. Vendor ids cover every isVip item whether selected or not,
     * and app ids cover items whose selected flag is set. The divider is placed only between ids.
     */
    private String[] collectIds(char dividor) {
        // Example: A (id 1, isVip, not selected), B (id 2, selected), C (id 3, isVip, selected)
        // with ',' give {"1,3", "2,3"}; with no items both strings are empty.
        StringBuilder vendorIds = new StringBuilder();
        StringBuilder appIds = new StringBuilder();
        for (int i = 0; i < adapter.getData().size(); i++) {
            SkynetVendorSetting vendorSetting = adapter.getItem(i);
            if (vendorSetting.isVip) {
                if (vendorIds.length() > 0) {
                    vendorIds.append(dividor);
                }
                vendorIds.append(vendorSetting.id);
            }

            if (vendorSetting.selected) {
                if (appIds.length() > 0) {
                    appIds.append(dividor);
                }
                appIds.append(vendorSetting.id);
            }
        }

        return new String[]{vendorIds.toString(), appIds.toString()};
    }

    /**
     * Joins the ids of the items for which PackageUtils.isAppInstalled returns true, using the same
     * divider rule as collectIds.
     */
    String getInstalledAppIds(char dividor) {
        // Only installation is checked, not the selected flag, so an installed item that the user
        // deselected is still listed.
        StringBuilder appIds = new StringBuilder();
        for (int i = 0; i < adapter.getData().size(); i++) {
            SkynetVendorSetting vendorSetting = adapter.getItem(i);
            if (PackageUtils.isAppInstalled(getContext(), adapter.getItem(i).appBundleId)) {
                if (appIds.length() > 0) {
                    appIds.append(dividor);
                }
                appIds.append(vendorSetting.id);
            }
        }
        return appIds.toString();
    }
    
    @Override
    public void onDestroy() {
        // Leaves the bus and closes any progress dialog that is still shown before the fragment is
        // destroyed.
        BusProvider.getBus().unregister(this);
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.dismissDialog();
        super.onDestroy();
    }
}
