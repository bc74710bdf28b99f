package com.talderex.frodo.utils.pinyin;

/**
 * How toPinyin writes the tones: not at all, or as marks on the vowels.
 */
public enum PinyinFormat {
    WITHOUT_TONE,
    WITH_TONE_MARK
}
