/*
 * Shows a full-screen popup with five report choices and a cancel row over a dimmed background.
 * All five choice rows share the caller's click listener, so the caller must tell them apart by
 * the clicked view. The cancel row and the root view only dismiss the popup. showView centres the
 * window on the anchor's window and ignores the call while the popup is showing.
 */
package com.youdao.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.youdao.R;

public class ReportSelectPopup extends PopupWindow {
    public ReportSelectPopup(LayoutInflater inflater,View.OnClickListener clickListener){
        View view = inflater.inflate(R.layout.popup_report_select_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        RelativeLayout report_select_1_rl = (RelativeLayout) view.findViewById(R.id.report_select_1);
        RelativeLayout report_select_2_rl = (RelativeLayout) view.findViewById(R.id.report_select_2);
        RelativeLayout report_select_3_rl = (RelativeLayout) view.findViewById(R.id.report_select_3);
        RelativeLayout report_select_4_rl = (RelativeLayout) view.findViewById(R.id.report_select_4);
        RelativeLayout report_select_5_rl = (RelativeLayout) view.findViewById(R.id.report_select_5);
        RelativeLayout report_select_cancel_rl = (RelativeLayout) view.findViewById(R.id.report_select_cancel);

        report_select_1_rl.setOnClickListener(clickListener);
        report_select_2_rl.setOnClickListener(clickListener);
        report_select_3_rl.setOnClickListener(clickListener);
        report_select_4_rl.setOnClickListener(clickListener);
        report_select_5_rl.setOnClickListener(clickListener);
        // Cancel does not reach the caller's listener; it only closes the popup.
        report_select_cancel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The root fills the window, so taps on the dimmed area around the rows land here and
        // close the popup. Taps on a row are consumed by that row's own listener first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setFocusable(true);
        setOutsideTouchable(true);
        // parseColor reads this as ARGB, which gives translucent black, so the screen behind stays
        // visible but dimmed. Being non-null, the drawable also enables dismissal on outside
        // touches.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));
    }

    /**
     * 显示view
     * @param view
     */
    public void showView(View view){
        if(!this.isShowing()){
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
}
