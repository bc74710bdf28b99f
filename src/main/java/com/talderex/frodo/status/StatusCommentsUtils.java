package com.talderex.frodo.status;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;

/**
 * Helpers for the comments and reshares shown under a status.
 */
public class StatusCommentsUtils {

    /**
     * Opens the report page for the content at uri.
     */
    public static void report(BaseActivity activity, String uri) {
        ReportUriUtils.openReport(activity, uri);
    }
}
