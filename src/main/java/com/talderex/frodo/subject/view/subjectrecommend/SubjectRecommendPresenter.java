package com.talderex.frodo.subject.view.subjectrecommend;

import android.view.View;

/**
 * Feeds a subject page's row of recommended subjects: the subject's uri
 * (the row's requests are made from it) and the row's view, with the title of the subject.
 */
public class SubjectRecommendPresenter {
    public final String mUrl;
    public final View mView;
    public String title;
    public SubjectRecommendPresenter(String url, View view) {
        this.mUrl = url;
        this.mView = view;
    }
}
