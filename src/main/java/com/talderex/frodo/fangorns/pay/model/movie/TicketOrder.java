/*
 * Holds one ticket order as Gson reads it from JSON, and carries it between Android components as
 * a Parcelable, together with two nested value types for the buyer and for verify code entries.
 * When Gson excludes unannotated fields, only the @Expose fields take part, and @SerializedName
 * maps the snake_case keys. The parcel constructor must read exactly what writeToParcel writes, in
 * the same order and with the same array sizes: six strings, two ints, two floats, one boolean,
 * four lists, three nested objects, then one string.
 */
package com.talderex.frodo.fangorns.pay.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TicketOrder implements Parcelable {
    @Expose
    public float amount;

    @Expose
    @SerializedName("available_payment_methods")
    public List<String> availablePaymentMethods;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    @Expose
    @SerializedName("expired_at")
    public String expiredAt;

    @Expose
    @SerializedName("expired_in")
    public int expiredIn;

    @Expose
    public float fee;

    @Expose
    public String id;

    @Expose
    @SerializedName("payment_method")
    public int paymentMethod;

    @Expose
    public String phone;

    @Expose
    public Schedule schedule;

    @Expose
    public List<String> seats;

    @Expose
    public String status;

    @Expose
    public TicketUser user;

    @Expose
    @SerializedName("verify_code")
    public String verifyCode;

    @Expose
    @SerializedName("can_update_coupon_entry")
    public boolean canUpdateCouponEntry;

    @Expose
    @SerializedName("coupon_entry")
    public Coupon couponEntry;

    @Expose
    @SerializedName("available_coupon_entries")
    public List<Coupon> availableCouponEntries;

    @Expose
    @SerializedName("verify_code_detail")
    public List<VerifyCode> verifyCodeDetail;

    @Expose
    @SerializedName("ticket_service_phone")
    public String ticketServicePhone;

    /**
     * No-argument constructor for Gson or for callers that fill the public fields directly; every
     * reference starts as null.
     */
    public TicketOrder() {}

    /**
     * Rebuilds an order from a parcel that writeToParcel wrote. A change to the field order or to
     * any array size must be made on both sides, or values shift into the wrong fields.
     */
    public TicketOrder(Parcel in) {
        // The lists are created first because readList appends into an existing list and does not
        // return a new one.
        seats = new ArrayList<>();
        availableCouponEntries = new ArrayList<>();
        availablePaymentMethods = new ArrayList<>();

        // The array length must equal the written length of 6; Parcel.readStringArray throws on a
        // mismatch.
        String[] stringValues = new String[6];
        in.readStringArray(stringValues);
        createdAt = stringValues[0];
        expiredAt = stringValues[1];
        id = stringValues[2];
        phone = stringValues[3];
        status = stringValues[4];
        verifyCode = stringValues[5];

        // Same length rule: index 0 is expiredIn and index 1 is paymentMethod, matching the write
        // order.
        int[] intValues = new int[2];
        in.readIntArray(intValues);
        expiredIn = intValues[0];
        paymentMethod = intValues[1];

        float[] floatValues = new float[2];
        in.readFloatArray(floatValues);
        amount = floatValues[0];
        fee = floatValues[1];

        // The single flag travels as a one-element array and must be read back the same way.
        boolean[] booleanValues = new boolean[1];
        in.readBooleanArray(booleanValues);
        canUpdateCouponEntry = booleanValues[0];

        // Lists are read in the order seats, coupons, payment methods, verify code details,
        // matching writeToParcel, with each element type's class loader.
        in.readList(seats, String.class.getClassLoader());
        in.readList(availableCouponEntries, Coupon.class.getClassLoader());
        in.readList(availablePaymentMethods, String.class.getClassLoader());
        verifyCodeDetail = new ArrayList<>();
        in.readList(verifyCodeDetail, VerifyCode.class.getClassLoader());

        // A nested object that was written as null reads back as null.
        user = in.readParcelable(TicketUser.class.getClassLoader());
        couponEntry = in.readParcelable(Coupon.class.getClassLoader());
        schedule = in.readParcelable(Schedule.class.getClassLoader());
        // Read last because it is written last, outside the string array.
        ticketServicePhone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array sets the indices that the parcel constructor reads.
        dest.writeStringArray(new String[] {
                this.createdAt,
                this.expiredAt,
                this.id,
                this.phone,
                this.status,
                this.verifyCode
        });

        dest.writeIntArray(new int[] {
                this.expiredIn,
                this.paymentMethod
        });

        dest.writeFloatArray(new float[] {
                this.amount,
                this.fee
        });

        dest.writeBooleanArray(new boolean[] {
                this.canUpdateCouponEntry
        });

        dest.writeList(this.seats);
        dest.writeList(this.availableCouponEntries);
        dest.writeList(this.availablePaymentMethods);
        dest.writeList(this.verifyCodeDetail);

        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.couponEntry, flags);
        dest.writeParcelable(this.schedule, flags);
        dest.writeString(ticketServicePhone);
    }

    /**
     * Android rebuilds orders and arrays of orders from parcels through this public static
     * CREATOR.
     */
    public static final Creator<TicketOrder> CREATOR = new Creator<TicketOrder>() {
        @Override
        public TicketOrder createFromParcel(Parcel source) {
            return new TicketOrder(source);
        }

        @Override
        public TicketOrder[] newArray(int size) {
            return new TicketOrder[size];
        }
    };

    @Override
    public String toString() {
        // Prints amount under the label money; nested objects print through their own toString.
        return "TicketOrder{" +
                "money=" + amount +
                ", availablePaymentMethods=" + availablePaymentMethods +
                ", createdAt='" + createdAt + '\'' +
                ", expiredAt='" + expiredAt + '\'' +
                ", expiredIn=" + expiredIn +
                ", fee=" + fee +
                ", id='" + id + '\'' +
                ", paymentMethod=" + paymentMethod +
                ", phone='" + phone + '\'' +
                ", schedule=" + schedule +
                ", seats=" + seats +
                ", status='" + status + '\'' +
                ", user=" + user +
                ", verifyCode='" + verifyCode + '\'' +
                ", canUpdateCouponEntry=" + canUpdateCouponEntry +
                ", couponEntry=" + couponEntry +
                ", availableCouponEntries=" + availableCouponEntries +
                ", verifyCodeDetail=" + verifyCodeDetail +
                ", ticketServicePhone=" + ticketServicePhone +
                '}';
    }

    /**
     * Buyer identity as two strings, parceled as one two-element string array.
     */
    public static class TicketUser implements Parcelable {
        @Expose
        public String id;

        @Expose
        public String phone;

        public TicketUser() {}

        /**
         * Expects the two-element array from writeToParcel: id first, then phone.
         */
        public TicketUser(Parcel in) {
            String[] values = new String[2];
            in.readStringArray(values);
            id = values[0];
            phone = values[1];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(new String[] {
                    this.id,
                    this.phone
            });
        }

        @Override
        public String toString() {
            return "User{" +
                    "id='" + id + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }

        public static final Creator<TicketUser> CREATOR = new Creator<TicketUser>() {
            @Override
            public TicketUser createFromParcel(Parcel in) {
                return new TicketUser(in);
            }

            @Override
            public TicketUser[] newArray(int size) {
                return new TicketUser[size];
            }
        };
    }

    /**
     * One verify code entry of three strings, parceled one field at a time instead of as an array.
     */
    public static class VerifyCode implements Parcelable {
        @Expose
        public String key;

        @Expose
        public String name;

        @Expose
        public String value;

        public static Creator<VerifyCode> CREATOR = new Creator<VerifyCode>() {
            @Override
            public VerifyCode createFromParcel(Parcel source) {
                return new VerifyCode(source);
            }

            @Override
            public VerifyCode[] newArray(int size) {
                return new VerifyCode[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        /**
         * Reads key, name and value in write order; it is private, so CREATOR creates the
         * instances from parcels.
         */
        private VerifyCode(Parcel in) {
            this.key = in.readString();
            this.name = in.readString();
            this.value = in.readString();
        }

        public VerifyCode() {}

        @Override
        public String toString() {
            // The output ends with a space after the closing brace.
            return "VerifyCode{" +
                    "key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    '}' + ' ';
        }
    }

}
