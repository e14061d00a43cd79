/*
 * Shows a full-screen tag picker for one board. The tag IDs passed in the intent are marked as
 * selected on that board's label list, and the list is handed to a LabelView. Confirming sets
 * RESULT_OK, saves the view's changes and finishes; cancelling just finishes.
 */
package com.youdao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.Label;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.manager.TagManager;
import com.youdao.view.LabelView;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends JalraBexActivity implements View.OnClickListener{

    private LabelView mLabelView;
    private ImageView mPost_cancel;
    private ImageView mPost_ok;
    List<Label> labels=new ArrayList<Label>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
     	isImmerse = true;  //沉浸式状态栏是否关闭
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_label_layout);
        //获取窗口管理器  
        WindowManager wm = getWindowManager();  
        Display display = wm.getDefaultDisplay();  
        //获取窗口属性  
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        //设置窗口高度为屏幕高度  
        lp.height = display.getHeight()*1;  
        //设置窗口宽度为屏幕宽度  
        lp.width = display.getWidth()*1;  
        lp.gravity = Gravity.TOP;  

        getWindow().setAttributes(lp);  

        initData();

    }

    @Override
    public void onClick(View v) {
        if (v == mPost_cancel) {
            finish();
        }else if (v == mPost_ok){
            // RESULT_OK is set before saving and finishing, so the caller gets it only on confirm;
            // cancel leaves the default result.
            setResult(Activity.RESULT_OK);
            mLabelView.saveChange();
            finish();
        }
    }

    private void initData() {
        mLabelView = (LabelView)findViewById(R.id.post_labelView);
        mPost_cancel = (ImageView)findViewById(R.id.post_label_cancel);
        mPost_ok = (ImageView)findViewById(R.id.post_label_submit);
        mPost_cancel.setOnClickListener(this);
        mPost_ok.setOnClickListener(this);
        String boardId = getIntent().getStringExtra("boardId");
        String tagStr = getIntent().getStringExtra("tagIds");
        String umengkey = getIntent().getStringExtra("umengkey");
        List<Label> boardLabels = TagManager.getInstance().getmList(boardId);

        //tagStr形如"[id1,id2]",去掉首尾括号后逐个标记已选中的标签
        if(HuRunUtils.isNotEmpty(tagStr)) {
            // Drops the first and last characters, then splits on commas: "[12,34]" gives
            // {"12","34"}. Each piece is compared exactly, so a space after a comma would keep
            // that ID from matching.
            String[] tagIds = tagStr.substring(1,tagStr.length()-1).split(",");
            for(int i = 0;i<tagIds.length;i++) {
                for(int j = 0;j<boardLabels.size();j++) {
                    // break stops at the first label with that ID, so if the board list holds the
                    // same ID twice, only the first copy is marked.
                    if(tagIds[i].equals(boardLabels.get(j).getTagId())) {
                        boardLabels.get(j).setSelect(true);
                        break;
                    }
                }
            }
        }
        mLabelView.setLabel(boardLabels);
        mLabelView.setUmengKey(umengkey);
        mLabelView.loadView(this);
    }
}
