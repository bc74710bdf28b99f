/*
 * Produces a PhotoAdmireStretegy for the target type "photo" and null for anything else, so
 * findStrategy moves on to the next generator.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.text.TextUtils;

public class BaseAdmireStrategyGenerator implements AdmireUtils.AdmireStrategyGenerator {
    @Override
    public final IAdmireStrategy generate(String targetType) {
        IAdmireStrategy strategy = null;
        // TextUtils.equals accepts null, so a null targetType simply yields null.
        if (TextUtils.equals(targetType, "photo")) {
            strategy = new PhotoAdmireStretegy();
        }
        return strategy;
    }
}
