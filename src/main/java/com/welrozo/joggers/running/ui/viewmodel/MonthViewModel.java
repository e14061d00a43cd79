/*
 * Plain holder for a month entry's position, full title and short title.
 */
package com.welrozo.joggers.running.ui.viewmodel;

public class MonthViewModel  {
    public int position;
    public String title;
    public String titleLite;
}
