/*
 * Reads the cached lab experiment list from preferences under the key "lab_experiment_list",
 * passing an empty string as the fallback.
 */
package com.talderex.frodo.baseproject.lab;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.PrefUtils;

public class LabUtils {

    public static String getLabExperimentListCache() {
        return PrefUtils.getString(AppContext.getApplication(), "lab_experiment_list", "");
    }
}
