package com.talderex.frodo.subject.model;

import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.subject.model.subject.SubjectAwardCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The awards a subject won or was nominated for at one ceremony.
 */
public class SubjectAward {
    public Ceremony ceremony;
    public List<SubjectAwardCategoryItem> categories = new ArrayList<>();
}
