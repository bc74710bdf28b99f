package com.talderex.frodo.fangorns.note;

import com.talderex.frodo.utils.Coder;

/**
 * Turns a uri or a topic name into a part of a draft file name: its MD5 in hex, so any text gives
 * a safe name and the same text always the same name.
 */
public class NoteUtils {

    public static String toFileName(String text) {
        return Coder.md5(text == null ? "" : text);
    }

    /**
     * The draft key part of a topic name (the same as toFileName).
     */
    public static String toDraftKeyPart(String topicName) {
        return toFileName(topicName);
    }

    /**
     * The draft key part of a topic name (the same as toFileName).
     */
    public static String getTopicKey(String topicName) {
        return toFileName(topicName);
    }
}
