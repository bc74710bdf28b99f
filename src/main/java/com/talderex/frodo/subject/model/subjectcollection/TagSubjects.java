/*
 * Holds one page of tag-filtered results: paging ints, related tag names, LegacySubject entries,
 * sort and filter options, tag objects and a flag for showing a rating filter. Gson fills it from
 * JSON, and it moves through an Android Parcel by writing and reading the fields in one fixed
 * order. The Parcel constructor fills lists in place, so relatedTags and tags rely on their field
 * initializers, while the other three lists are created there before reading.
 */
package com.talderex.frodo.subject.model.subjectcollection;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.MovieMusicTag;
import com.talderex.frodo.subject.model.TagSubjectFilter;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagSubjects implements Parcelable {
    public int count;
    public int start;
    public int total;
    @SerializedName(value = "related_tags")
    public ArrayList<String> relatedTags = new ArrayList<>();
    /**
     * data, sorts and filters have no initializer, so an instance built from JSON that lacks these
     * keys keeps them null.
     */
    public ArrayList<LegacySubject> data;
    public ArrayList<TagSubjectFilter> sorts;
    public ArrayList<TagSubjectFilter> filters;
    public ArrayList<MovieMusicTag> tags = new ArrayList<>();

    @SerializedName("show_rating_filter")
    public boolean showRatingFilter;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.start);
        dest.writeInt(this.total);
        dest.writeStringList(this.relatedTags);
        dest.writeTypedList(this.data);
        // writeList tags each element with its type, unlike writeTypedList, so reading these back
        // needs a class loader instead of a Creator.
        dest.writeList(this.sorts);
        dest.writeList(this.filters);
        dest.writeTypedList(this.tags);
        dest.writeByte(this.showRatingFilter ? (byte) 1 : (byte) 0);
    }

    /**
     * Private, so outside code obtains instances only through CREATOR or reflective JSON
     * deserialization.
     */
    private TagSubjects() {
    }

    private TagSubjects(Parcel in) {
        this.count = in.readInt();
        this.start = in.readInt();
        this.total = in.readInt();
        // Reads into the list created at declaration; the string count written first tells it how
        // many entries follow.
        in.readStringList(this.relatedTags);
        // the lists are filled in place, so they must exist before reading
        this.data = new ArrayList<>();
        this.sorts = new ArrayList<>();
        this.filters = new ArrayList<>();
        in.readTypedList(this.data, LegacySubject.CREATOR);
        // The TagSubjectFilter class loader resolves the type written for each element by
        // writeList.
        in.readList(this.sorts, TagSubjectFilter.class.getClassLoader());
        in.readList(this.filters, TagSubjectFilter.class.getClassLoader());
        // tags was created at declaration, so it can be filled here without a new list.
        in.readTypedList(this.tags, MovieMusicTag.CREATOR);
        this.showRatingFilter = in.readByte() != 0;
    }

    public static Creator<TagSubjects> CREATOR = new Creator<TagSubjects>() {
        @Override
        public TagSubjects createFromParcel(Parcel source) {
            return new TagSubjects(source);
        }

        @Override
        public TagSubjects[] newArray(int size) {
            return new TagSubjects[size];
        }
    };
}
