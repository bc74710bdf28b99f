/*
 * Static shortcuts that show short messages through the FloatingWindowManager singleton, fetched
 * from the given context on every call. There are three display styles, text, alt and altTwo, and
 * each ends in the manager method of the same name. Each style has a tagged path and an InWindow
 * path. On the tagged path, a string or string resource goes down a chain of helpers that fill in
 * a duration, side views and two true flags before one manager call. The InWindow path hands text
 * and side views straight to the manager's ...WithViews method, with no duration or tag. Res
 * variants resolve the id with context.getString first, so an unknown id throws before anything is
 * shown.
 */
package com.talderex.floatwindow;

import android.content.Context;
import android.view.View;

public class Toaster {

    public static final String TAG = "Toaster";
    public static boolean enabled;

    /**
     * Entry point of the tagged text chain; the tag is passed along unchanged until it reaches the
     * manager's showText.
     */
    public static void showText(Context context, String text, Object tag) {
        showTextForDuration(context, text, 1500, tag);
    }

    public static void showTextRes(Context context, int textId, Object tag) {
        showTextForDuration(context, context.getString(textId), 1500, tag);
    }

    /**
     * Passes 1500 as the duration and null for both side views, so text arriving here reaches the
     * manager with nothing beside it.
     */
    private static void showTextForDuration(Context context, String text, int duration, Object tag) {
        showTextWithViews(context, text, 1500, null, null, tag);
    }

    /**
     * The caller's duration reaches the manager on this route: a value of 3000 passes unchanged
     * through showTextWithViews and showTextWindow.
     */
    public static void showTextResForDuration(Context context, int textId, int duration, Object tag) {
        showTextWithViews(context, context.getString(textId), duration, null, null, tag);
    }

    /**
     * Public join point of the text chain: the tagged path, show with views and showLoading all
     * land here before the single manager call.
     */
    public static void showTextWithViews(Context context, String text, int duration, View leftView, View rightView, Object tag) {
        showTextWindow(context, text, duration, leftView, rightView, true, true, tag);
    }

    public static void showTextResWithViews(Context context, int textId, int duration, View leftView, View rightView, Object tag) {
        showTextWindow(context, context.getString(textId), duration, leftView, rightView, true, true, tag);
    }

    /**
     * Last step of the text chain; the manager's showText receives true for both trailing flags.
     */
    private static void showTextWindow(Context context, String text, int duration, View leftView, View rightView, boolean hasOneLine, boolean hasImg, Object tag) {
        com.talderex.floatwindow.FloatingWindowManager.getInstance(context).showText(text, duration, leftView, rightView, true, true, tag);
    }

    /**
     * Window path: no duration or tag is passed, so how long the text stays is decided by the
     * manager's showTextWithViews.
     */
    public static void showTextInWindow(Context context, String text, View leftView, View rightView) {
        FloatingWindowManager.getInstance(context).showTextWithViews(text, leftView, rightView);
    }

    /**
     * The manager is fetched first, then the resource is resolved, so a bad id throws before the
     * manager is asked to show anything.
     */
    public static void showTextResInWindow(Context context, int textId, View leftView, View rightView) {
        FloatingWindowManager mgr = FloatingWindowManager.getInstance(context);
        String text = context.getString(textId);
        mgr.showTextWithViews(text, leftView, rightView);
    }

    /**
     * Alt-style counterpart of showText; the private chain below ends in the manager's
     * showAltText.
     */
    public static void showAltText(Context context, String text, Object tag) {
        showAltTextForDuration(context, text, 1500, tag);
    }

    public static void showAltTextRes(Context context, int textId, Object tag) {
        showAltTextForDuration(context, context.getString(textId), 1500, tag);
    }

    /**
     * Fixes the duration at 1500 before handing on.
     */
    private static void showAltTextForDuration(Context context, String text, int duration, Object tag) {
        showAltTextWithViews(context, text, 1500, null, null, tag);
    }

    /**
     * Sends null for both side views and true for both flags, so alt text on the tagged path never
     * has views beside it.
     */
    private static void showAltTextWithViews(Context context, String text, int duration, View leftView, View rightView, Object tag) {
        showAltTextWindow(context, text, duration, null, null, true, true, tag);
    }

    /**
     * Last step of the alt chain: one call to the manager's showAltText.
     */
    private static void showAltTextWindow(Context context, String text, int duration, View leftView, View rightView, boolean hasOneLine, boolean hasImg, Object tag) {
        com.talderex.floatwindow.FloatingWindowManager.getInstance(context).showAltText(text, duration, leftView, rightView, true, true, tag);
    }

    /**
     * Alt window path; views given here are passed to the manager, unlike on the tagged alt path.
     */
    public static void showAltTextInWindow(Context context, String text, View leftView, View rightView) {
        FloatingWindowManager.getInstance(context).showAltTextWithViews(text, leftView, rightView);
    }

    public static void showAltTextResInWindow(Context context, int textId, View leftView, View rightView) {
        FloatingWindowManager.getInstance(context).showAltTextWithViews(context.getString(textId), leftView, rightView);
    }

    /**
     * AltTwo entry; mirrors the alt chain step for step and ends in the manager's showAltTwoText.
     */
    public static void showAltTwoText(Context context, String text, Object tag) {
        showAltTwoTextForDuration(context, text, 1500, tag);
    }

    public static void showAltTwoTextRes(Context context, int textId, Object tag) {
        showAltTwoTextForDuration(context, context.getString(textId), 1500, tag);
    }

