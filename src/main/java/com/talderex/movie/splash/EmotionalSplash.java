/*
 * Holds the content of one splash screen: text, its alignment, colours and size, a duration and an
 * optional drawable. Gson fills it from JSON using the snake_case keys, or it is rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor handle the same seven fields in the same order.
 * imageRes is left out of the parcel, so it reads back as 0. Equality and hashing use only id.
 * getDefault builds a fallback splash whose text embeds today's date from getSplashDateString.
 */
package com.talderex.movie.splash;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.utils.TimeUtils;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class EmotionalSplash implements Parcelable, Serializable {

    /**
     * EmotionalSplashView.bindSplash compares textAlign against these three values. Any other
     * value, or null, keeps the text horizontally centred.
     */
    public static final String TEXT_ALIGN_LEFT = "left";
    public static final String TEXT_ALIGN_CENTER = "center";
    public static final String TEXT_ALIGN_RIGHT = "right";
    private static final long serialVersionUID = 1L;
    public String id;

    public String text;
    @SerializedName(value = "text_align")
    public String textAlign;
    @SerializedName(value = "background_color")
    public String backgroundColor;
    /**
     * getDefault sets this to 3000; nothing in this class reads it.
     */
    public int duration;
    @SerializedName(value = "text_color")
    public String textColor;
    /**
     * Kept as a string and parsed to a float by the view. Values that are not positive or not
     * numeric are ignored there.
     */
    @SerializedName(value = "text_size")
    public String textSize;

    /**
     * A drawable resource id, applied by the view only when it is above 0. It is not parcelled, so
     * a splash passed through a Parcel carries 0 here.
     */
    public int imageRes;

    public EmotionalSplash() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: five strings, then the int duration,
     * then two strings. A mismatch shifts every later field.
     */
    public EmotionalSplash(Parcel in) {
        id = in.readString();
        text = in.readString();
        textAlign = in.readString();
        backgroundColor = in.readString();
        duration = in.readInt();
        textColor = in.readString();
        textSize = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(textAlign);
        dest.writeString(backgroundColor);
        dest.writeInt(duration);
        dest.writeString(textColor);
        dest.writeString(textSize);
    }

    public static Creator<EmotionalSplash> CREATOR = new Creator<EmotionalSplash>() {
        @Override
        public EmotionalSplash createFromParcel(Parcel in) {
            return new EmotionalSplash(in);
        }

        @Override
        public EmotionalSplash[] newArray(int size) {
            return new EmotionalSplash[size];
        }
    };

    /**
     * Two splashes with the same id are equal even if their text or colours differ.
     * TextUtils.equals also treats two null ids as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof EmotionalSplash)) {
            return false;
        }

        return TextUtils.equals(id, ((EmotionalSplash) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals treating null ids as equal.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * The id "-1" sets this fallback apart for equals and hashCode. imageRes points at the bundled
     * image, and the text is centred.
     */
    public static EmotionalSplash getDefault() {
        EmotionalSplash emotionalSplash = new EmotionalSplash();
        emotionalSplash.id = "-1";
        emotionalSplash.imageRes = R.drawable.default_splash_image;
        String dateStr = getSplashDateString();
        // The formatted date becomes the format argument of the default_text string resource.
        emotionalSplash.text = MovieApplication.getInstance().getString(R.string.default_text, dateStr);
        emotionalSplash.textAlign = TEXT_ALIGN_CENTER;
        emotionalSplash.duration = 3000;
        return emotionalSplash;
    }

    public static String getSplashDateString() {
        Date currentDate = new Date();
        String yearMonthDay = TimeUtils.chineseYearMonthDayFormat.format(currentDate);
        // Date.getDay returns 0 for Sunday through 6 for Saturday. Each case passes the date and
        // that weekday's name into date_format, so day 3 yields the date plus the Wednesday label.
        switch (currentDate.getDay()) {
            case 0:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期日");
            case 1:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期一");
            case 2:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期二");
            case 3:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期三");
            case 4:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期四");
            case 5:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期五");
            case 6:
                return MovieApplication.getInstance().getString(R.string.date_format, yearMonthDay, "星期六");
            default:
                return yearMonthDay;
        }
    }
}
