/*
 * Exposes a static NotificationChart through a getter; the package-access field can only be set by
 * same-package code.
 */
package com.talderex.frodo.baseproject.util;

import com.talderex.frodo.fangorns.model.NotificationChart;

public class NotificationChartHelper {
    static NotificationChart notificationChart;

    public static NotificationChart getNotificationChart() {
        return notificationChart;
    }
}
