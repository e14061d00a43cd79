/*
 * Shows a small popup holding one clickable text item whose label is one of two string resources,
 * placed near the top of the screen. The constructor inflates the layout and passes the caller's
 * click listener to the text item. showPopup sets the label and then shows the window, but only
 * when it is not already showing. A tap on the popup's root view, or outside the popup, dismisses
 * it.
 */
package com.youdao.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;

public class MyPostSelectPopup extends PopupWindow {

    private View                mPopView;
    private Context             mContext;
    private TextView            mSelectTxt;

    public MyPostSelectPopup(final Context context, View.OnClickListener clickListener){
        super();
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.layout_mypost_select_popup, null);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mSelectTxt = (TextView) mPopView.findViewById(R.id.select_txt);
        mSelectTxt.setOnClickListener(clickListener);

        setFocusable(true);
        // A non-null background is what lets PopupWindow dismiss on outside touches together with
        // setOutsideTouchable; a ColorDrawable of 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        mPopView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 显示view
     * @param type
     */
    public void showPopup(int type,View view){
        if(!this.isShowing()){
            // Any type other than 0 picks the second label, so 1 and -1 both show my_newspostsign.
            if(type == 0){
                mSelectTxt.setText(mContext.getResources().getString(R.string.my_newspostreply));
            }else{
                mSelectTxt.setText(mContext.getResources().getString(R.string.my_newspostsign));
            }
            // The popup sits at the top centre of the window that holds view, moved down by 67dp
            // after HuRunUtils.dip2px turns it into pixels.
            showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, HuRunUtils.dip2px(mContext, 67.0F));
        }
    }
}
