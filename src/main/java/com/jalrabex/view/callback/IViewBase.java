/*
 * Base callback contract exposing a readable and writable activated flag.
 */
package com.jalrabex.view.callback;

public interface IViewBase {
    public boolean getActivatedState();
    public void setActivatedState(boolean state);
}
