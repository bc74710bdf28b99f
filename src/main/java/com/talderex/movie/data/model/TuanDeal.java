/*
 * Describes one deal as Gson parses it from JSON: price, the sale and per-order quantity limits,
 * selling and service windows, titles, detail text and the cinemas (sites) it applies to. It is
 * also Parcelable, so it can travel in Intent extras. A Parcel is read back by position, so
 * writeToParcel and the private Parcel constructor must list the fields in exactly the same order
 * and types. Booleans travel as single bytes.
 */
package com.talderex.movie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.talderex.model.in.movie.Cinema;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TuanDeal extends JData implements Parcelable {
    /**
     * The platform uses this to rebuild deals from a Parcel, for example when an activity calls
     * getParcelableExtra("key_tuan_deal").
     */
    public static Creator<TuanDeal> CREATOR = new Creator<TuanDeal>() {
        @Override
        public TuanDeal createFromParcel(Parcel source) {
            return new TuanDeal(source);
        }

        @Override
        public TuanDeal[] newArray(int size) {
            return new TuanDeal[size];
        }
    };

    @Expose
    public List<Cinema> sites = new ArrayList<Cinema>();
    @Expose
    public String id;
    @Expose
    public double price;
    @Expose
    @SerializedName("is_expired")
    public boolean isExpired;

    /**
     * Boxed, so the JSON may leave it null. A null value is parceled as 0 and comes back as false,
     * not null.
     */
    @Expose
    @SerializedName("is_selling")
    public Boolean isSelling;
    @Expose
    @SerializedName("sale_limit")
    public int saleLimit;
    /**
     * These quantity bounds are plain ints, so each stays 0 when the JSON omits it.
     */
    @Expose
    @SerializedName("each_person_order_limit")
    public int eachPersonOrderLimit;
    @Expose
    @SerializedName("single_order_limit_max")
    public int singleOrderLimitMax;
    @Expose
    @SerializedName("single_order_limit_min")
    public int singleOrderLimitMin;
    @Expose
    @SerializedName("sales_num")
    public int salesNum;

    @Expose
    @SerializedName("tuan_service_phone")
    public String servicePhone;

    /**
     * The time fields are kept as the server's strings; nothing in this class parses them.
     */
    @Expose
    @SerializedName("start_time")
    public String startTime;
    @Expose
    @SerializedName("end_time")
    public String endTime;
    @Expose
    @SerializedName("service_stop_at")
    public String serviceStopAt;
    @Expose
    @SerializedName("service_start_at")
    public String serviceStartAt;
    @Expose
    @SerializedName("short_title")
    public String shortTitle;

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("mini_title")
    public String miniTitle;
    @Expose
    @SerializedName("commodity_detail")
    public String commodityDetail;
    @Expose
    @SerializedName("suite_detail_phone")
    public String suiteDetailPhone;


    @Expose
    public String summary;

    @Expose
    @SerializedName("order_expire_time")
    public int orderExpireTime;

    @Expose
    @SerializedName("special_tips")
    public String specialTips;

    @Expose
    @SerializedName("refund_mode_desc")
    public String refundModeDesc;

    public TuanDeal() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(endTime);
        // isExpired becomes byte 1 or 0, and the reader turns any non-zero byte back into true.
        dest.writeByte(isExpired ? (byte) 1 : (byte) 0);
        dest.writeString(serviceStartAt);
        dest.writeString(serviceStopAt);
        dest.writeString(shortTitle);
        dest.writeString(startTime);
        // Boolean.TRUE.equals keeps a null isSelling from being unboxed, which would throw a
        // NullPointerException.
        dest.writeByte((byte) (Boolean.TRUE.equals(isSelling) ? 1 : 0));
        dest.writeDouble(price);
        dest.writeInt(saleLimit);
        dest.writeInt(singleOrderLimitMin);
        dest.writeInt(singleOrderLimitMax);
        dest.writeInt(eachPersonOrderLimit);
        dest.writeString(title);
        dest.writeString(miniTitle);
        dest.writeInt(salesNum);
        dest.writeString(summary);
        dest.writeString(commodityDetail);
        dest.writeInt(orderExpireTime);
        // writeList writes each Cinema with its class name, so the reader needs a class loader
        // that can find Cinema.
        dest.writeList(sites);
        dest.writeString(specialTips);
        dest.writeString(suiteDetailPhone);
        dest.writeString(refundModeDesc);
        dest.writeString(servicePhone);
    }

    /**
     * Reads the fields in exactly the order written above, so a new field has to be inserted at
     * the same position in both methods. For example, adding a String after price means a
     * readString right after readDouble here.
     */
    private TuanDeal(Parcel in) {
        this();
        id = in.readString();
        endTime = in.readString();
        isExpired = in.readByte() != 0;
        serviceStartAt = in.readString();
        serviceStopAt = in.readString();
        shortTitle = in.readString();
        startTime = in.readString();

        // Assigning a boolean autoboxes it, so after a round trip isSelling is never null.
        isSelling = in.readByte() != 0;
        price = in.readDouble();
        saleLimit = in.readInt();
        singleOrderLimitMin = in.readInt();
        singleOrderLimitMax = in.readInt();
        eachPersonOrderLimit = in.readInt();
        title = in.readString();
        miniTitle = in.readString();
        salesNum = in.readInt();
        summary = in.readString();
        commodityDetail = in.readString();
        orderExpireTime = in.readInt();
        // Appends into the list created at declaration, so sites ends up holding only the parceled
        // cinemas.
        in.readList(sites, Cinema.class.getClassLoader());
        specialTips = in.readString();
        suiteDetailPhone = in.readString();
        refundModeDesc = in.readString();
        servicePhone = in.readString();
    }

    /**
     * Concatenates every field, the nested sites list included, into one line.
     */
    @Override
    public String toString() {
        return "TuanDeal{" + "id='" + id + '\'' + ", endTime='" + endTime + '\'' + ", isExpired="
                + isExpired + ", serviceStartAt='" + serviceStartAt + '\'' + ", serviceStopAt='"
                + serviceStopAt + '\'' + ", shortTitle='" + shortTitle + '\'' + ", startTime='"
                + startTime + '\'' + ", isSelling='" + isSelling + '\'' + ", price=" + price
                + ", saleLimit=" + saleLimit + ", singleOrderLimitMin=" + singleOrderLimitMin
                + ", singleOrderLimitMax=" + singleOrderLimitMax + ", eachPersonOrderLimit="
                + eachPersonOrderLimit + ", title='" + title + '\'' + ", miniTitle=" + miniTitle
                + ", salesNum=" + salesNum + ", summary='" + summary + '\''
                + ", commodityDetail='" + commodityDetail + '\'' + ", orderExpireTime="
                + orderExpireTime + ", sites=" + sites + ", specialTips=" + specialTips
                + ", suiteDetailPhone=" + suiteDetailPhone + ", refundModeDesc =" + refundModeDesc
                + ", servicePhone=" + servicePhone + '}';
    }

}
