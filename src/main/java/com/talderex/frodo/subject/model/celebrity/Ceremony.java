/*
 * Holds one award ceremony's data and moves it between Android components as a Parcelable. Gson
 * fills it through the SerializedName keys. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, after the superclass has handled its own, so the two methods
 * must always be changed together. The sharing overrides draw titles, images and links from these
 * fields and from inherited ones. getTimeDuring turns the raw start and end strings into one
 * display line.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Ceremony extends BaseFeedableItem implements Parcelable {

    /**
     * Rebuilds instances through the protected parcel constructor; the constructor also passes
     * this creator to read the nested ceremonies list.
     */
    public static final Creator<Ceremony> CREATOR = new Creator<Ceremony>() {
        @Override
        public final Ceremony createFromParcel(Parcel source) {
            return new Ceremony(source);
        }

        @Override
        public final Ceremony[] newArray(int size) {
            return new Ceremony[size];
        }
    };

    public int year;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    public String location;
    public String intro;
    public int number;
    @SerializedName("header_bg_color")
    public String headerBgColor;
    @SerializedName("pic")
    public Image picture;
    @SerializedName("movie_info")
    public String movieInfo;
    @SerializedName("venue_uri")
    public String venueUri;
    public PhotoList album;
    /**
     * The four lists start empty because readTypedList in the parcel constructor fills an existing
     * list and needs a non-null target.
     */
    public ArrayList<Ceremony> ceremonies = new ArrayList<>();
    public ArrayList<AwardChannel> prizes = new ArrayList<>();
    public ArrayList<AwardChannel> nominations = new ArrayList<>();
    public ArrayList<DouList> playlists = new ArrayList<>();

    /**
     * super(in) must run first because writeToParcel lets the base class write its fields before
     * these; every read below pairs with one write, with the same type at the same position.
     */
    protected Ceremony(Parcel in) {
        super(in);
        year = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        location = in.readString();
        intro = in.readString();
        number = in.readInt();
        headerBgColor = in.readString();
        picture = in.readParcelable(Image.class.getClassLoader());
        movieInfo = in.readString();
        venueUri = in.readString();
        album = in.readParcelable(PhotoList.class.getClassLoader());
        // Nested ceremonies use this class's own creator, so each child is read with this same
        // layout, recursively.
        in.readTypedList(ceremonies, CREATOR);
        in.readTypedList(prizes, AwardChannel.CREATOR);
        in.readTypedList(nominations, AwardChannel.CREATOR);
        in.readTypedList(playlists, DouList.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format the parcel constructor expects; adding a field
        // means adding it at the same position in both methods.
        super.writeToParcel(dest, flags);

        dest.writeInt(year);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(location);
        dest.writeString(intro);
        dest.writeInt(number);
        dest.writeString(headerBgColor);
        dest.writeParcelable(picture, flags);
        dest.writeString(movieInfo);
        dest.writeString(venueUri);
        dest.writeParcelable(album, flags);
        dest.writeTypedList(ceremonies);
        dest.writeTypedList(prizes);
        dest.writeTypedList(nominations);
        dest.writeTypedList(playlists);
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareId() {
        return id;
    }

    @Override
    public String getShareType() {
        return type;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // Two platforms get the title wrapped in the share_title string resource, and the other
        // listed platforms get the bare title. A platform matching no case falls through to
        // share_normal_title with an empty second argument. A null platform throws
        // NullPointerException at the switch.
        switch (platform) {
            case DOUBAN:
            case WEIBO:
                return title;
            case WX_FRIENDS:
            case WX_TIME_LINE:
                return context.getString(R.string.share_title, title);
            case CHAT:
            case MOBILE_QQ:
            case Q_ZONE:
                return title;
        }
        return context.getString(R.string.share_normal_title, title, "");
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return intro;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // Tries three sources in turn: the non-empty picture.large string, then the large image
        // url of the album's first photo, then the inherited coverUrl. For example, with no
        // picture and an album whose first photo lacks a large image, coverUrl is returned; later
        // photos are never tried.
        if (picture != null && !TextUtils.isEmpty(picture.large)) {
            return picture.large;
        } else if (album != null && album.photos != null && album.photos.size() > 0) {
            Photo photo = album.photos.get(0);
            if (photo.image != null && photo.image.large != null) {
                return photo.image.large.url;
            }
        }

        return coverUrl;
    }

    /**
     * Start and end time of the ceremony, followed by a Beijing time note.
     */
    public String getTimeDuring() {
        // If both strings parse to the same calendar day, the date is printed once and
        // "/HH:mm-HH:mm" is added only when the hour or minute differs. For example, 08:00 to
        // 11:30 on one day gives the date plus "/08:00-11:30", while equal times give the date
        // alone. In every other case the raw strings are joined with "-", and a null string
        // appends as "null".
        StringBuilder sb = new StringBuilder();

        Date start = null;
        Date end = null;

        if (!TextUtils.isEmpty(startTime)) {
            start = TimeUtils.parseDate(startTime, TimeUtils.dateTimeFormat);
        }

        if (!TextUtils.isEmpty(endTime)) {
            end = TimeUtils.parseDate(endTime, TimeUtils.dateTimeFormat);
        }

        // The deprecated Date accessors work in the device's default time zone, so "same day" is
        // judged in local time, not from the raw strings.
        if (start != null && end != null && start.getYear() == end.getYear()
                && start.getMonth() == end.getMonth() && start.getDate() == end.getDate()) {
            sb.append(TimeUtils.dateFormat.format(start));
            if (start.getHours() != end.getHours()
                    || start.getMinutes() != end.getMinutes()) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                sb.append("/").append(timeFormat.format(start))
                        .append("-").append(timeFormat.format(end));
            }
        } else {
            sb.append(startTime).append("-").append(endTime);
        }

        // The note is appended in both branches, including when only the raw strings were joined.
        sb.append(" (北京时间)");
        return sb.toString();
    }

    /**
     * Sharing to a status, to chat and copying to the clipboard are enabled, while reporting and
     * adding to a DouList are disabled.
     */
    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean canReport() {
        return false;
    }

    @Override
    public boolean canAddDouList() {
        return false;
    }
}
