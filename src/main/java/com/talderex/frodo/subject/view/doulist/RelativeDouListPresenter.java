package com.talderex.frodo.subject.view.doulist;

/**
 * Feeds a horizontal row of doulists: loads their pages and names the row's title, count and
 * "all" link.
 */
public interface RelativeDouListPresenter {
    void loadPage(int page);

    int getCount();

    void openUri();

    String getTitle();

    String getUri();
}
