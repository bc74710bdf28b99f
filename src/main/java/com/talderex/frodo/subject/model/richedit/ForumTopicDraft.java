/*
 * Extends the shared Draft with a forum topic's episode and subject. A new draft holds only a
 * subject type, id and episode number; once a full subject is set, the getters read type and id
 * from it instead. Parcelling writes the Draft part through super, then episode, subject, id and
 * type, and the Parcel constructor reads in that order.
 */
package com.talderex.frodo.subject.model.richedit;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.subject.model.ForumSubject;
import com.talderex.frodo.subject.model.SubjectEpisode;
import com.talderex.frodo.subject.model.subject.Subject;

public class ForumTopicDraft extends Draft {

    public SubjectEpisode episode;
    public ForumSubject subject;
    public String subjectId;
    public String subjectType;
    /**
     * Creates an episode carrying only the chosen number; subject stays null, so the getters fall
     * back to the passed type and id.
     */
    public ForumTopicDraft(String type, String targetId, int selectedEp) {
        episode = new SubjectEpisode();
        episode.number = selectedEp;
        subjectType = type;
        subjectId = targetId;
    }

    public ForumTopicDraft(Parcel in) {
        super(in);
        episode = in.readParcelable(SubjectEpisode.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
        subjectId = in.readString();
        subjectType = in.readString();
    }

    /**
     * Episode and subject references are shared with the source draft, not duplicated.
     */
    public ForumTopicDraft(ForumTopicDraft forumTopicDraft) {
        super(forumTopicDraft);
        episode = forumTopicDraft.episode;
        subject = forumTopicDraft.subject;
        subjectId = forumTopicDraft.subjectId;
        subjectType = forumTopicDraft.subjectType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(episode, flags);
        dest.writeParcelable(subject, flags);
        dest.writeString(subjectId);
        dest.writeString(subjectType);
    }

    /**
     * Returns -1 when episode is null; a draft from the three-argument constructor starts with
     * one, so it returns the passed number.
     */
    public int getSelectEpisode() {
        if (episode != null) {
            return episode.number;
        }
        return -1;
    }

    /**
     * Prefers the subject's type over subjectType, even when that type is null.
     */
    public String getSubjectType() {
        if (subject != null) {
            return subject.type;
        } else {
            return subjectType;
        }
    }

    public String getSubjectId() {
        if (subject != null) {
            return subject.id;
        } else {
            return subjectId;
        }
    }

    public static Parcelable.Creator<ForumTopicDraft> CREATOR = new Parcelable.Creator<ForumTopicDraft>() {
        @Override
        public ForumTopicDraft createFromParcel(Parcel source) {
            return new ForumTopicDraft(source);
        }

        @Override
        public ForumTopicDraft[] newArray(int size) {
            return new ForumTopicDraft[size];
        }
    };
}
