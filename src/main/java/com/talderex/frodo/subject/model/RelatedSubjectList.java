/*
 * Gson target holding the related subjects read from related_subjects and a single Music entry
 * named ost.
 */
package com.talderex.frodo.subject.model;

import com.talderex.frodo.subject.model.subject.Music;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelatedSubjectList {
    @SerializedName(value = "related_subjects")
    public ArrayList<RelatedSubject> relatedSubjects;
    public Music ost;
}
