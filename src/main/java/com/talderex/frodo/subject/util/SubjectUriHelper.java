/*
 * Turns an incoming URI string into the opening of a subject page. openSubjectUri opens a
 * templated subject URI directly when the path starts with "subject" and the subtype query
 * parameter is one of the known types. Otherwise it fetches the subject by its last path segment
 * and picks a target from the server's answer. openPersonSubjectUri works the same way: it uses
 * the subject_id query parameter when present and otherwise fetches by the full path. Both carry
 * the caller's Intent into ElessarSubjectActivity.launch, and neither touches shared state.
 */
package com.talderex.frodo.subject.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.ElessarSubjectActivity;
import com.talderex.frodo.subject.model.elessar.ElessarBaseSubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.AppContext;

public class SubjectUriHelper {

    /**
     * Exact, case-sensitive match against seven type names; a null subtype gives false because
     * TextUtils.equals(null, "movie") is false.
     */
    public static boolean isSubjectType(String subtype) {
        return TextUtils.equals(subtype, "movie") || TextUtils.equals(subtype, "book") || TextUtils.equals(
                subtype, "music") || TextUtils.equals(subtype, "tv") || TextUtils.equals(
                subtype, "game") || TextUtils.equals(subtype, "app") || TextUtils.equals(subtype, "drama");
    }

    public static void openSubjectUri(String intentData, final Intent intent) {
        Uri uri = Uri.parse(intentData);
        // List.get(0) throws IndexOutOfBoundsException when the URI has no path segments, so
        // intentData must carry at least one.
        String type = uri.getPathSegments().get(0);
        final String subtype = uri.getQueryParameter("subtype");
        final String eventSource = uri.getQueryParameter("event_source");
        // Fast path with no network call: for example
        // ".../subject/123?subtype=movie&event_source=feed" becomes the template filled with
        // "movie" and "123", with event_source=feed appended.
        if (TextUtils.equals(type, "subject") && isSubjectType(subtype)) {
            String doubanUri = String.format("douban://talderex.com/%1$s/%2$s", subtype, uri.getLastPathSegment());
            // The parameter is appended through Uri.Builder so the value is encoded, not pasted
            // raw into the string.
            if (!TextUtils.isEmpty(eventSource)) {
                Uri u = Uri.parse(doubanUri);
                Uri.Builder builder = u.buildUpon();
                builder.appendQueryParameter("event_source", eventSource);
                doubanUri = builder.toString();
            }
            Utils.openUri(doubanUri);
        } else {
            // The subtype is missing or unknown here, so the server is asked for the subject whose
            // id is the last path segment.
            HttpRequest.Builder builder = SubjectApi.getSubjectBasic(uri.getLastPathSegment());
            builder.listener = new Listener<Subject>() {
                @Override
                public void onSuccess(Subject subject) {
                    // Three outcomes: a known subtype opens the template URI with subject.alt as
                    // extra data, any other subject subtype opens ElessarSubjectActivity with the
                    // server's uri and the original intent, and a non-subject type opens the
                    // server's uri as given.
                    if (TextUtils.equals(subject.type, "subject")) {
                        if (isSubjectType(subject.subType)) {
                            String doubanUri = String.format("douban://talderex.com/%1$s/%2$s",
                                    subject.subType, subject.id);
                            if (!TextUtils.isEmpty(eventSource)) {
                                Uri u = Uri.parse(doubanUri);
                                Uri.Builder builder = u.buildUpon();
                                builder.appendQueryParameter("event_source", eventSource);
                                doubanUri = builder.toString();
                            }
                            Utils.openUriWithExtra(doubanUri, subject.alt);
                        } else {
                            ElessarSubjectActivity.launch(AppContext.getApplication()
                                    .getApplicationContext(), subject.uri, intent);
                            return;
                        }
                    } else {
                        Utils.openUri(subject.uri);
                    }

                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    return false;
                }
            };
            builder.tag = AppContext.getApplication();
            builder.submit();
        }
    }

    /**
     * Person links skip the network when subject_id is present and build the "subtype=person" URI
     * from it directly.
     */
    public static void openPersonSubjectUri(String intentData, final Intent intent) {
        Uri uri = Uri.parse(intentData);
        String pid = uri.getQueryParameter("subject_id");
        if (!TextUtils.isEmpty(pid)) {
            String doubanUri = String.format("douban://talderex.com/subject/%1$s?subtype=person", pid);
            ElessarSubjectActivity.launch(AppContext.getApplication()
                    .getApplicationContext(), doubanUri, intent);
        } else {
            // Without an id, the whole path, not just its last segment, is sent to look up the
            // base subject.
            HttpRequest.Builder builder = SubjectApi.getElessarBaseSubject(uri.getPath());
            builder.listener = new Listener<ElessarBaseSubject>() {
                @Override
                public void onSuccess(final ElessarBaseSubject subject) {
                    // A null response or an empty uri ends silently, and nothing is launched.
                    if (subject != null && !TextUtils.isEmpty(subject.uri)) {
                        ElessarSubjectActivity.launch(AppContext.getApplication()
                                .getApplicationContext(), subject.uri, intent);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    return false;
                }
            };
            builder.tag = AppContext.getApplication();
            builder.submit();
        }
    }

}
