/*
 * Declares the group-post screen's view actions for a concrete ActivityUIManager subclass: sync
 * display text, edit content, a menu window and the chosen image list.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

import java.util.ArrayList;

public abstract class PostGroupUIManager extends ActivityUIManager {

    public abstract void setSyncView(String shares);

    public abstract void setEditContent(String content);

    public abstract void showMenuWindow();

    /**
     * Takes the image list as an ArrayList of strings, the same form PostBBSUIManager uses.
     */
    public abstract void updateImageList(ArrayList<String> list);
}
