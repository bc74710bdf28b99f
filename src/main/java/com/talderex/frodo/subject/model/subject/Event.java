/*
 * Holds one event subject as parsed from JSON by Gson through the SerializedName keys, and carries
 * it between Android components as a Parcelable. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, after LegacySubject's own fields. Nested types such as Geo,
 * EventOwner, EventTicket, EventLabel and EventTimeByWeeks parcel themselves the same way. Share
 * methods build titles and descriptions from title, the formatted begin time and address, chosen
 * by share platform. canAttend, getContactUser and hasApplyTable derive answers from the expiry
 * and invite flags, the owner type and the apply table.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.Video;
import com.talderex.frodo.subject.model.eventform.ApplyTable;
import com.talderex.frodo.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Event extends LegacySubject implements Parcelable {

    public String address;
    public Geo geo;
    @com.google.gson.annotations.SerializedName("begin_time")
    public String beginTime;
    @com.google.gson.annotations.SerializedName("end_time")
    public String endTime;
    public String category;
    @SerializedName("category_name")
    public String categoryName;
    public Location loc;
    @SerializedName("participant_count")
    public int participantCount;
    @SerializedName("wisher_count")
    public int wisherCount;
    public String price;
    public String ownerType;
    public EventOwner owner;
    /**
     * Starts as an empty list so the Parcel constructor can fill it in place; canAttend still
     * checks it for null.
     */
    @SerializedName("available_times")
    public ArrayList<String> availableTimes = new ArrayList<>();
    @SerializedName("available_times_groupby_week")
    public ArrayList<EventTimeByWeeks> availableTimesGroupByWeek = new ArrayList<>();
    @SerializedName("is_expired")
    public boolean isExpired;
    @SerializedName("tickets_count")
    public int ticketsCount = 0;
    public String content;
    public List<SizedPhoto> photos;
    public List<Video> videos;
    @SerializedName("related_drama")
    public Drama relatedDrama;
    public EventTicket ticket;
    public EventLabel label;
    /**
     * Not written to the Parcel, so after a round trip it comes back as the empty initializer
     * list.
     */
    public ArrayList<LegacySubject> subjects = new ArrayList<>();
    @SerializedName("has_no_read_invite")
    public boolean hasNoReadInvite;
    public String notice;

    @SerializedName("apply_table")
    public ApplyTable applyTable;

    /**
     * With hasInvited, decides in canAttend whether an invitation is required and already held;
     * both default to false.
     */
    @SerializedName("need_invite")
    public boolean needInvite = false;
    @SerializedName("has_invited")
    public boolean hasInvited = false;

    @SerializedName("publisher_type")
    public int publisherType;

    /**
     * Rebuilds events from a Parcel through the private constructor.
     */
    public static Parcelable.Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event() {

    }

    /**
     * Must mirror writeToParcel field by field: one read out of order shifts every later value.
     * Field initializers have already run here, so availableTimes and availableTimesGroupByWeek
     * are non-null lists for readStringList and readTypedList to fill.
     */
    private Event(Parcel source) {
        super(source);
        address = source.readString();
        beginTime = source.readString();
        endTime = source.readString();
        category = source.readString();
        categoryName = source.readString();
        participantCount = source.readInt();
        wisherCount = source.readInt();
        price = source.readString();
        ownerType = source.readString();
        geo = source.readParcelable(Geo.class.getClassLoader());
        loc = source.readParcelable(Location.class.getClassLoader());
        ticket = source.readParcelable(EventTicket.class.getClassLoader());
        relatedDrama = source.readParcelable(Drama.class.getClassLoader());
        owner = source.readParcelable(EventOwner.class.getClassLoader());
        source.readStringList(availableTimes);
        source.readTypedList(availableTimesGroupByWeek, EventTimeByWeeks.CREATOR);
        // Booleans travel as a byte, 1 for true and 0 otherwise, matching the writes in
        // writeToParcel.
        isExpired = source.readByte() == 1;
        ticketsCount = source.readInt();
        content = source.readString();
        // photos and videos have no initializer, so a fresh list is made for readTypedList to
        // fill.
        photos = new ArrayList<>();
        source.readTypedList(photos, SizedPhoto.CREATOR);
        videos = new ArrayList<>();
        source.readTypedList(videos, Video.CREATOR);
        label = source.readParcelable(EventLabel.class.getClassLoader());

        // The invite flags come back in the order hasInvited, needInvite, hasNoReadInvite, the
        // same order they are written.
        hasInvited = source.readByte() == 1;
        needInvite = source.readByte() == 1;
        hasNoReadInvite = source.readByte() == 1;
        notice = source.readString();
        applyTable = source.readParcelable(ApplyTable.class.getClassLoader());
        publisherType = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(source) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(category);
        dest.writeString(categoryName);
        dest.writeInt(participantCount);
        dest.writeInt(wisherCount);
        dest.writeString(price);
        dest.writeString(ownerType);
        dest.writeParcelable(geo, flags);
        dest.writeParcelable(loc, flags);
        dest.writeParcelable(ticket, flags);
        dest.writeParcelable(relatedDrama, flags);
        dest.writeParcelable(owner, flags);
        dest.writeStringList(availableTimes);
        dest.writeTypedList(availableTimesGroupByWeek);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeInt(ticketsCount);
        dest.writeString(content);
        dest.writeTypedList(photos);
        dest.writeTypedList(videos);
        dest.writeParcelable(label, flags);

        dest.writeByte((byte) (hasInvited ? 1 : 0));
        dest.writeByte((byte) (needInvite ? 1 : 0));
        dest.writeByte((byte) (hasNoReadInvite ? 1 : 0));
        dest.writeString(notice);
        dest.writeParcelable(applyTable, flags);
        dest.writeInt(publisherType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Event{" +
                "address='" + address + '\'' +
                ", geo=" + geo +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", category='" + category + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", loc=" + loc +
                ", participateCount=" + participantCount +
                ", wisherCount=" + wisherCount +
                ", price='" + price + '\'' +
                ", ownerType='" + ownerType + '\'' +
                ", owner=" + owner +
                ", label=" + label +
                '}';
    }

    /**
     * NORMAL, DOUBAN, WEIBO, MOBILE_QQ and Q_ZONE fill a string resource with title, beginTime
     * formatted by TimeUtils.chineseDateTimeFormat, and address. WX_FRIENDS, WX_TIME_LINE and CHAT
     * return the bare title, and any other platform gets an empty string.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform items) {
        switch (items) {
            case NORMAL:
                // NORMAL passes a fourth, empty argument to its format string, while the other
                // formats here are given three.
                return context.getString(R.string.share_event_title,
                        title, TimeUtils.formatDate(beginTime, TimeUtils.chineseDateTimeFormat), address, "");
            case WX_FRIENDS:
                return title;
            case WX_TIME_LINE:
                return title;
            case DOUBAN:
                return context.getString(R.string.share_event_douban_title, title,
                        TimeUtils.formatDate(beginTime, TimeUtils.chineseDateTimeFormat), address);
            case WEIBO:
                return context.getString(R.string.share_event_weibo_title, title,
                        TimeUtils.formatDate(beginTime, TimeUtils.chineseDateTimeFormat), address);
            case MOBILE_QQ:
            case Q_ZONE:
                return context.getString(R.string.share_event_qq_title, title,
                        TimeUtils.formatDate(beginTime, TimeUtils.chineseDateTimeFormat), address);
            case CHAT:
                return title;
            default:
                return "";
        }
    }

    /**
     * Events supply no screenshot, so both screenshot getters return null.
     */
    @Override
    public String getScreenShotUri() {
        return null;
    }

    @Override
    public String getScreenShotType() {
        return null;
    }

    /**
     * Uses the same resource and arguments as getShareDescription, so link cards and shared
     * descriptions read alike.
     */
    @Override
    public String getLinkCardDesc(Context context) {
        return context.getString(R.string.share_event_wxfriend_desc,
                TimeUtils.formatDate(beginTime, TimeUtils.chineseDateTimeFormat), address);
    }

    /**
     * Switches on the enum's ordinal, not its constants: only the constants at positions 1 and 8
     * get the begin time and address description, and every other platform gets an empty string.
     * Reordering or inserting SharePlatform constants changes which platforms fall into these
     * cases.
     */
    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        switch (platform.ordinal()) {
            case 1:
            case 8:
                break;
            default:
                return "";
        }
        return context.getString(R.string.share_event_wxfriend_desc,
                TimeUtils.formatDate(beginTime, TimeUtils.chineseDateTimeFormat), address);
    }

    /**
     * Returns true only when the event is not expired, has at least one available time, and either
     * needs no invite or already holds one. For example, needInvite true, hasInvited false and two
     * available times still gives false.
     */
    public boolean canAttend() {
        if (isExpired || availableTimes == null || availableTimes.isEmpty()) {
            return false;
        }

        // can't attend without invite
        if (needInvite && !hasInvited) {
            return false;
        }

        return true;
    }

    @Override
    public String getCoverUrl() {
        // Returns null when the inherited picture is absent rather than throwing.
        return picture != null ? picture.normal : null;
    }

    @Override
    public boolean canAddDouList() {
        return false;
    }

    /**
     * Latitude and longitude pair parceled as two doubles, latitude first, and read back in that
     * order.
     */
    public static class Geo implements Parcelable {

        public static Parcelable.Creator<Geo> CREATOR = new Creator<Geo>() {
            @Override
            public Geo createFromParcel(Parcel source) {
                return new Geo(source);
            }

            @Override
            public Geo[] newArray(int size) {
                return new Geo[size];
            }
        };

        public double latitude;
        public double longitude;

        public Geo() {

        }

        private Geo(Parcel source) {
            latitude = source.readDouble();
            longitude = source.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        @Override
        public String toString() {
            return "Geo{" +
                    "latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    '}';
        }
    }

    /**
     * For an owner whose type is "site" and who has a createOwner, returns that creator. Any other
     * owner, including one with a null type or no createOwner, is returned itself, since
     * EventOwner is a User. With no owner the result is null.
     */
    public User getContactUser() {
        if (owner != null) {
            if (TextUtils.equals(owner.type, "site") && owner.createOwner != null) {
                return owner.createOwner;
            } else {
                return owner;
            }
        } else {
            return null;
        }
    }

    /**
     * True only when applyTable exists and has a non-null, non-empty questions list; an apply
     * table with zero questions counts as none.
     */
    public boolean hasApplyTable() {
        return !(applyTable == null || applyTable.questions == null || applyTable.questions.size() <= 0);
    }
}
