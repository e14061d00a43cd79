package com.welrozo.joggers.view.swipemenu;

/**
 * An adapter that says which of its rows may be swiped open.
 */
public interface SwipeRightAble {
    boolean getSwipeRightAble(int position);
}
