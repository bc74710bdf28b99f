/*
 * Describes one vendor offering a video: icons, links, VIP and ad flags, pre-release text, a list
 * of payments and a selection flag. It can also report whether the offer is free. The class is
 * parsed from JSON and passed between components as a Parcel.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Vendor implements Parcelable {

    public String id;
    public String icon;
    @SerializedName(value = "grey_icon")
    public String greyIcon;
    public String title;
    public String url;
    public String uri;
    @SerializedName(value = "app_bundle_id")
    public String appBundleId;
    @SerializedName(value = "is_vip")
    public boolean isVip;

    @SerializedName(value = "is_ad")
    public boolean isAd;
    @SerializedName(value = "pre_release_desc")
    public String preReleaseDesc;
    public List<SkynetPayment> payments = new ArrayList<>();

    public boolean selected;

    public Vendor() {
    }

    /**
     * A vendor with a null or empty payments list counts as free. Otherwise only the first payment
     * decides, and the result is true when its method text contains the Chinese word for free. For
     * example, payments [paid, free] gives false, because only index 0 is checked.
     */
    public boolean isFree() {
        if (payments == null || payments.isEmpty()) return true;
        SkynetPayment payment = payments.get(0);
        return payment.method.contains("免费");
    }

    protected Vendor(Parcel in) {
        id = in.readString();
        icon = in.readString();
        greyIcon = in.readString();
        title = in.readString();
        url = in.readString();
        uri = in.readString();
        appBundleId = in.readString();
        // In the Parcel the payments list sits between appBundleId and the three flags, which
        // differs from the field declaration order. writeToParcel uses the same placement, so both
        // must move together.
        payments = in.createTypedArrayList(SkynetPayment.CREATOR);
        isVip = in.readByte() != 0;
        selected = in.readByte() != 0;
        isAd = in.readByte() != 0;
        preReleaseDesc = in.readString();
    }

    public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel in) {
            return new Vendor(in);
        }

        @Override
        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(greyIcon);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(uri);
        dest.writeString(appBundleId);
        dest.writeTypedList(payments);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeString(preReleaseDesc);
    }
}
