/*
 * Builds, without sending, the HTTP requests for listing a user's notes and for deleting a note.
 * Each method fills an HttpRequest.Builder with a URL from Utils.makeApiUrl, a response type and
 * the caller's listeners. It returns the built request for the caller to queue, as NoteActivity
 * does through addRequest.
 */
package com.talderex.frodo.fangorns.note;

import com.talderex.frodo.fangorns.note.model.NotesList;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;

public class NoteApi {

    /**
     * userId is formatted into the path as given; results arrive through listener as a NotesList.
     */
    public static HttpRequest<NotesList> getUserNotes(String userId, int start, int size,
                                                      Listener<NotesList> listener,
                                                      ErrorListener errorListener) {
        String url = Utils.makeApiUrl(true, String.format("/user/%1$s/notes", userId));
        HttpRequest.Builder<NotesList> builder = new HttpRequest.Builder<NotesList>()
                .url(url)
                .responseType(NotesList.class)
                .method(0);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // start is sent only when positive, so 0 takes the default first page. Page size is taken
        // from size.
        if (start > 0)
            builder.param("start", String.valueOf(start));
        builder.param("count", String.valueOf(size));
        return builder.build();
    }

    /**
     * The response type is Void, so success carries no body. A null noteId formats into the path
     * as "null".
     */
    public static HttpRequest<Void> deleteNote(String noteId, Listener<Void> listener,
                                               ErrorListener errorListener) {
        String url = Utils.makeApiUrl(true, String.format("/note/%1$s/delete", noteId));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }
}
