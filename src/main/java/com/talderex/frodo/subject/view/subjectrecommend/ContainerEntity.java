/*
 * Holds the subjects of a recommendation row, which Gson reads from the JSON key "subjects".
 */
package com.talderex.frodo.subject.view.subjectrecommend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The subjects of a recommendation row.
 */
public class ContainerEntity<T> {
    /**
     * Starts as an empty list, so a response lacking the key still gives a list.
     */
    @SerializedName("subjects")
    public List<T> legacySubjects = new ArrayList<>();
}
