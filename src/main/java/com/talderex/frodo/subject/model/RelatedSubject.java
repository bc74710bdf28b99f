/*
 * Pairs a related legacy subject with its text, plus an origin subject marked with Expose so that
 * Gson can skip it.
 */
package com.talderex.frodo.subject.model;

import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.google.gson.annotations.Expose;

public class RelatedSubject {
    public String text;
    public LegacySubject subject;

    // 只在内存中记录
    @Expose(serialize = false, deserialize = false)
    public Subject originSubject;
}
