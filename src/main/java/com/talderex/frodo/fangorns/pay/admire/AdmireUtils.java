/*
 * Keeps a registry of strategy generators. findStrategy asks each generator in registration order
 * and returns the first non-null strategy, or null if none matches. A null or empty targetType
 * returns null without asking any generator.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.text.TextUtils;

import java.util.ArrayList;

public class AdmireUtils {

    public interface AdmireStrategyGenerator {
        IAdmireStrategy generate(String targetType);
    }

    /**
     * The static list is shared across the whole process; registering the same generator twice
     * keeps both entries.
     */
    private static ArrayList<AdmireStrategyGenerator> generators = new ArrayList<>();

    public static void register(AdmireStrategyGenerator generator) {
        generators.add(generator);
    }

    public static IAdmireStrategy findStrategy(String targetType) {
        if (TextUtils.isEmpty(targetType)) {
            return null;
        }
        for (AdmireStrategyGenerator g : generators) {
            IAdmireStrategy admire = g.generate(targetType);
            if (admire != null) {
                return admire;
            }
        }
        return null;
    }
}
