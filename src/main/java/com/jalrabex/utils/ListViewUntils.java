package com.jalrabex.utils;

import android.view.View;
import android.widget.ListView;

public class ListViewUntils {

    /** The row view of an adapter position: the shown one, or a new one from the adapter when it is off screen. */
    public static View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }
}
