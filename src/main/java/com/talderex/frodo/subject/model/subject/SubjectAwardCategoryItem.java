/*
 * Pairs an award category with the celebrities listed under it and whether it was won. Gson fills
 * it from JSON, with is_won mapping to isWon, and it is parcelled field by field.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.celebrity.Category;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubjectAwardCategoryItem implements Parcelable {

    public Category category;
    public List<Celebrity> celebrities = new ArrayList<>();
    @SerializedName("is_won")
    public boolean isWon;

    public SubjectAwardCategoryItem() {
    }

    /**
     * Reads category, celebrities and the won flag in the order writeToParcel writes them.
     * Category and celebrities can come back null if they were null when written, replacing the
     * empty default list.
     */
    protected SubjectAwardCategoryItem(Parcel in) {
        // Passes Category's class loader so the nested Parcelable can be resolved.
        category = in.readParcelable(Category.class.getClassLoader());
        celebrities = in.createTypedArrayList(Celebrity.CREATOR);
        isWon = in.readByte() != 0;
    }

    public static final Creator<SubjectAwardCategoryItem> CREATOR = new Creator<SubjectAwardCategoryItem>() {
        @Override
        public SubjectAwardCategoryItem createFromParcel(Parcel in) {
            return new SubjectAwardCategoryItem(in);
        }

        @Override
        public SubjectAwardCategoryItem[] newArray(int size) {
            return new SubjectAwardCategoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(category, flags);
        dest.writeTypedList(celebrities);
        dest.writeByte(isWon ? (byte) 1 : (byte) 0);
    }
}
