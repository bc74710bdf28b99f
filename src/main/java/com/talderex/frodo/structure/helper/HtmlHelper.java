package com.talderex.frodo.structure.helper;

import android.text.Html;
import android.text.TextUtils;

/**
 * Plain text of the HTML bodies of content pages (reviews, notes, topics), used to judge their
 * length and for share texts.
 */
public class HtmlHelper {

    /**
     * The text as shown: tags dropped, entities decoded, block ends as line breaks.
     */
    public static String htmlToText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString();
    }

    public static String toPlainText(String html) {
        return htmlToText(html);
    }

    /**
     * Only the tags removed; entities stay as they are.
     */
    public static String stripHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "");
    }
}
