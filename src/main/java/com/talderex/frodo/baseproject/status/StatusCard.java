/*
 * Holds a status's card data, filled by Gson from the JSON keys named in SerializedName; the other
 * fields match keys of their own name. Parcelable is implemented by hand, so the Parcel
 * constructor and writeToParcel must list the same fields in the same order with matching read and
 * write calls. Gson skips transient fields by default, and the parcel skips them too, so after a
 * round trip they come back at their Java defaults (false, 0, null).
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talderex.frodo.fangorns.model.CommentAtEntity;
import com.talderex.frodo.fangorns.model.PhotoTrack;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.SizedImage;

import java.util.ArrayList;

/**
 * The card a status shows for what it shares (a subject, an article, images, a doulist ...). The
 * fields after the JSON ones are layout values the views set before binding; they are neither
 * read from JSON nor parceled.
 */
public class StatusCard implements Parcelable {
    /** "large", "small", "images", "grid", "round", "obsolete" or the default card. */
    @SerializedName("card_style")
    public String cardType;
    public String title;
    @SerializedName("subtitle")
    public String subTitle;
    public String uri;
    public String url;
    @SerializedName("owner_name")
    public String ownerName;
    @SerializedName("owner_uri")
    public String ownerUri;
    public String activity;
    @SerializedName("obsolete_msg")
    public String obsoleteMsg;
    @SerializedName("additional_info")
    public String additionalInfo;
    @SerializedName("image_label")
    public String imageLabel;
    @SerializedName("null_rating_reason")
    public String nullRatingReason;
    @SerializedName("more_uri")
    public String moreUri;
    @SerializedName("subject_label")
    public SubjectLabel subjectLabel;
    public StatusGalleryTopic topic;
    @SerializedName("has_linewatch")
    public boolean hasLineWatch;
    @SerializedName("verify_type")
    public int verifyType;
    @SerializedName("image")
    public SizedImage sizedImage;
    public Rating rating;
    @SerializedName("interest_info")
    public InterestInfo interestInfo;
    /**
     * Starts as an empty list, so a card built in code, or from JSON with no "entities" key, can
     * be iterated without a null check. An explicit JSON null still overwrites it with null.
     */
    public ArrayList<CommentAtEntity> entities = new ArrayList<>();
    @SerializedName("image_block")
    public ImageBlock imageBlock;

    /**
     * Every field from here down is view state that the views set before binding.
     */
    public transient boolean whiteTopicStyle;
    public transient boolean isHomeStatus;
    public transient boolean isRobotAuthor;
    public transient int dataType;
    public transient int screenWidth;
    public transient int articleImageWidth;
    public transient float cardSingleImageSize;
    public transient PhotoTrack photoTrack;

    public StatusCard() {
    }

    /** A card with neither a title nor a link has nothing to show. */
    public boolean isEmpty() {
        // Returns true only when all three are null or empty. For example, a card with just an
        // image and no title, uri or url counts as empty.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(uri) && TextUtils.isEmpty(url);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods, or every later field is read from the wrong bytes. Each nested object is
     * restored with its own class's loader.
     */
    protected StatusCard(Parcel in) {
        cardType = in.readString();
        title = in.readString();
        subTitle = in.readString();
        uri = in.readString();
        url = in.readString();
        ownerName = in.readString();
        ownerUri = in.readString();
        activity = in.readString();
        obsoleteMsg = in.readString();
        additionalInfo = in.readString();
        imageLabel = in.readString();
        nullRatingReason = in.readString();
        moreUri = in.readString();
        subjectLabel = in.readParcelable(SubjectLabel.class.getClassLoader());
        topic = in.readParcelable(StatusGalleryTopic.class.getClassLoader());
        // The boolean travels as a byte, 1 for true, and any nonzero byte reads back as true.
        hasLineWatch = in.readByte() != 0;
        verifyType = in.readInt();
        sizedImage = in.readParcelable(SizedImage.class.getClassLoader());
        rating = in.readParcelable(Rating.class.getClassLoader());
        interestInfo = in.readParcelable(InterestInfo.class.getClassLoader());
        // Pairs with writeTypedList: a null list is written with a size of -1 and read back as
        // null rather than as an empty list.
        entities = in.createTypedArrayList(CommentAtEntity.CREATOR);
        imageBlock = in.readParcelable(ImageBlock.class.getClassLoader());
    }

    /**
     * Mirrors the Parcel constructor field by field; flags is passed on to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(ownerName);
        dest.writeString(ownerUri);
        dest.writeString(activity);
        dest.writeString(obsoleteMsg);
        dest.writeString(additionalInfo);
        dest.writeString(imageLabel);
        dest.writeString(nullRatingReason);
        dest.writeString(moreUri);
        dest.writeParcelable(subjectLabel, flags);
        dest.writeParcelable(topic, flags);
        dest.writeByte((byte) (hasLineWatch ? 1 : 0));
        dest.writeInt(verifyType);
        dest.writeParcelable(sizedImage, flags);
        dest.writeParcelable(rating, flags);
        dest.writeParcelable(interestInfo, flags);
        dest.writeTypedList(entities);
        dest.writeParcelable(imageBlock, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    /**
     * Lets Parcel and intent extras rebuild single cards or typed arrays of them.
     */
    public static final Creator<StatusCard> CREATOR = new Creator<StatusCard>() {
        @Override
        public StatusCard createFromParcel(Parcel in) {
            return new StatusCard(in);
        }

        @Override
        public StatusCard[] newArray(int size) {
            return new StatusCard[size];
        }
    };
}
