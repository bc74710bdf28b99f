/*
 * Defines what each target type must supply: the type to parse its data as, how to build its URL,
 * and how to take the User from the parsed data.
 */
package com.talderex.frodo.fangorns.pay.admire;

import com.talderex.frodo.fangorns.model.User;

import java.lang.reflect.Type;

public abstract class IAdmireStrategy {
    public abstract Type getDataType();
    public abstract String buildUrl(String uri, String id);
    public abstract User extractUser(Object data);
}
