/*
 * Formats tip text for display by wrapping the heading at the start of each line, the text up to
 * its first colon, in h6 tags and then parsing the result with Html.fromHtml.
 */
package com.talderex.movie.util;

import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TuanTextUtils {

    /**
     * The lazy ".*?" stops at the first full-width or ASCII colon, and the colon stays inside the
     * heading.
     */
    private static final String REGEX_TITLE = "^.*?[：:]";

    public static Spanned parseTuanTips(String original) {
        String resume;
        // MULTILINE lets "^" match at every line start, so each line can have its own heading.
        // "Note: x" becomes "<h6>Note:</h6> x".
        Pattern pattern = Pattern.compile(REGEX_TITLE, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(original);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps any "$" or "\" in the heading from being read as group
            // references.
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(processTitle(matcher.group(0))));
        }
        matcher.appendTail(stringBuffer);
        resume = stringBuffer.toString();
        return Html.fromHtml(resume);
    }

    private static String processTitle(String title) {
        return String.format("<h6>%1$s</h6>", title);
    }

}
