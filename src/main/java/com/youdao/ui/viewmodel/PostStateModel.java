/*
 * A title paired with a color; Serializable, so it can be put in an Intent or Bundle.
 */
package com.youdao.ui.viewmodel;

import java.io.Serializable;

public class PostStateModel implements Serializable {

    public String title;
    public String color;

    public PostStateModel(String title, String color) {
        this.title = title;
        this.color = color;
    }
}
