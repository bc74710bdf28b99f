/*
 * One form question: a title, an int type compared against the three TYPE_ constants, the option
 * texts, and the Solution that holds the user's answer. It travels as a Parcelable, with the
 * Solution nested through writeParcelable. getFormSolution stamps the title and type onto that
 * Solution before handing it out.
 */
package com.talderex.frodo.subject.model.eventform;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Question implements Parcelable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SINGLE_SELECT = 1;
    public static final int TYPE_MULTI_SELECT = 2;

    /**
     * Starts with an empty Solution so getFormSolution has an object to write into; the Parcel
     * constructor instead takes whatever Solution was written.
     */
    public Question() {
        solution = new Solution();
    }

    public String title;
    public int type;
    public ArrayList<String> options;
    public Solution solution;

    protected Question(Parcel in) {
        title = in.readString();
        type = in.readInt();
        options = in.createStringArrayList();
        solution = in.readParcelable(Solution.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeStringList(options);
        dest.writeParcelable(solution, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    /**
     * Returns the Solution instance held by this question, so edits made through the returned
     * object show up here too; title and type are overwritten on every call.
     */
    public Solution getFormSolution() {
        solution.question = title;
        solution.type = type;
        return solution;
    }
}
