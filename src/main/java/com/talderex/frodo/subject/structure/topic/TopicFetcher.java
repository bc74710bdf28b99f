/*
 * Holds the context and listener for a gallery fetch. isActivityAlive casts the context to
 * Activity, so the context must be an Activity, or the call throws ClassCastException.
 */
package com.talderex.frodo.subject.structure.topic;

import android.app.Activity;
import android.content.Context;

import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.subject.model.elessar.SubjectGalleries;

public class TopicFetcher {

    final Context context;
    TopicFetchListener listener;

    public TopicFetcher(Context context) {
        this.context = context;
    }

    boolean isActivityAlive() {
        return !((Activity) context).isFinishing();
    }

    public interface TopicFetchListener {
        void onGalleriesFetched(SubjectGalleries galleries, String orderBy, String version);
        boolean onFetchError(FrodoError error);
    }
}
