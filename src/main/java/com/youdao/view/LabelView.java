/*
 * Keeps the labels given to setLabel plus a working set of chosen labels, seeded from each label's
 * isSelect. loadView draws one chip per label from that set. Taps only change the set and the
 * chip's look; saveChange writes the set back into the labels' select flags. Call setLabel before
 * loadView.
 */
package com.youdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.domain.Label;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.FixGridLayout;
import com.welrozo.statistics.HuPuMountInterface;
import com.youdao.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The labels of a board as chips that wrap in rows. A tap selects or clears a chip; the labels
 * take the new selection only on saveChange, so leaving without it keeps the old one.
 */
public class LabelView extends FixGridLayout {

    /**
     * Held by reference, so saveChange changes the caller's Label objects.
     */
    private List<Label> mLabels = new ArrayList<Label>();
    /**
     * Membership follows Label's equals and hashCode.
     */
    private final Set<Label> mChosen = new HashSet<Label>();
    private String mUmengKey;

    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(List<Label> labels) {
        // Null becomes an empty list, so loadView then draws no chips.
        mLabels = labels != null ? labels : new ArrayList<Label>();
        // Any taps not yet saved are dropped here.
        mChosen.clear();
        for (Label label : mLabels) {
            if (label.isSelect()) {
                mChosen.add(label);
            }
        }
    }

    /** The analytics event a tap on a chip is counted under. */
    public void setUmengKey(String umengKey) {
        mUmengKey = umengKey;
    }

    public void loadView(final Context context) {
        // Old chips go first, so calling loadView again redraws instead of appending.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final Label label : mLabels) {
            final TextView chip = (TextView) inflater.inflate(R.layout.item_post_label, this, false);
            chip.setText(label.getTagName());
            showChosen(chip, mChosen.contains(label));
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the label was not chosen, so this toggles it: a
                    // chosen chip clears and an unchosen one is added.
                    if (!mChosen.remove(label)) {
                        mChosen.add(label);
                    }
                    showChosen(chip, mChosen.contains(label));
                    // Counted only when a key was set, under that key with the label's name.
                    if (HuRunUtils.isNotEmpty(mUmengKey)) {
                        HuPuMountInterface.onEvent(context, mUmengKey, label.getTagName());
                    }
                }
            });
            addView(chip);
        }
    }

    public void saveChange() {
        for (Label label : mLabels) {
            // Every label's flag is written, not only the chosen ones', so a cleared chip saves as
            // not selected.
            label.setSelect(mChosen.contains(label));
        }
    }

    private void showChosen(TextView chip, boolean chosen) {
        chip.setSelected(chosen);
        chip.setTextColor(getResources().getColor(chosen ? R.color.color_22c5e5 : R.color.color_adadb3));
        chip.setBackgroundResource(chosen ? R.drawable.btn_status_nor : R.drawable.btn_status_gray);
    }
}
