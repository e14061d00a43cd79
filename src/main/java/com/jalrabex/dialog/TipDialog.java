/*
 * Message dialog with one right button and an optional left button. The constructors chain down to
 * the MyWebDialog theme and store the message and labels, which the setters can change until
 * onCreate reads them once. onCreate fills in non-empty texts, hides the left button and its
 * divider when there is no left label, and forwards clicks to TipDialogListener if one is set.
 */
package com.jalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.R;
import com.jalrabex.utils.HuRunUtils;

public class TipDialog extends Dialog {

    private TextView msg_txt, right_txt, left_txt;
    private String msg, right, left;
    private View line;

    public TipDialog(Context activity) {
        this(activity, R.style.MyWebDialog);
    }

    public TipDialog(Context activity, int theme) {
        super(activity, theme);
    }

    public TipDialog(Context activity, String message, String rightButton) {
        this(activity, message, rightButton, "");
    }

    /**
     * The right button's text comes before the left one's.
     */
    public TipDialog(Context activity, String message, String rightButton, String leftButton) {
        // Chains through the one-argument constructor so this form also gets the MyWebDialog
        // theme.
        this(activity);
        msg = message;
        right = rightButton;
        left = leftButton;
    }

    /**
     * The setters only store values, so calls made after the dialog has been created do not update
     * the views.
     */
    public void setMessage(String message) {
        msg = message;
    }

    public void setRightButton(String button) {
        right = button;
    }

    public void setLeftButton(String button) {
        left = button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_no_title);

        msg_txt = (TextView) findViewById(R.id.tip_message);
        right_txt = (TextView) findViewById(R.id.tip_right);
        left_txt = (TextView) findViewById(R.id.tip_left);
        line = findViewById(R.id.tip_space_line);
        if (HuRunUtils.isNotEmpty(msg)) {
            msg_txt.setText(msg);
        }

        if (HuRunUtils.isNotEmpty(right)) {
            right_txt.setText(right);
        }

        // The left button and tip_space_line are shown or hidden together, so the divider never
        // appears beside a hidden button.
        if (HuRunUtils.isNotEmpty(left)) {
            left_txt.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            left_txt.setText(left);
        } else {
            left_txt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

        }

        right_txt.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps are ignored until setDialogListener supplies a listener.
                if (mListener != null) {
                    mListener.rightButtonClick();
                }
            }
        });
        left_txt.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.leftButtonClick();
                }
            }
        });
    }

    // 接口
    public interface TipDialogListener {
        /**
         * Declared right-first, matching the order of the constructor's button arguments.
         */
        public abstract void rightButtonClick();

        public abstract void leftButtonClick();
    }

    private TipDialogListener mListener;

    public void setDialogListener(TipDialogListener listener) {
        mListener = listener;
    }
}
