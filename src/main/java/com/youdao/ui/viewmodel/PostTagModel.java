/*
 * A serializable pair of a tag id and a tag name.
 */
package com.youdao.ui.viewmodel;

import java.io.Serializable;

public class PostTagModel implements Serializable {

    public String tagId;
    public String tagName;
}
