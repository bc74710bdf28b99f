package com.talderex.frodo.utils.pinyin;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Chinese characters to pinyin, through the platform's ICU "Han-Latin" transliteration. Other
 * characters are kept as they are.
 */
public class PinyinHelper {

    /** The index letters A to Z, and "#" for everything else. */
    public static final String[] INDEX_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static Transliterator withTone;
    private static Transliterator withoutTone;

    private static synchronized Transliterator transliterator(PinyinFormat format) {
        if (format == PinyinFormat.WITH_TONE_MARK) {
            if (withTone == null) {
                withTone = Transliterator.getInstance("Han-Latin/Names");
            }
            return withTone;
        }
        if (withoutTone == null) {
            withoutTone = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        return withoutTone;
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * The pinyin of each Chinese character, syllables joined by separator; e.g. "北京" with "" and
     * WITHOUT_TONE gives "beijing".
     */
    public static String toPinyin(String text, String separator, PinyinFormat format) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Transliterator t = transliterator(format);
        StringBuilder result = new StringBuilder();
        boolean lastHan = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isHan(c)) {
                if (lastHan && separator != null) {
                    result.append(separator);
                }
                result.append(t.transliterate(String.valueOf(c)).trim());
                lastHan = true;
            } else {
                result.append(c);
                lastHan = false;
            }
        }
        return result.toString();
    }

    /**
     * The first letter of each Chinese character's pinyin, other characters kept; e.g. "北京" gives
     * "bj".
     */
    public static String getPinyinInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Transliterator t = transliterator(PinyinFormat.WITHOUT_TONE);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isHan(c)) {
                String pinyin = t.transliterate(String.valueOf(c)).trim();
                if (!pinyin.isEmpty()) {
                    result.append(pinyin.charAt(0));
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * The upper-case letter the text sorts under (of its pinyin for Chinese), or "#".
     */
    public static String getIndexLetter(String text) {
        String initials = getPinyinInitials(text);
        if (!initials.isEmpty()) {
            char c = Character.toUpperCase(initials.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c).toUpperCase(Locale.US);
            }
        }
        return "#";
    }
}
