/*
 * Model of a titled entry with a description, header image, counts, color scheme and subject type,
 * filled from JSON by Gson through the snake_case key names and passed between Android components
 * as a Parcelable. The sharing overrides return its name, its description and the URL fields
 * inherited from BaseFeedableItem, and resharing and posting to status are both allowed.
 * writeToParcel and the Parcel constructor each handle the base class first and then the same
 * fields in the same order, and CREATOR rebuilds an instance through that constructor.
 */
package com.talderex.frodo.subject.model.subjectcollection;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.doulist.SkynetModel;
import com.talderex.frodo.subject.model.subject.ColorScheme;
import com.google.gson.annotations.SerializedName;

public class SubjectCollectionItem extends BaseFeedableItem {
    public String name;
    public String description;
    @SerializedName(value = "header_bg_image")
    public String headerBgImage;
    @SerializedName(value = "medium_name")
    public String mediumName;
    public String subtitle;
    /**
     * doneCount and total are kept as strings, so they pass through exactly as received with no
     * numeric parsing here.
     */
    @SerializedName(value = "done_count")
    public String doneCount;
    public String total;
    @SerializedName(value = "background_color_scheme")
    public ColorScheme colorScheme;
    @SerializedName(value = "show_header_mask")
    public boolean showHeaderMask;
    @SerializedName(value = "skynet_model")
    public SkynetModel skynetModel;
    @SerializedName(value = "subject_type")
    public String subjectType;

    @Override
    public String getShareTitle(Context activity, IShareable.SharePlatform platform) {
        return name;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return description;
    }

    /**
     * The card subtitle reuses description rather than the separate subtitle field.
     */
    public String getCardSubtitle(){
        return description;
    }

    @Override
    public void init() {}

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.headerBgImage);
        dest.writeString(this.mediumName);
        dest.writeString(this.subtitle);
        dest.writeString(this.doneCount);
        dest.writeString(this.total);
        // writeParcelable records the nested object's class, so a null colorScheme or skynetModel
        // is read back as null rather than breaking the stream.
        dest.writeParcelable(this.colorScheme, flags);
        // The boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.showHeaderMask ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.skynetModel, flags);
        dest.writeString(this.subjectType);
    }

    @Override
    public boolean reshare() {
        return true;
    }

    public SubjectCollectionItem() {
    }

    /**
     * super(in) must run first because writeToParcel lets the base class write its fields before
     * these.
     */
    protected SubjectCollectionItem(Parcel in) {
        super(in);
        this.name = in.readString();
        this.description = in.readString();
        this.headerBgImage = in.readString();
        this.mediumName = in.readString();
        this.subtitle = in.readString();
        this.doneCount = in.readString();
        this.total = in.readString();
        // The class loader lets readParcelable find the Creator of the nested type whose class
        // name was written.
        this.colorScheme = in.readParcelable(ColorScheme.class.getClassLoader());
        this.showHeaderMask = in.readByte() != 0;
        this.skynetModel = in.readParcelable(SkynetModel.class.getClassLoader());
        this.subjectType = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to unparcel the item.
     */
    public static Parcelable.Creator<SubjectCollectionItem> CREATOR = new Parcelable.Creator<SubjectCollectionItem>() {
        @Override
        public SubjectCollectionItem createFromParcel(Parcel source) {
            return new SubjectCollectionItem(source);
        }

        @Override
        public SubjectCollectionItem[] newArray(int size) {
            return new SubjectCollectionItem[size];
        }
    };
}
