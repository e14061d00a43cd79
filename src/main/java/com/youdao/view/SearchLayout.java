/*
 * Shows search words as clickable TextViews in a FixGridLayout. setData only stores the words and
 * a type id. Nothing appears until loadView rebuilds the children from them. Each tap goes to the
 * listener with the word's index and the type id as it stands at tap time.
 */
package com.youdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words in wrapping rows (hot words or the history); a tap reports the word's position and
 * the list's type.
 */
public class SearchLayout extends FixGridLayout {

    public interface ItemClick {
        void onClick(int position, int typeId);
    }

    private List<String> mData = new ArrayList<String>();
    private int mTypeId;
    private ItemClick mItemClick;

    public SearchLayout(Context context) {
        super(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(ItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    public void setData(List<String> data, int typeId) {
        // A null list becomes an empty one, so loadView never has to check for null. The given
        // list is stored as is, so changes made to it later show at the next loadView.
        this.mData = data != null ? data : new ArrayList<String>();
        this.mTypeId = typeId;
    }

    /** Shows one word per cell, replacing what was shown. */
    public void loadView() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            TextView word = new TextView(getContext());
            word.setText(mData.get(i));
            word.setPadding(16, 8, 16, 8);
            // Final copy of the index for the anonymous listener. mTypeId and mItemClick are read
            // only when a cell is tapped, so a later setData or setClickListener changes what
            // cells already shown report.
            final int position = i;
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setClickListener, or after it is given null, do nothing.
                    if (mItemClick != null) {
                        mItemClick.onClick(position, mTypeId);
                    }
                }
            });
            addView(word);
        }
    }

    /**
     * Clears the cells but keeps mData, so a later loadView can show the same words again.
     */
    public void removeView() {
        removeAllViews();
    }
}
