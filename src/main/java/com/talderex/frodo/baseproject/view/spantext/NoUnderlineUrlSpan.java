/*
 * URLSpan that keeps the standard link drawing except for the underline. It also has helpers that
 * replace every URLSpan in a text with this type.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class NoUnderlineUrlSpan extends URLSpan {

    public NoUnderlineUrlSpan(Parcel src) {
        super(src);
    }

    public NoUnderlineUrlSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link color and underline first, and the underline is then
        // switched off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public static void removeUnderline(Spannable s) {
        int end = s.length();
        // Each span is removed and replaced by a new one with the same url, start, end and flags.
        // The loop walks the array taken before any change, so the new spans are not visited
        // again.
        for (URLSpan span : s.getSpans(0, end, URLSpan.class)) {
            int st = s.getSpanStart(span);
            int en = s.getSpanEnd(span);
            int f = s.getSpanFlags(span);
            s.removeSpan(span);
            span = new NoUnderlineUrlSpan(span.getURL());
            s.setSpan(span, st, en, f);
        }
    }

    public static Spannable removeUnderline(Spanned spanned) {
        // Works on a new SpannableString built from spanned and returns that string.
        SpannableString spannableString = new SpannableString(spanned);
        removeUnderline(spannableString);
        return spannableString;
    }
}
