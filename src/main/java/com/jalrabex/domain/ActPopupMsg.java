/*
 * Serializable text holder with public title, subtitle and content strings.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class ActPopupMsg implements Serializable {
    public String title;
    public String subtitle;
    public String content;
}
