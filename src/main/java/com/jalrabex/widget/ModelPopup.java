/*
 * Builds four centred text rows in a white vertical panel as wide as the screen. Any click on a
 * row dismisses the popup and then calls the matching listener method: onTakePhoto, onChoosePhoto,
 * onModel for the delete row, or onCancel. The delete row is GONE unless the constructor's flag or
 * a later setDelPhotoBtn(true) shows it.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom menu for a photo: take one, choose one, delete the chosen one (shown only while one is
 * set), cancel.
 */
public class ModelPopup extends PopupWindow implements View.OnClickListener {
    private final OnDialogListener listener;
    private final TextView takePhoto;
    private final TextView choosePhoto;
    private final TextView delPhoto;
    private final TextView cancel;

    public interface OnDialogListener {
        void onChoosePhoto();

        void onTakePhoto();

        void onModel();

        void onCancel();
    }

    public ModelPopup(Context context, OnDialogListener listener, boolean showDelPhoto) {
        super(context);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        // The rows appear in the order they are added. The fields keep the row views so that
        // onClick can tell them apart by identity.
        takePhoto = addRow(layout, "拍照");
        choosePhoto = addRow(layout, "从相册选择");
        delPhoto = addRow(layout, "删除图片");
        cancel = addRow(layout, "取消");
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With the transparent background, focus and outside touch, a touch outside the panel or
        // the back key dismisses it without calling onCancel.
        setBackgroundDrawable(new ColorDrawable(0));
        // This must come after the rows are built, because it needs delPhoto.
        setDelPhotoBtn(showDelPhoto);
    }

    private TextView addRow(LinearLayout layout, String text) {
        TextView row = new TextView(layout.getContext());
        // The padding is 14 dp on every side, which sets each row's height around its one line of
        // text.
        int padding = (int) (14 * layout.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xff333333);
        row.setText(text);
        row.setOnClickListener(this);
        layout.addView(row);
        return row;
    }

    public void setDelPhotoBtn(boolean show) {
        // GONE rather than INVISIBLE, so a hidden delete row takes no space and the cancel row
        // moves up.
        delPhoto.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, so anything the listener opens, such as
        // a camera or gallery screen, starts with this popup already closed.
        dismiss();
        if (v == takePhoto) {
            listener.onTakePhoto();
        } else if (v == choosePhoto) {
            listener.onChoosePhoto();
        } else if (v == delPhoto) {
            listener.onModel();
        } else if (v == cancel) {
            listener.onCancel();
        }
    }
}