    private static void showAltTwoTextForDuration(Context context, String text, int duration, Object tag) {
        showAltTwoTextWithViews(context, text, 1500, null, null, tag);
    }

    /**
     * As with alt, both side views are forwarded as null and both flags as true.
     */
    private static void showAltTwoTextWithViews(Context context, String text, int duration, View leftView, View rightView, Object tag) {
        showAltTwoTextWindow(context, text, duration, null, null, true, true, tag);
    }

    private static void showAltTwoTextWindow(Context context, String text, int duration, View leftView, View rightView, boolean hasOneLine, boolean hasImg, Object tag) {
        com.talderex.floatwindow.FloatingWindowManager.getInstance(context).showAltTwoText(text, duration, leftView, rightView, true, true, tag);
    }

    /**
     * AltTwo window path, straight to the manager's showAltTwoTextWithViews with no duration or
     * tag.
     */
    public static void showAltTwoTextInWindow(Context context, String text, View leftView, View rightView) {
        FloatingWindowManager.getInstance(context).showAltTwoTextWithViews(text, leftView, rightView);
    }

    public static void showAltTwoTextResInWindow(Context context, int textId, View leftView, View rightView) {
        FloatingWindowManager.getInstance(context).showAltTwoTextWithViews(context.getString(textId), leftView, rightView);
    }

    /**
     * Calls the manager's hide directly from the caller's thread.
     */
    public static void hide(Context context) {
        FloatingWindowManager.getInstance(context).hide();
    }

    /**
     * Unlike hide, the manager is wrapped in a FloatingWindowManagerTask that is posted to the
     * NibilityHandler singleton, rather than being called inside this method.
     */
    public static void hideAll(Context context) {
        final FloatingWindowManager mgr = FloatingWindowManager.getInstance(context);
        NibilityHandler.getInstance().post(new FloatingWindowManagerTask(mgr));
    }
    /*
     * The other names screens show messages by. Errors and failures use the alt style, successes,
     * infos and plain messages the text style; the views, if any, go beside the text.
     */

    public static void show(Context context, int textId, Object tag) {
        showTextRes(context, textId, tag);
    }

    public static void show(Context context, String text, Object tag) {
        showText(context, text, tag);
    }

    /**
     * The only show overload that carries a caller-chosen duration; the other two go through the
     * fixed 1500.
     */
    public static void show(Context context, int textId, int duration, View leftView, View rightView, Object tag) {
        showTextResWithViews(context, textId, duration, leftView, rightView, tag);
    }

    public static void showToast(Context context, String text, Object tag) {
        showText(context, text, tag);
    }

    public static void showToast(Context context, int textId, Object tag) {
        showTextRes(context, textId, tag);
    }

    public static void showMessage(Context context, String text, Object tag) {
        showText(context, text, tag);
    }

    public static void showMessageRes(Context context, int textId, Object tag) {
        showTextRes(context, textId, tag);
    }

    public static void showInfo(Context context, String text, Object tag) {
        showText(context, text, tag);
    }

    public static void showInfo(Context context, int textId, Object tag) {
        showTextRes(context, textId, tag);
    }

    public static void showSuccess(Context context, String text, Object tag) {
        showText(context, text, tag);
    }

    public static void showSuccess(Context context, int textId, Object tag) {
        showTextRes(context, textId, tag);
    }

    /**
     * With views given, success takes the window path, so no duration or tag applies.
     */
    public static void showSuccess(Context context, int textId, View leftView, View rightView) {
        showTextResInWindow(context, textId, leftView, rightView);
    }

    public static void showError(Context context, String text, Object tag) {
        showAltText(context, text, tag);
    }

    public static void showError(Context context, int textId, Object tag) {
        showAltTextRes(context, textId, tag);
    }

    /**
     * Errors with views use the alt window path, where the views do reach the manager.
     */
    public static void showError(Context context, String text, View leftView, View rightView) {
        showAltTextInWindow(context, text, leftView, rightView);
    }

    public static void showError(Context context, int textId, View leftView, View rightView) {
        showAltTextResInWindow(context, textId, leftView, rightView);
    }

    public static void showErrorRes(Context context, int textId, Object tag) {
        showAltTextRes(context, textId, tag);
    }

    public static void showFailure(Context context, String text, Object tag) {
        showAltText(context, text, tag);
    }

    public static void showFailure(Context context, int textId, View leftView, View rightView) {
        showAltTextResInWindow(context, textId, leftView, rightView);
    }

    /**
     * Routes to the altTwo style through showAltTwoTextRes, not to the alt style.
     */
    public static void showAltTextTwoRes(Context context, int textId, Object tag) {
        showAltTwoTextRes(context, textId, tag);
    }

    /**
     * Loading messages use the plain text style with a caller-set duration, the same route as show
     * with views.
     */
    public static void showLoading(Context context, String text, int duration, View leftView, View rightView, Object tag) {
        showTextWithViews(context, text, duration, leftView, rightView, tag);
    }

    public static void showLoading(Context context, int textId, int duration, View leftView, View rightView, Object tag) {
        showTextResWithViews(context, textId, duration, leftView, rightView, tag);
    }

    /**
     * dismiss and cancel both only call hide; neither goes through the task that hideAll posts.
     */
    public static void dismiss(Context context) {
        hide(context);
    }

    public static void cancel(Context context) {
        hide(context);
    }
}
