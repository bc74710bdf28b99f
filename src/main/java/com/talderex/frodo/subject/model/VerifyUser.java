/*
 * Describes a verified user together with its verify roles, the articles and questions tied to
 * that user, and review and question counts, and parcels all of it.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyUser implements Parcelable {
    @SerializedName("verify_roles")
    public ArrayList<String> verifyRoles;
    public User user;
    public ArrayList<Article> articles;
    @SerializedName("review_count")
    public int reviewCount;
    public ArrayList<QuestionSimple> questions;
    @SerializedName("question_count")
    public int questionCount;

    /**
     * The user is read last because writeToParcel writes it last; the read order must track the
     * write order field by field.
     */
    protected VerifyUser(Parcel in) {
        verifyRoles = in.createStringArrayList();
        // Typed lists are rebuilt through each element class's CREATOR, so Article and
        // QuestionSimple must stay Parcelable with a matching CREATOR.
        articles = in.createTypedArrayList(Article.CREATOR);
        reviewCount = in.readInt();
        questions = in.createTypedArrayList(QuestionSimple.CREATOR);
        questionCount = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list survives the round trip as null, since the matching create*ArrayList calls
        // return null for it.
        dest.writeStringList(this.verifyRoles);
        dest.writeTypedList(this.articles);
        dest.writeInt(this.reviewCount);
        dest.writeTypedList(this.questions);
        dest.writeInt(this.questionCount);
        dest.writeParcelable(this.user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VerifyUser> CREATOR = new Creator<VerifyUser>() {
        @Override
        public VerifyUser createFromParcel(Parcel source) {
            return new VerifyUser(source);
        }

        @Override
        public VerifyUser[] newArray(int size) {
            return new VerifyUser[size];
        }
    };
}
