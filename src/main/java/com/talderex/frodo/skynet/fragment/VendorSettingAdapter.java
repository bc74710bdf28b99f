/*
 * Lists vendor settings, each row with a select checkbox, a VIP toggle and a tappable icon. Each
 * SkynetVendorSetting's selected and isVip flags are the state the row is drawn from. Every user
 * change updates the model, then posts the changed setting on the shared bus; a change that turns
 * something on may also show a toast with the number of items now available. Turning VIP on forces
 * selection on, and turning selection off forces VIP off. The icon switches between an enabled and
 * a disabled picture to match the selection.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.skynet.model.SkynetVendorSetting;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.mcxiaoke.next.utils.PackageUtils;

public class VendorSettingAdapter extends RecyclerArrayAdapter<SkynetVendorSetting, RecyclerView.ViewHolder> {

    public VendorSettingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VendorSettingHolder(LayoutInflater.from(context).inflate(
                R.layout.item_skynet_vendor_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        final VendorSettingHolder holder = (VendorSettingHolder) h;
        // The listeners below are reassigned on every bind and capture this position's setting, so
        // a recycled row always acts on the item it currently shows.
        final SkynetVendorSetting vendorSetting = getItem(position);

        // An installed app starts out selected (VendorSettingFragment marks it when the list
        // loads); a bind keeps the user's later choice stored in the model.
        if (PackageUtils.isAppInstalled(context, vendorSetting.appBundleId)) {
            // The install label is recomputed on each bind from the package named by appBundleId.
            holder.installStatus.setText(R.string.app_installed);
        } else {
            holder.installStatus.setText(R.string.app_not_installed);
        }

        // The icon follows the model's selected flag.
        loadVendorIcon(vendorSetting.selected, vendorSetting, holder);

        // Both check states are restored from the model, so a row scrolled back into view shows
        // the user's choice.
        holder.vendorName.setText(vendorSetting.title);
        holder.vipCheck.setChecked(vendorSetting.isVip);
        holder.vendorCheck.setChecked(vendorSetting.selected);

        holder.vendorCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this reads the
                // state the user just picked.
                boolean currentCheckStatus = holder.vendorCheck.isChecked();
                loadVendorIcon(currentCheckStatus, vendorSetting, holder);
                vendorSetting.selected = currentCheckStatus;
                // Deselecting a vendor also drops its VIP flag, in both the toggle and the model.
                if (!currentCheckStatus) {
                    holder.vipCheck.setChecked(currentCheckStatus);
                    vendorSetting.isVip = false;
                }
                // The event is posted after the model is updated, so the bundled setting carries
                // the new flags.
                Bundle bundle = new Bundle();
                bundle.putParcelable("skynet_vendor_setting", vendorSetting);
                BusProvider.getBus().post(new BusProvider.BusEvent(9221, bundle));

                if (currentCheckStatus) {
                    int totalCount;
                    // Selected is already true here, so the total is the free items plus the VIP
                    // items only when VIP is on; e.g. 12 free and 30 VIP give 12 without VIP and
                    // 42 with it.
                    int freeCount = vendorSetting.selected ? vendorSetting.freeItemCount : 0;
                    int vipCount = vendorSetting.isVip ? vendorSetting.vipItemCount : 0;
                    totalCount = freeCount + vipCount;

                    // A zero total shows no toast; otherwise the total is the format argument of
                    // the message.
                    if (totalCount > 0) {
                        Toaster.showTextWithViews(context, context.getResources().getString(
                                R.string.skynet_vendor_settings_count_toast, totalCount), 1500
                                , Utils.createDoneIconView(AppContext.getApplication()), null, context);
                    }
                }
            }
        });

        holder.vipCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVip = holder.vipCheck.isChecked();
                vendorSetting.isVip = isVip;
                // Turning VIP on also selects the vendor and refreshes the icon; turning it off
                // leaves the selection as it was.
                if (isVip) {
                    holder.vendorCheck.setChecked(isVip);
                    vendorSetting.selected = isVip;
                    loadVendorIcon(holder.vendorCheck.isChecked(), vendorSetting, holder);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("skynet_vendor_setting", vendorSetting);
                BusProvider.getBus().post(new BusProvider.BusEvent(9221, bundle));

                // Only switching VIP on can show a toast, and then both flags are true, so the
                // total is the free plus the VIP items.
                if (isVip) {
                    int totalCount;
                    int freeCount = vendorSetting.selected ? vendorSetting.freeItemCount : 0;
                    int vipCount = vendorSetting.isVip ? vendorSetting.vipItemCount : 0;
                    totalCount = freeCount + vipCount;

                    if (totalCount > 0) {
                        Toaster.showTextWithViews(context, context.getResources().getString(
                                R.string.skynet_vendor_settings_count_toast, totalCount), 1500
                                , Utils.createDoneIconView(AppContext.getApplication()), null, context);
                    }
                }
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon acts as the inverse of the checkbox: its current state is read and the
                // opposite is applied to the icon, the model and the checkbox. Setting the
                // checkbox in code does not run its click listener, so no second event is posted.
                boolean currentCheckStatus = holder.vendorCheck.isChecked();
                loadVendorIcon(!currentCheckStatus, vendorSetting, holder);
                vendorSetting.selected = !currentCheckStatus;
                holder.vendorCheck.setChecked(!currentCheckStatus);

                // When the tap deselects, VIP is cleared in the same way as with the checkbox.
                if (currentCheckStatus) {
                    holder.vipCheck.setChecked(!currentCheckStatus);
                    vendorSetting.isVip = false;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("skynet_vendor_setting", vendorSetting);
                BusProvider.getBus().post(new BusProvider.BusEvent(9221, bundle));

                // Only a tap that selects can show a toast; the VIP items count only if isVip is
                // already set on the model.
                if (!currentCheckStatus) {
                    int totalCount;
                    int freeCount = vendorSetting.selected ? vendorSetting.freeItemCount : 0;
                    int vipCount = vendorSetting.isVip ? vendorSetting.vipItemCount : 0;
                    totalCount = freeCount + vipCount;

                    if (totalCount > 0) {
                        Toaster.showTextWithViews(context, context.getResources().getString(
                                R.string.skynet_vendor_settings_count_toast, totalCount), 1500
                                , Utils.createDoneIconView(AppContext.getApplication()), null, context);
                    }
                }
            }
        });
    }

    /**
     * Loads defaultIcon when the given state is selected and disabledIcon otherwise; the state is
     * passed in rather than read from the model, so callers can update the model before or after.
     */
    static void loadVendorIcon(boolean currentCheckStatus, SkynetVendorSetting vendorSetting,
                               VendorSettingHolder holder) {
        if (currentCheckStatus) {
            ImageLoaderManager.load(vendorSetting.defaultIcon).into(holder.icon, null);
        } else {
            ImageLoaderManager.load(vendorSetting.disabledIcon).into(holder.icon, null);
        }
    }

    /**
     * Row views bound by ButterKnife; vipCheck is typed as a CompoundButton rather than a
     * CheckBox.
     */
    public static class VendorSettingHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vendor_check)
        CheckBox vendorCheck;
        @BindView(R.id.icon)
        CircleImageView icon;
        @BindView(R.id.vendor_name)
        TextView vendorName;
        @BindView(R.id.is_install)
        TextView installStatus;
        @BindView(R.id.vip_check)
        CompoundButton vipCheck;
        @BindView(R.id.vendor_item_layout)
        LinearLayout vendorItemLayout;

        public VendorSettingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
