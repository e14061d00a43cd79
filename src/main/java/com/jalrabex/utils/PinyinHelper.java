/*
 * Turns Chinese text into pinyin through one shared pinyin4j output format of lower case, no tones
 * and v for ü. The single instance is built when the class loads; getPinyins looks up each
 * character and keeps its first reading, leaving other characters as they are.
 */
package com.jalrabex.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Chinese text in pinyin, for sorting and searching names. */
public class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();

    /**
     * Set up in the constructor and not changed afterwards.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /** Each Chinese character as its first reading in lower case without tone, joined by separator; other characters stay. */
    public String getPinyins(String text, String separator) {
        // Null gives an empty string instead of throwing.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                readings = null;
            }
            // pinyin4j gives null for characters that aren't Chinese; a failed lookup is treated
            // the same, so the character is kept.
            if (readings != null && readings.length > 0) {
                // The separator goes only before a reading with text in front: "ab中" with "-"
                // gives "ab-zhong", while "中a" gives "zhonga".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
