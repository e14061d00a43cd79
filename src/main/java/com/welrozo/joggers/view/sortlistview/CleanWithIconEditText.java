/*
 * Builds a search box in code as a horizontal row: an icon, a frame stacking a hint label under a
 * borderless EditText, and a "×" clear button. A text watcher on the EditText shows the hint only
 * while the text is empty and the clear button only while it is not. The hint and edit views are
 * exposed so callers can set their text and read the input.
 */
package com.welrozo.joggers.view.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框：左侧图标，输入为空时显示提示文字，右侧清除按钮清空输入
 */
public class CleanWithIconEditText extends LinearLayout {
	private final ImageView icon;
	private final TextView hint;
	private final EditText edit;
	private final TextView clean;

	public CleanWithIconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		icon = new ImageView(context);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		FrameLayout box = new FrameLayout(context);
		hint = new TextView(context);
		edit = new EditText(context);
		// Removing the background lets the hint label underneath show through the empty field.
		edit.setBackground(null);
		box.addView(hint, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		box.addView(edit, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 gives the frame all the width the icon and the clear button leave.
		addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		clean = new TextView(context);
		clean.setText("×");
		// Starts hidden because the field starts empty.
		clean.setVisibility(GONE);
		addView(clean, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires afterTextChanged, which hides this button and shows the hint
				// again.
				edit.setText("");
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hint.setVisibility(s.length() == 0 ? VISIBLE : GONE);
				clean.setVisibility(s.length() == 0 ? GONE : VISIBLE);
			}
		});
	}

	public void setMainBackgroundDrawable(Drawable drawable) {
		setBackground(drawable);
	}

	public void setIconDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	/** 不让输入框一打开页面就获得焦点 */
	public void cleanStartFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Focus moves to this container, which has to be made focusable first, so the EditText is
		// not the first view to take it.
		requestFocus();
	}

	public TextView getHintView() {
		return hint;
	}

	public EditText getEditView() {
		return edit;
	}
}
