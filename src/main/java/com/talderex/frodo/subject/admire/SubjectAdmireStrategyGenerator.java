/*
 * Picks the admire strategy for an object kind. Only "review" yields a ReviewAdmireStrategy; any
 * other kind, null included, yields null, which callers must handle.
 */
package com.talderex.frodo.subject.admire;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.pay.admire.AdmireUtils;
import com.talderex.frodo.fangorns.pay.admire.IAdmireStrategy;

public class SubjectAdmireStrategyGenerator implements AdmireUtils.AdmireStrategyGenerator {

    @Override
    public final IAdmireStrategy generate(String objectKind) {
        IAdmireStrategy strategy = null;
        if (TextUtils.equals(objectKind, "review")) {
            strategy = new ReviewAdmireStrategy();
        }
        return strategy;
    }
}
