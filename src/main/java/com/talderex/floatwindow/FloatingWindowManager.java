package com.talderex.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Shows the app's short messages. Each message is shown as a Toast on the main thread for its
 * duration (Toast's short or long length, whichever is nearer); a new message replaces the one on
 * screen. The text, alt and alt-two styles differ only in their look, which a Toast does not have.
 */
public class FloatingWindowManager {
    private static FloatingWindowManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast current;
    private CharSequence currentText;

    private FloatingWindowManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FloatingWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingWindowManager(context);
        }
        return instance;
    }

    /** The text on screen, or null. */
    public CharSequence getCurrentText() {
        return currentText;
    }

    private void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(context, text,
                        duration > 2750 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                currentText = text;
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }

    public void showText(String text, int duration, View leftView, View rightView, boolean hasOneLine, boolean hasImg, Object tag) {
        show(text, duration);
    }

    public void showTextWithViews(String text, View leftView, View rightView) {
        show(text, 1500);
    }

    public void showAltText(String text, int duration, View leftView, View rightView, boolean hasOneLine, boolean hasImg, Object tag) {
        show(text, duration);
    }

    public void showAltTextWithViews(String text, View leftView, View rightView) {
        show(text, 1500);
    }

    public void showAltTwoText(String text, int duration, View leftView, View rightView, boolean hasOneLine, boolean hasImg, Object tag) {
        show(text, duration);
    }

    public void showAltTwoTextWithViews(String text, View leftView, View rightView) {
        show(text, 1500);
    }

    /** Hides the message on screen. */
    public void hide() {
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
                currentText = null;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hide.run();
        } else {
            handler.post(hide);
        }
    }
}
