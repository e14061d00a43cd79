/*
 * Edits an activity's description text and hands it back to the caller. The caller passes the
 * current text in the desc extra and may pass an act_id. Without an id the trimmed text is
 * returned as the result at once. With an id the change goes through ActivityController, and the
 * screen waits for the IActView callbacks, both of which close it. onDestroy detaches the view
 * from the controller.
 */
package com.welrozo.joggers.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

public class ActDescActivity extends JalraBexActivity implements View.OnClickListener, IActView {
    private TextView mTitle_txt;
    private ImageView mGo_home;
    private TextView mOk_btn;
    private EditText mDesc_ed;
    private String aid;
    private ActivityController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_desc_layout);
        String desc = getIntent().getStringExtra("desc");
        aid = getIntent().getStringExtra("act_id");
        initView();

        mTitle_txt.setText("活动说明");
        mOk_btn.setVisibility(View.VISIBLE);
        // An empty or missing act_id switches the button label from save to finish, and onClick
        // makes the same split between returning locally and sending an edit.
        if (HuRunUtils.isEmpty(aid)) {
            mOk_btn.setText("完成");
        } else {
            mOk_btn.setText("保存");
        }
        mGo_home.setBackgroundResource(R.drawable.btn_goback);

        mOk_btn.setOnClickListener(this);
        mGo_home.setOnClickListener(this);
        mDesc_ed.setText(desc);
        // Places the cursor after the existing text; a missing desc extra is null, so the fallback
        // puts it at 0.
        mDesc_ed.setSelection(desc != null ? desc.length() : 0);
        mController = new ActivityController(this);
    }

    private void initView() {
        mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
        mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
        mOk_btn = (TextView) findViewById(R.id.layout_title_ok);
        mDesc_ed = (EditText) findViewById(R.id.question_edit);
    }

    @Override
    public void onClick(View v) {
        if (v == mGo_home) {
            sendUmeng(this, "GroupRoom", "ActivityCreat", "tapActivityMatterBack");
            finish();
        } else if (v == mOk_btn) {
            sendUmeng(this, "GroupRoom", "ActivityCreat", "tapActivityMatterSubmit");
            // Trimmed, so a description of only spaces counts as empty and is rejected below.
            String newDesc = mDesc_ed.getText().toString().trim();
            if (HuRunUtils.isNotEmpty(newDesc) && newDesc.length() >= 0) {
                if (HuRunUtils.isEmpty(aid)
                ) {
                    // Reuses the launching intent as the result, so any extras the caller sent
                    // come back alongside the new desc.
                    Intent resultIntent = getIntent();
                    resultIntent.putExtra("desc", newDesc);
                    setResult(Activity.RESULT_OK, resultIntent);
                    this.finish();
                } else {
                    // The edit request also needs a title, which is passed through unchanged from
                    // the caller's title extra.
                    String title = getIntent().getStringExtra("title");
                    // The listener is attached only on this path, just before the request, so the
                    // local branch never involves the controller.
                    mController.setDataLoadingListener(this);
                    mController.editActivity(aid, title, newDesc);
                }
            } else {
                showToast("活动说明不能为空");
            }
        }
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse respData) {

    }

    @Override
    public void errorMsg(int flag, int statusGroup, Throwable error, String o, int requestCode) {
        // Any failure of the edit shows a toast and closes without calling setResult, so the
        // caller receives a cancelled result.
        showToast("修改活动失败");
        finish();
    }

    @Override
    public void onSuccess(int flag, int requestCode, BaseJoggersResponse respData, String... tag) {
        showToast("已完成修改");
        Intent intent = getIntent();
        intent.putExtra("title", getIntent().getStringExtra("title"));
        // Reads the text field again, without trimming, and returns it together with the unchanged
        // title.
        intent.putExtra("desc", mDesc_ed.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mController != null) {
            mController.detachView();
        }
        super.onDestroy();
    }
}
