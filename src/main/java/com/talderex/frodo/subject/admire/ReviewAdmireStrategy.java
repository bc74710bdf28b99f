/*
 * Supplies the review parts of an admire strategy. The payload type is Review, the request path is
 * the base and count paths joined by a slash, and the user is read from the review.
 */
package com.talderex.frodo.subject.admire;

import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.pay.admire.IAdmireStrategy;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.subject.model.Review;

import java.lang.reflect.Type;

public class ReviewAdmireStrategy extends IAdmireStrategy {

    @Override
    public final Type getDataType() {
        return Review.class;
    }

    @Override
    public final String buildUrl(String baseApi, String countApi) {
        // For example, "a" and "b" become the path "a/b", passed to getApiUrl with its flag set to
        // true.
        return Utils.getApiUrl(true, baseApi + "/" + countApi);
    }

    @Override
    public final User extractUser(Object data) {
        return ((Review)data).user;
    }
}
