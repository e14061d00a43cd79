/*
 * Holds one editing state as four plain fields, a mode number, a text, an enabled flag and a
 * level; setters store values without checks and getters return them unchanged.
 */
package com.welrozo.picture.common;

public class PictureEditState {

    private int mode;
    private String text;
    private boolean enabled;
    private int level;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
