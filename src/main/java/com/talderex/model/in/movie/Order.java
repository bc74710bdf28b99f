/*
 * Models a ticket order as Gson parses it: amount and fee, payment options, expiry, seats,
 * coupons, verify code details, the buyer and the booked Schedule. It moves between Android
 * components as a Parcelable. writeToParcel packs the JData part first, then grouped arrays of six
 * strings, two ints, two floats and one boolean. Lists, two flag bytes, three nested parcelables
 * and two trailing strings follow, and the Parcel constructor must read them back in exactly that
 * order. The nested User and VerifyCode types each keep their own parcel format.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Order extends JData implements Parcelable{

    @Expose
    public float amount;
    @Expose
    @SerializedName("available_payment_methods")
    public List<String> availablePaymentMethods;
    @Expose
    @SerializedName("is_alipay_available")
    public boolean alipayAvailable;
    @Expose
    @SerializedName("is_tenpay_available")
    public boolean tenpayAvailable;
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
    public User user;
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

    @Expose
    public String vendor;

    public Order() {
    }

    public Order(Parcel in) {
        super(in);

        // These three lists are created up front because readList fills an existing list;
        // verifyCodeDetail is created later, just before it is read.
        this.seats = new ArrayList<String>();
        this.availableCouponEntries = new ArrayList<Coupon>();
        this.availablePaymentMethods = new ArrayList<String>();

        // The six strings are read in the same order as the array in writeToParcel: createdAt,
        // expiredAt, id, phone, status, verifyCode. The array is sized to exactly six because
        // readStringArray rejects any other length.
        String[] stringArray = new String[6];
        in.readStringArray(stringArray);
        this.createdAt = stringArray[0];
        this.expiredAt = stringArray[1];
        this.id = stringArray[2];
        this.phone = stringArray[3];
        this.status = stringArray[4];
        this.verifyCode = stringArray[5];

        // The primitive groups follow one another in stream order: the ints expiredIn and
        // paymentMethod, then the floats amount and fee, then a one-element boolean array for
        // canUpdateCouponEntry.
        int[] intArray = new int[2];
        in.readIntArray(intArray);
        this.expiredIn = intArray[0];
        this.paymentMethod = intArray[1];

        float[] floatArray = new float[2];
        in.readFloatArray(floatArray);
        this.amount = floatArray[0];
        this.fee = floatArray[1];

        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        this.canUpdateCouponEntry = boolArray[0];

        // The lists come in the order seats, coupon entries, payment methods. Coupon's class
        // loader is passed so that parcelable coupon entries can be rebuilt.
        in.readList(seats, String.class.getClassLoader());
        in.readList(availableCouponEntries, Coupon.class.getClassLoader());
        in.readList(availablePaymentMethods, String.class.getClassLoader());
        // Each flag was written as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        this.alipayAvailable = in.readByte() != 0;
        this.tenpayAvailable = in.readByte() != 0;
        this.verifyCodeDetail = new ArrayList<VerifyCode>();
        in.readList(verifyCodeDetail, VerifyCode.class.getClassLoader());
        // User, Coupon and Schedule are read with their own loaders, in the order they were
        // written; a null written for any of them comes back null.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.couponEntry = in.readParcelable(Coupon.class.getClassLoader());
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
        // The value read last is vendor, which follows ticketServicePhone in the stream.
        this.ticketServicePhone = in.readString();
        this.vendor = in.readString();
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Positions inside each array are the contract with the constructor. Swapping amount and
        // fee in the float array, say, would swap them on the way back without any error.
        dest.writeStringArray(new String[]{createdAt, expiredAt, id, phone, status, verifyCode});
        dest.writeIntArray(new int[]{expiredIn, paymentMethod});
        dest.writeFloatArray(new float[]{amount, fee});
        dest.writeBooleanArray(new boolean[]{canUpdateCouponEntry});
        dest.writeList(seats);
        dest.writeList(availableCouponEntries);
        dest.writeList(availablePaymentMethods);
        dest.writeByte((byte) (alipayAvailable ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeByte((byte) (tenpayAvailable ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeList(verifyCodeDetail);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(couponEntry, flags);
        dest.writeParcelable(schedule, flags);
        dest.writeString(ticketServicePhone);
        dest.writeString(vendor);
    }

    @Override
    public String toString() {
        return "Order{" +
                "amount=" + amount +
                ", availablePaymentMethods=" + availablePaymentMethods +
                ", alipayAvailable=" + alipayAvailable +
                ", tenpayAvailable=" + tenpayAvailable +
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
     * Holds the buyer's id and phone. It writes its JData part and then a two-string array, and
     * its Parcel constructor reads them in the same order, so Order can embed it with
     * writeParcelable.
     */
    public static class User extends JData implements Parcelable {

        @Expose
        public String id;
        @Expose
        public String phone;

        public User() {
        }


        public User(Parcel in) {
            super(in);

            // The array is sized to exactly two, to match the array written in writeToParcel, with
            // id at index 0 and phone at index 1.
            String[] stringArray = new String[2];
            in.readStringArray(stringArray);
            this.id = stringArray[0];
            this.phone = stringArray[1];
        }

        @Override
        public int describeContents() {
            return super.describeContents();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray(new String[]{id, phone});
        }


        @Override
        public String toString() {
            return "User{" +
                    "id='" + id + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }


        public static final Parcelable.Creator<User> CREATOR
                = new Parcelable.Creator<User>() {
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    /**
     * Holds one key, name and value entry of an order's verify code details. Only these three
     * strings go to the parcel, in the order key, name, value, which differs from the order the
     * fields are declared; the private constructor reads them in that same order.
     */
    public static class VerifyCode extends JData {

        @Expose
        public String key;
        @Expose
        public String value;
        @Expose
        public String name;

        public VerifyCode() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(name);
            dest.writeString(value);
        }

        private VerifyCode(Parcel in) {
            this.key = in.readString();
            this.name = in.readString();
            this.value = in.readString();
        }


        @Override
        public String toString() {
            // The JData toString is placed inside the braces after value, and a trailing space
            // follows.
            return "VerifyCode{" +
                    "key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    super.toString() +
                    '}' + " ";
        }

        /**
         * CREATOR lets Parcel rebuild an entry through the private constructor, which takes the
         * three strings in write order.
         */
        public static Parcelable.Creator<VerifyCode> CREATOR = new Parcelable.Creator<VerifyCode>() {
            public VerifyCode createFromParcel(Parcel source) {
                return new VerifyCode(source);
            }

            public VerifyCode[] newArray(int size) {
                return new VerifyCode[size];
            }
        };
    }

    /**
     * Android calls createFromParcel to rebuild an Order; it runs the Parcel constructor, which
     * reads everything in the order writeToParcel wrote it.
     */
    public static final Parcelable.Creator<Order> CREATOR
            = new Parcelable.Creator<Order>() {
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

}
