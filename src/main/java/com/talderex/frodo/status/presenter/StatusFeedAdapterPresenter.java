/*
 * Feed adapter presenter over the raw item type that keeps only status entries when it converts
 * items.
 */
package com.talderex.frodo.status.presenter;

import com.talderex.frodo.status.contract.StatusAdapterCommonContract;
import com.talderex.frodo.status.interactor.StatusCommonInteractor;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;

public class StatusFeedAdapterPresenter extends BaseStatusFeedAdapterPresenter {

    public StatusFeedAdapterPresenter(StatusAdapterCommonContract.View view,
                                      StatusCommonInteractor interactor) {
        super(view, interactor);
    }

    @Override
    public final StatusFeedItem toFeedItem(Object item) {
        // Anything that is not a BaseStatusFeedItem throws ClassCastException here, while a null
        // item passes the cast, fails the instanceof test and gives null.
        BaseStatusFeedItem statusItem = (BaseStatusFeedItem) item;
        if (statusItem instanceof StatusFeedItem) {
            return (StatusFeedItem) statusItem;
        }
        // Any other BaseStatusFeedItem subtype also gives null, so callers must check the result.
        return null;
    }
}
