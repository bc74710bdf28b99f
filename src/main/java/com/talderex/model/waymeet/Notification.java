/*
 * Notification describes an event about a target object. It stores the target as a raw Gson
 * JsonElement but gives it to other code as text. getTarget and setTarget convert between the two
 * forms, and the Parcel code uses them, so the target crosses the Parcel as JSON text in the sixth
 * string slot.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.api.JsonUtils;
import com.talderex.model.JData;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification extends JData implements Parcelable {
    @Expose
    @SerializedName("target_title")
    public String targetTitle;
    @Expose
    public String type;
    @Expose
    @SerializedName("target_id")
    public String targetId;
    @Expose
    @SerializedName("target_type")
    public String targetType;
    @Expose
    public String id;
    /**
     * A JsonElement lets Gson fill this field from whatever JSON shape appears under the target
     * key.
     */
    @Expose
    private JsonElement target;

    public Notification() {
    }

    public String getTarget() {
        // Returns the element's JSON text, or null when no target is set.
        return target != null ? target.toString() : null;
    }

    public void setTarget(String target) {
        // Non-null text is passed to JsonUtils.parserJson to get the element back; null clears the
        // field.
        if (target != null) this.target = JsonUtils.parserJson(target);
        else this.target = null;
    }

    @Override
    public String toString() {
        return "Notification{" +
                "targetTitle='" + targetTitle + '\'' +
                ", type='" + type + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetType='" + targetType + '\'' +
                ", id='" + id + '\'' +
                ", target='" + target + '\'' +
                '}';
    }

    public Notification(Parcel parcel) {
        String[] data = new String[6];
        parcel.readStringArray(data);

        targetTitle = data[0];
        type = data[1];
        targetId = data[2];
        targetType = data[3];
        id = data[4];
        // Slot 5 holds the target text written by getTarget, which is turned back into an element
        // here.
        setTarget(data[5]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{targetTitle, type, targetId, targetType, id, getTarget()});
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
