/*
 * Holds one calendar list entry: a row type, either header or data, with its payload object and a
 * list position.
 */
package com.welrozo.joggers.running.ui.viewmodel;

public class CalendarItemViewModel {


    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DATA = 1;

    public int type;
    public Object object;
    public int position;

    public CalendarItemViewModel(int type, Object object) {
        this.type = type;
        this.object = object;
    }



}
