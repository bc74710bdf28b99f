/*
 * Type names that screenshot code compares with IShareable.getScreenShotType() to choose a
 * screener.
 */
package com.talderex.frodo.baseproject.screenshot;

public class ScreenShotUtils {
    public static String interestType = "interest";
    public static String reviewType = "review";
    public static String subjectType = "subject";
    public static String interestsType = "interests";
    public static String rexxarType = "rexxar";
    public static String webviewType = "webview";
}
