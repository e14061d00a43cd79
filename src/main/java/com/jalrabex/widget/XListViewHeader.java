/*
 * Header view of a pull-to-refresh list. Its container is added with height 0, so it starts
 * hidden, and the list grows it through setVisibleHeight as the user pulls. setState switches the
 * arrow, the progress bar and the hint text between the normal, ready and refreshing looks.
 * getContentHeight gives the height to compare the pull against, and the refresh time text is
 * shown as given.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.R;

/**
 * Pull-to-refresh header of XListView: its visible height follows the pull, its hint the state.
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private final View mContainer;
    private final View mContent;
    private final View mArrowImageView;
    private final View mProgressBar;
    private final TextView mHintTextView;
    private final TextView mTimeTextView;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Height 0 here is the starting visible height that setVisibleHeight and getVisibleHeight
        // later change and read.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mArrowImageView = mContainer.findViewById(R.id.xlistview_header_arrow);
        mProgressBar = mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
        // Filling the hint text and the arrow and spinner visibility here means a new header
        // already shows the normal look.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mState = state;
        // Arrow and progress bar swap: the spinner is shown only while refreshing, and the arrow
        // in every other state.
        mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            mHintTextView.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHintTextView.setText(R.string.xlistview_header_hint_normal);
        }
    }

    public int getState() {
        return mState;
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText(time);
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights, as from a pull that moves back above the top, are clamped to 0.
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    /** Height at which a release starts a refresh: the content's own height once laid out. */
    public int getContentHeight() {
        // Before the first layout pass getHeight() returns 0, so the content's minimum height is
        // used instead.
        return mContent.getHeight() > 0 ? mContent.getHeight() : mContent.getMinimumHeight();
    }
}
