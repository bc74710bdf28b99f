/*
 * Represents a reading note on a book. Gson fills the fields, a Parcel round-trips them, and the
 * share methods turn them into text for each platform. writeToParcel and the Parcel constructor
 * list the same fields in the same order after the base item's fields, so a new field must be
 * added at the same spot in both. Share text combines the book title, a heading from getTitle, an
 * excerpt of the inherited abstractString and the sharing URL. Most platforms cap this text at 140
 * characters.
 */
package com.talderex.frodo.subject.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.Res;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookAnnotation extends BaseFeedableItem {
    public int page;
    @SerializedName("comments_count")
    public int commentsCount;
    public String chapter;
    @SerializedName("create_time")
    public String createTime;
    public User author;
    @SerializedName("likers_count")
    public int likersCount;
    @Expose
    public String content;
    public boolean liked;
    @SerializedName("is_collected")
    public boolean isCollected;
    public Book subject;
    public Rating rating;
    public AnnotationImage image;
    @SerializedName("reshares_count")
    public int resharesCount;
    @SerializedName("reactions_count")
    public int reactionsCount;
    @SerializedName("reaction_type")
    public int reactionType;
    @SerializedName("collections_count")
    public int collectionsCount;
    @Expose
    public List<SizedPhoto> photos = new ArrayList<>();

    /**
     * The reads must mirror writeToParcel exactly. Booleans come back as ints, where 1 means true.
     */
    protected BookAnnotation(Parcel in) {
        super(in);
        this.page = in.readInt();
        this.commentsCount = in.readInt();
        this.chapter = in.readString();
        this.createTime = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.likersCount = in.readInt();
        this.content = in.readString();
        // Appends into the list made by the field initializer.
        in.readTypedList(photos, SizedPhoto.CREATOR);
        this.liked = in.readInt() == 1;
        this.isCollected = in.readInt() == 1;
        this.subject = in.readParcelable(Book.class.getClassLoader());
        this.rating = in.readParcelable(Rating.class.getClassLoader());
        this.image = in.readParcelable(Rating.class.getClassLoader());
        this.resharesCount = in.readInt();
        this.reactionsCount = in.readInt();
        this.reactionType = in.readInt();
        this.collectionsCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.page);
        out.writeInt(this.commentsCount);
        out.writeString(this.chapter);
        out.writeString(this.createTime);
        out.writeParcelable(author, flags);
        out.writeInt(this.likersCount);
        out.writeString(this.content);
        out.writeTypedList(this.photos);
        out.writeInt(this.liked ? 1 : 0);
        out.writeInt(this.isCollected ? 1 : 0);
        out.writeParcelable(this.subject, flags);
        out.writeParcelable(this.rating, flags);
        out.writeParcelable(this.image, flags);
        out.writeInt(this.resharesCount);
        out.writeInt(this.reactionsCount);
        out.writeInt(this.reactionType);
        out.writeInt(this.collectionsCount);
    }

    public BookAnnotation() {
        super();
    }

    /**
     * The text platforms get a title built from the book title, the heading, an 80-character
     * excerpt and the URL. If that is longer than 140 characters, it is rebuilt with a shorter
     * excerpt. The WeChat platforms get only the book title and the heading. Any other platform
     * gets an empty string.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // Stays empty rather than null when no book is attached.
        String bookTitle = "";
        if (subject != null) {
            bookTitle = subject.title;
        }

        String title;
        switch (platform) {
            case NORMAL:
            case WEIBO:
            case DOUBAN:
            case Q_ZONE:
            case MOBILE_QQ:
            case CHAT:
                title = context.getString(R.string.share_annotation_title, bookTitle,
                        getTitle(),
                        getShortAnnotationText(),
                        getShareUrl());
                if (title.length() > 140) {
                    return shortShareContent(context);
                }
                break;
            case WX_FRIENDS:
            case WX_TIME_LINE:
                title = context.getString(R.string.share_annotation_wx_title, bookTitle, getTitle());
                break;
            default:
                title = "";
                break;
        }

        return title;
    }

    /**
     * Picks the heading in this order: the chapter if it is non-empty, then a formatted page label
     * when page is positive, then the inherited title. For example, with no chapter and page 12 it
     * gives the page-12 label. With page 0 it falls through to title.
     */
    private String getTitle() {
        if (!TextUtils.isEmpty(chapter)) {
            return chapter;
        }
        if (page > 0) {
            return Res.getFormattedString(R.string.book_annotation_page_title, page);
        }
        return title;
    }

    /**
     * Formats the template with an empty excerpt to measure the fixed frame, then gives the
     * excerpt whatever is left of 140. A 100-character frame leaves 40 characters. A frame over
     * 140 leaves 0, so the result is the frame alone.
     */
    private String shortShareContent(Context context) {
        String subjectTitle = subject != null ? subject.title : "";
        int charLimit = context.getString(R.string.share_annotation_title, subjectTitle,
                getTitle(), "", getShareUrl()).length();
        int leftLimit = Math.max(0, 140 - charLimit);
        return context.getString(R.string.share_annotation_title, subjectTitle,
                getTitle(), getShortAnnotationText(leftLimit), getShareUrl());
    }

    /**
     * Cuts abstractString to at most charLimit characters. A null or empty value is returned
     * unchanged.
     */
    private String getShortAnnotationText(int charLimit) {
        if (!TextUtils.isEmpty(abstractString)) {
            if (abstractString.length() > charLimit) {
                return abstractString.substring(0, charLimit);
            }
        }
        return abstractString;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return getShortAnnotationText();
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        // Only chat and WeChat friends get the excerpt as a description. Every other platform gets
        // an empty string.
        switch (platform) {
            case CHAT:
            case WX_FRIENDS:
                return getShortAnnotationText();
            default:
                return "";
        }
    }

    /**
     * Same truncation as the variant above with a fixed limit of 80 characters. It serves link
     * cards, share descriptions and the first share-title attempt.
     */
    private String getShortAnnotationText() {
        if (!TextUtils.isEmpty(abstractString)) {
            if (abstractString.length() > 80) {
                return abstractString.substring(0, 80);
            }
        }
        return abstractString;
    }

    @Override
    public User getAuthor() {
        return author;
    }

    /**
     * The shared link is the inherited sharingUrl, while getUrl returns alt and getShareUri
     * returns uri.
     */
    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    /**
     * getShareImage reads subject.picture only after hasLegacySubject confirms the subject type.
     * Otherwise it returns null.
     */
    @Override
    public String getShareImage(IShareable.SharePlatform platform) {

        if (hasLegacySubject()) {
            return subject.picture.large;
        }
        return null;
    }

    public boolean hasLegacySubject() {
         return subject != null && subject instanceof LegacySubject;
    }

    /**
     * canAddDouList always returns false for annotations.
     */
    @Override
    public boolean canAddDouList() {
        return false;
    }

    /**
     * Whether the annotation can be reported depends on its author, as decided by ReportUriUtils.
     */
    @Override
    public boolean canReport() {
        return ReportUriUtils.canReportUser(getAuthor());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookAnnotation> CREATOR = new Parcelable.Creator<BookAnnotation>() {
        public BookAnnotation createFromParcel(Parcel source) {
            return new BookAnnotation(source);
        }

        public BookAnnotation[] newArray(int size) {
            return new BookAnnotation[size];
        }
    };
}
