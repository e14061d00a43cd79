/*
 * Progress dialog whose static factory picks a theme from a ProgressStyle, installs the progress
 * layout, centers the window and makes it cancelable. setLoadInfo and setBackGround look up views
 * of that layout, so they are meant for dialogs made by createDialog or given the same content
 * view.
 */
package com.jalrabex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.R;

public class CustomCircleProgress extends Dialog {

    public CustomCircleProgress(Context context) {
        super(context);
    }

    protected CustomCircleProgress(Context context, boolean cancelable,
	    DialogInterface.OnCancelListener cancelListener) {

	super(context, cancelable, cancelListener);

    }

    public CustomCircleProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 使用样式
     */
    public static enum ProgressStyle {
        DEFAULT, // 默认样式
        JOGGERS_COMMON, // 自定义的ProgressDialog
        JOGGERS_OVERLAY // 覆盖屏幕

    }

    public static CustomCircleProgress createDialog(Context context,
	    ProgressStyle style) {

	CustomCircleProgress customProgressDialog = null;
	// JOGGERS_COMMON and JOGGERS_OVERLAY map to their dialog themes; DEFAULT and the default
	// branch use the plain Dialog constructor.
	switch (style) {
	case DEFAULT:
	    customProgressDialog = new CustomCircleProgress(context);
	    break;
	case JOGGERS_COMMON:
	    customProgressDialog = new CustomCircleProgress(context,
		    R.style.CommProgressDialog);
	    break;
	case JOGGERS_OVERLAY:
	    customProgressDialog = new CustomCircleProgress(context,
		    R.style.CustomProgressDialog);
	    break;
	default:
	    customProgressDialog = new CustomCircleProgress(context);
	    break;
	}

	customProgressDialog.setContentView(R.layout.ui_custom2_progress);


	// Edits the window's own attribute object so the dialog is centered on screen.
	customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

	customProgressDialog.setCancelable(true);
	return customProgressDialog;
    }

    public void setLoadInfo(String loadInfo) {
        TextView tv_loading = (TextView) this.findViewById(R.id.dialog_load_info);
        // Dialogs without the dialog_load_info text view ignore the call.
        if (tv_loading != null)
            tv_loading.setText(loadInfo);
    }

    public void setBackGround(int time) {
        LinearLayout loadView = (LinearLayout) this.findViewById(R.id.loading_bg);
        switch (time) {
            // 0 and 1 set the same background; any other value leaves it unchanged.
            case 0:
                loadView.setBackgroundResource(R.drawable.loading_bg);
                break;
            case 1:
                loadView.setBackgroundResource(R.drawable.loading_bg);
                break;
            default:
                break;
        }
    }
}
