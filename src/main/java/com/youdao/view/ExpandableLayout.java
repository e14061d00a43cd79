/*
 * Wraps a MyTextView with a control label below it and keeps that label in step with the state
 * codes MyTextView posts to mHandler. setText stores the text and type, asks the view to
 * remeasure, and shows the text as HTML. Clicking the control either expands the text and
 * re-applies it, or reports onSelectAll when it is already expanded. For type 1 content, UN_OPEN
 * and OPENED messages both show the read-more label.
 */
package com.youdao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.R;

public class ExpandableLayout extends LinearLayout {

	/**
	 * These values serve as both message codes and control states: 1 hides the control, 2 shows
	 * the open label and 3 shows the read-more label.
	 */
	private final int UN_USER = 1;
	private final int UN_OPEN = 2;
	private final int OPENED = 3;

	private TextView mControl;
	private MyTextView mMyTextView;

	private String mText;
	private int mType;

	public ExpandableLayout(Context context) {
		super(context);
		init(context);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.expandable_layout, this);
		mMyTextView = (MyTextView) v.findViewById(R.id.expand_content);
		mMyTextView.setHandler(mHandler);
		mControl = (TextView) v.findViewById(R.id.expand_control);
		mControl.setOnClickListener(mOnClickListener);

	}

	/**
	 * Receives state codes from MyTextView, registered in init. The no-argument Handler binds to
	 * the looper of the thread that built this layout.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UN_USER:

				setControlState(UN_USER);
				break;
			case UN_OPEN:

				// Type 1 always shows read-more. For other types, an expanded view hides the
				// control instead of offering to open it.
				if (mType == 1) {
					setControlState(OPENED);
				} else {
					if (mMyTextView.getExpanded()) {
						setControlState(UN_USER);
					} else {
						setControlState(UN_OPEN);
					}
				}
				break;
			case OPENED:

				if (mType == 1) {
					setControlState(OPENED);
				} else {
					// For other types, read-more is kept only once the text is expanded; otherwise
					// the open label returns.
					if (mMyTextView.getExpanded()) {
						setControlState(OPENED);
					} else {
						setControlState(UN_OPEN);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void setText(String text, int type) {
		mType = type;
		mText = text;
		// For null text, the type and stored text are still updated, but the view's content is
		// left unchanged.
		if (text != null) {
			mMyTextView.reMesure();
			mMyTextView.setText(Html.fromHtml(text));
		}
	}

	public void setExpandable(boolean expandable) {
		mMyTextView.setExpandable(expandable);
	}

	public void setExpanded(boolean expanded) {
		mMyTextView.setExpanded(expanded);
		if (expanded) {
			mControl.setText(getResources().getString(R.string.community_hotpost_readmore));
		} else {
			mControl.setText(getResources().getString(R.string.community_hotpost_open));
		}
	}

	public void setExpanded(boolean expanded, int windowWidth, int number) {
		setExpanded(expanded);
		// The expanded state and its label are applied first, and then the width and number are
		// passed to MyTextView.
		mMyTextView.setParams(windowWidth, number);
	}

	public void setOnSeleceAllListener(OnSelectAllListener l) {
		mListener = l;
	}

	private OnSelectAllListener mListener;

	public interface OnSelectAllListener {
		public void onSelectOpen();
		public void onSelectAll();
	}

	private void setControlState(int type) {
		switch (type) {
		case UN_USER:
			mControl.setVisibility(View.GONE);
			break;
		case UN_OPEN:
			mControl.setText(getResources().getString(R.string.community_hotpost_open));
			mControl.setVisibility(View.VISIBLE);
			break;
		case OPENED:
			mControl.setText(getResources().getString(R.string.community_hotpost_readmore));
			mControl.setVisibility(View.VISIBLE);
			break;
		}
	}

	OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An already expanded view only reports the click. Otherwise the view expands and the
			// stored text is re-applied so it is remeasured in the new state, and then
			// onSelectOpen is reported.
			if (mMyTextView.getExpanded()) {
				if (mListener != null) {
					mListener.onSelectAll();
				}
			} else {
				mMyTextView.setExpanded(true);
				setText(mText, mType);
				if (mListener != null) {
					mListener.onSelectOpen();
				}
			}
		}
	};

}
