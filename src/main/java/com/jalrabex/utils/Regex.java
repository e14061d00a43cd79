/*
 * Holds a pattern text and a case-sensitivity flag, both mutable; it only stores them and does no
 * matching itself.
 */
package com.jalrabex.utils;

/**正则类
 *
 */
public class Regex {
    private String text;
    private int caseSensitivity;

    public static final int CASE_SENSITIVE = 0;
    public static final int CASE_INSENSITIVE = 1;

    /**
     * The flag is a plain int meant to be CASE_SENSITIVE or CASE_INSENSITIVE, but no value is
     * checked.
     */
    public Regex(String text, int caseSensitivity) {
        this.text = text;
        this.caseSensitivity = caseSensitivity;
    }

    public String getText() {
        return text;
    }

    public int getCaseSensitivity() {
        return caseSensitivity;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaseSensitivity(int caseSensitivity) {
        this.caseSensitivity = caseSensitivity;
    }
}
