package com.talderex.frodo.subject.view.subjectrecommend;

import android.view.View;

/**
 * Feeds a subject page's row of the other seasons of a TV series: the subject's uri
 * (the row's requests are made from it) and the row's view.
 */
public class TvSeasonsPresenter {
    public final String mUrl;
    public final View mView;

    public TvSeasonsPresenter(String url, View view) {
        this.mUrl = url;
        this.mView = view;
    }
}
