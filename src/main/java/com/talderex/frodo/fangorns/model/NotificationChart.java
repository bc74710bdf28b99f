package com.talderex.frodo.fangorns.model;

/**
 * The chart of notification counts that NotificationChartHelper keeps (nothing reads its fields yet).
 */
public class NotificationChart {
}
