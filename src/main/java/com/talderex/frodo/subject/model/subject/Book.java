/*
 * Models a book subject read from JSON. It holds list-valued bibliographic fields (subtitles,
 * authors, pages, presses, prices, dates), ebook links, series data and an annotation count. The
 * private Parcel constructor must read, in writeToParcel's exact order and after the LegacySubject
 * section, every field that method writes; writeToParcel is the only way those values cross a
 * Parcel. getAuthorString, getPress and getPubStr reduce the lists to single strings. Those
 * strings feed the WeChat-friends share description, the link card text and the simple card intro.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.subject.model.BookSeries;
import com.talderex.frodo.subject.model.OnlineResource;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Book extends LegacySubject implements Parcelable {
    /**
     * The list fields start as empty lists because the Parcel constructor fills these existing
     * objects with readStringList instead of assigning new ones.
     */
    public List<String> subtitle = new ArrayList<>();
    public List<String> author = new ArrayList<>();
    public List<String> pages = new ArrayList<>();
    public List<String> press = new ArrayList<>();
    public List<String> price = new ArrayList<>();
    public List<String> pubdate = new ArrayList<>();
    @SerializedName("info_url")
    public String infoUrl;
    @SerializedName("buylinks_url")
    public String buylinksUrl;
    @SerializedName("has_ebook")
    public boolean hasEbook;
    @SerializedName("author_intro")
    public String authorIntro;
    @SerializedName("catalog")
    public String catalog;
    @SerializedName("debut_url")
    public String debutUrl;
    @SerializedName("ebook_type_name")
    public String ebookTypeName;
    @SerializedName("store_uri")
    public String storeUri;
    @SerializedName("annotation_count")
    public int bookAnnotationCount;

    public static final String EBOOK_TYPE_NAME_ORIGIN = "原创";

    public ArrayList<OnlineResource> ebooks;

    @SerializedName("book_series")
    public BookSeries bookSeries;

    public Book() {
    }

    /**
     * super(source) reads the superclass section first. The remaining reads mirror writeToParcel
     * one for one: six string lists, two strings, a flag byte, five strings, the ebook list, the
     * series and the annotation count.
     */
    private Book(Parcel source) {
        super(source);
        source.readStringList(subtitle);
        source.readStringList(author);
        source.readStringList(pages);
        source.readStringList(press);
        source.readStringList(price);
        source.readStringList(pubdate);
        infoUrl = source.readString();
        buylinksUrl = source.readString();
        // The boolean travels as one byte, and any non-zero value reads back as true, which
        // matches the 1 or 0 that writeToParcel writes.
        hasEbook = source.readByte() != 0;
        authorIntro = source.readString();
        catalog = source.readString();
        debutUrl = source.readString();
        ebookTypeName = source.readString();
        storeUri = source.readString();

        // Pairs with writeTypedList; a null list written on the other side comes back as null
        // here, not as an empty list.
        ebooks = source.createTypedArrayList(OnlineResource.CREATOR);
        // The BookSeries class loader lets readParcelable find that class's CREATOR; the pairing
        // writeParcelable call also allows a null series.
        bookSeries = source.readParcelable(BookSeries.class.getClassLoader());
        bookAnnotationCount = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first, because the Parcel constructor calls super(source)
        // before its own reads.
        super.writeToParcel(dest, flags);
        dest.writeStringList(subtitle);
        dest.writeStringList(author);
        dest.writeStringList(pages);
        dest.writeStringList(press);
        dest.writeStringList(price);
        dest.writeStringList(pubdate);
        dest.writeString(infoUrl);
        dest.writeString(buylinksUrl);
        dest.writeByte(hasEbook ? (byte) 1 : (byte) 0);
        dest.writeString(authorIntro);
        dest.writeString(catalog);
        dest.writeString(debutUrl);
        dest.writeString(ebookTypeName);
        dest.writeString(storeUri);
        dest.writeTypedList(ebooks);
        dest.writeParcelable(bookSeries, flags);
        dest.writeInt(bookAnnotationCount);
    }

    public static Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public final Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public final Book[] newArray(int size) {
            return new Book[size];
        }
    };

    @Override
    public String toString() {
        return "Book{" +
                "subtitle=" + subtitle +
                ", author=" + author +
                ", pages=" + pages +
                ", press=" + press +
                ", price=" + price +
                ", pubdate=" + pubdate +
                ", infoUrl='" + infoUrl + '\'' +
                ", buylinksUrl='" + buylinksUrl + '\'' +
                ", hasEbook='" + hasEbook + '\'' +
                ", debutUrl='" + debutUrl + '\'' +
                ", ebookTypeName" + ebookTypeName + '\'' +
                ", storeUri" + storeUri + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // Only Weibo gets a book-specific title made from title, rating text and rating count;
        // every other platform uses the superclass title.
        switch (platform) {
            case WEIBO:
                return context.getString(R.string.share_book_weibo_title, title, getRatingStr(context), getRatingCount());
            default:
                return super.getShareTitle(context, platform);
        }
    }

    @Override
    public String getLinkCardDesc(Context context) {
        // Produces the same text as the WX_FRIENDS share description: rating, joined authors,
        // first press, an empty fourth argument and first publication date.
        return context.getString(R.string.share_book_wxfriend_desc, getRatingStr(context), getAuthorString(), getPress(), "", getPubStr());
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        String desc = "";
        // Only WX_FRIENDS overrides the superclass description, using the same resource and
        // arguments as getLinkCardDesc.
        switch (platform) {
            case WX_FRIENDS:
                desc = context.getString(R.string.share_book_wxfriend_desc, getRatingStr(context), getAuthorString(), getPress(),
                        "", getPubStr());
                break;
            default:
                desc = super.getShareDescription(context, platform);
                break;
        }
        return desc;
    }

    @Override
    public String getSimpleCardIntro() {
        String desc;
        StringBuilder sb = new StringBuilder();
        String author = getAuthorString();
        if (!TextUtils.isEmpty(author)) {
            sb.append(author);
            sb.append(" / ");
        }
        sb.append(getPress());
        desc = sb.toString();
        return desc;
    }


    /**
     * Only the first date is used; a null or empty list yields an empty string, so formatted share
     * text never shows "null".
     */
    public String getPubStr() {
        if (pubdate != null && pubdate.size() > 0) {
            return pubdate.get(0);
        }
        return "";
    }

    public String getPress() {
        if (press != null && press.size() > 0) {
            return press.get(0);
        }
        return "";
    }

    /**
     * Example: ["A", "B"] becomes "A / B". An empty list gives an empty string, and so does a null
     * list, through the early return.
     */
    public String getAuthorString() {
        if (author == null) {
            return "";
        }
        return android.text.TextUtils.join(" / ", author);
    }

    public boolean isArk() {
        // True only when the superclass type is exactly "ebook" or "ark_column"; TextUtils.equals
        // returns false for a null type instead of throwing.
        return TextUtils.equals(type, "ebook") || TextUtils.equals(type, "ark_column");
    }
}
