/*
 * Loads one page of book annotations for the subject path taken from uri and hands the result to a
 * single listener, unless the hosting activity is finishing. The context is cast to Activity in
 * both callbacks, so it must be an Activity.
 */
package com.talderex.frodo.subject.structure.annotation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.BookAnnotations;

public class AnnotationFetcher {
    AnnotationFetchListener listener;
    private final Context context;
    private String uri;
    private int offset = 0;
    protected boolean enabled = true;

    public interface AnnotationFetchListener {
        void onAnnotationsLoaded(BookAnnotations bookAnnotations, boolean isRefresh);
    }

    public AnnotationFetcher(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public final void fetchAnnotations(int start, String orderBy) {
        if (start == 0) {
            offset = 0;
        }

        // Only the path part of uri is sent, with start as the paging offset and a fixed page size
        // of 20.
        HttpRequest.Builder<BookAnnotations> request = SubjectApi.getBookAnnotations(Uri.parse(uri).getPath(), null, orderBy, start, 20);
        request.listener = new Listener<BookAnnotations>() {
            @Override
            public void onSuccess(final BookAnnotations bookAnnotations) {
                if (!((Activity) context).isFinishing()) {
                    if (listener != null) {
                        // The listener is read when the response arrives, so setting it after
                        // fetchAnnotations still takes effect; isRefresh is passed as true every
                        // time.
                        listener.onAnnotationsLoaded(bookAnnotations, true);
                    }
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return ((Activity) context).isFinishing();
            }
        };
        request.submit();
    }
}
