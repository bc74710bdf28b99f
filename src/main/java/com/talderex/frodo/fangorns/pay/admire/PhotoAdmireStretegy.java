/*
 * Serves the "photo" target type: data is parsed as Photo, the URL is uri and id joined by a slash
 * and passed to buildApiUrl, and the user is the photo's author.
 */
package com.talderex.frodo.fangorns.pay.admire;

import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.Utils;

import java.lang.reflect.Type;

public class PhotoAdmireStretegy extends IAdmireStrategy {
    @Override
    public final Type getDataType() {
        return Photo.class;
    }

    @Override
    public final String buildUrl(String uri, String id) {
        // For uri "a" and id "42", fullUrl is "a/42" before buildApiUrl is applied.
        String fullUrl = uri + "/" + id;
        return Utils.buildApiUrl(true, fullUrl);
    }

    @Override
    public final User extractUser(Object data) {
        // data must be a Photo; any other type throws ClassCastException, and null throws
        // NullPointerException on getAuthor.
        Photo p = (Photo)data;
        return p.getAuthor();
    }
}
