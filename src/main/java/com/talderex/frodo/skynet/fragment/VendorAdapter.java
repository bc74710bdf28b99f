/*
 * Binds each Vendor into a row of a header/footer recycler list, showing its icon, name, install
 * state and price. A tap on a row reports the vendor to onVendorClick and then opens the vendor's
 * link. The base adapter gets item rows from createDefaultViewHolder, and SkynetVendorHolder fills
 * the row's views in bind. hasBgImage is read each time a row is bound, so it must be set before
 * binding for the name colour to follow it.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mcxiaoke.next.utils.PackageUtils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.subject.R;

/**
 * The vendors (where a video can be watched) of one video, between a header and a footer. A tap on
 * a vendor opens it and reports it through onVendorClick.
 */
public class VendorAdapter extends HeaderFooterRecyclerAdapter<Vendor> {

    /**
     * Without a background image the page is white and the texts turn dark.
     */
    public boolean hasBgImage = true;

    public VendorAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createDefaultViewHolder(ViewGroup parent) {
        // The row is inflated with the adapter's context and not attached to parent (false),
        // because RecyclerView adds the view itself.
        return new SkynetVendorHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_skynet_vendor, parent, false));
    }

    /**
     * Empty hook for subclasses. The position it receives is the vendor's index in the data list,
     * with header rows already subtracted.
     */
    public void onVendorClick(Vendor vendor, int position) {
    }

    /**
     * An inner (non-static) class, so it can read the adapter's context, hasBgImage, headerViews
     * and onVendorClick.
     */
    public class SkynetVendorHolder extends BaseViewHolder<Vendor> {
        @BindView(R.id.icon)
        CircleImageView icon;
        @BindView(R.id.vendor_name)
        TextView vendorName;
        @BindView(R.id.vendor_installed)
        TextView vendorInstalled;
        @BindView(R.id.vendor_charge_status)
        TextView vendorChargeStatus;
        @BindView(R.id.vendor_item_layout)
        LinearLayout vendorItemLayout;

        public SkynetVendorHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. They stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(final Vendor vendor) {
            // An empty icon skips the image load and leaves the image view as it is.
            if (!TextUtils.isEmpty(vendor.icon)) {
                ImageLoaderManager.load(vendor.icon).into(icon, null);
            }
            vendorName.setText(vendor.title);
            // Only the name's colour follows hasBgImage. The other texts keep the colours set in
            // the layout.
            int textColor = context.getResources().getColor(hasBgImage ? R.color.white : R.color.black);
            vendorName.setTextColor(textColor);
            // The install state is checked against appBundleId on every bind, so it reflects apps
            // installed after the list was built.
            vendorInstalled.setText(PackageUtils.isAppInstalled(context, vendor.appBundleId)
                    ? R.string.app_installed : R.string.app_not_installed);
            // The charge text is chosen in order: free; else the first payment's description if
            // there is one; else a generic not-free label. For example, a paid vendor whose only
            // payment has an empty description gets the not-free label.
            if (vendor.isFree()) {
                vendorChargeStatus.setText(R.string.skynet_vendor_free);
            } else if (vendor.payments != null && !vendor.payments.isEmpty()
                    && !TextUtils.isEmpty(vendor.payments.get(0).description)) {
                vendorChargeStatus.setText(vendor.payments.get(0).description);
            } else {
                vendorChargeStatus.setText(R.string.skynet_vendor_not_free);
            }
            vendorItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition counts header rows, so subtracting headerViews.size()
                    // gives the data index. With one header, the first vendor is adapter position
                    // 1 and is reported as 0. The callback runs before the link opens.
                    onVendorClick(vendor, getAdapterPosition() - headerViews.size());
                    // uri is preferred. url is used only when uri is empty.
                    Utils.openUri(TextUtils.isEmpty(vendor.uri) ? vendor.url : vendor.uri);
                }
            });
        }
    }
}
