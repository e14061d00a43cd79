/*
 * Collects a short reason for joining a group and submits it as a join request. The reason field
 * is prefilled from the stored nickname, and the TextWatcher caps its length at 60 characters
 * while a counter shows how many remain. Submitting calls GroupsInfoController.applyJoinGroup. A
 * successful reply broadcasts group_verify_suc with the group id, list position, apply status and
 * type, returns the same intent as the result, and closes the screen.
 */
package com.welrozo.joggers.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class ApplyGroupAuthActivity extends JalraBexActivity implements View.OnClickListener,
        IGroupsInfoView {
    private TextView tv_signnum;
    private EditText ed_usersignature;
    private TextView tv_title;
    private TextView tv_save;
    private LinearLayout mBack_layout;

    /**
     * Maximum reason length; afterTextChanged subtracts the current length from it to drive the
     * counter.
     */
    private int number = 60;
    /**
     * Used only for the counter's starting text in initData; from then on the watcher uses number.
     */
    private int numberafter = 60;
    private String gid;
    private int position;
    private GroupsInfoController mController;
    /**
     * initData overwrites this default with the type extra, which is null when the extra is
     * missing.
     */
    private String gType="1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mysignature);
        tv_signnum = (TextView) this.findViewById(R.id.my_signnum);
        ed_usersignature = (EditText) this.findViewById(R.id.my_usersignature);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_save = (TextView) this.findViewById(R.id.tv_save);
        mBack_layout = (LinearLayout) this.findViewById(R.id.mysign_goback);
        tv_title.setText("申请验证");
        tv_save.setText("提交");

        tv_save.setOnClickListener(this);
        mBack_layout.setOnClickListener(this);

        initData();
    }

    private void initData() {
        tv_signnum.setText("" + numberafter);
        ed_usersignature.setHint("请填写加入群的理由");
        ed_usersignature.addTextChangedListener(textWatcher);
        if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("nickname", ""))) {
            // Setting the text here fires the watcher added just above, so the prefilled reason is
            // counted and cut like typed text.
            ed_usersignature.setText(getString(R.string.group_auth_default, MySharedPreferencesMgr.getString("nickname", "")));
        }
        gid = getIntent().getStringExtra("gid");
        position = getIntent().getIntExtra("position", 0);
        gType= getIntent().getStringExtra("type");
        mController = new GroupsInfoController(this);
    }


    /**
     * EnditText限制输入
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int st, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int st, int before, int count) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int editValue = s.toString().length();

            // Goes negative briefly when the text is too long; the branch below then resets it to
            // 0.
            tv_signnum.setText("" + (number - editValue));

            // 限制为number个字符.
            if (editValue > number) {

                StringBuffer newStr = new StringBuffer();
                int n = 0;
                for (int i = 0; i < s.toString().length(); i++) {
                    // Each char becomes a one-character string, so n counts chars and the loop
                    // keeps the first 60: for 65 chars it appends 60 and stops when n reaches 61.
                    n += String.valueOf(s.toString().charAt(i))
                            .length();
                    if (n > number) {
                        break;
                    }

                    newStr.append(s.toString().charAt(i));
                }
                tv_signnum.setText("0");
                // This setText fires afterTextChanged again, but the text is now 60 long, so the
                // branch is skipped and the counter shows 60 - 60 = 0.
                ed_usersignature.setText(newStr.toString());
                // Moves the cursor to the end of the shortened text.
                ed_usersignature.setSelection(newStr.length());
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mBack_layout) {
            finish();
        } else if (v == tv_save) {
            String msg = ed_usersignature.getText().toString();

            // The reason is sent as typed, without trimming, once it passes this check.
            if( HuRunUtils.isEmpty(msg)){
                showToast("请确认填写了申请理由");
            }else {
                mController.applyJoinGroup(gid,msg);
            }
        }
    }

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse respData) {

        // Only responses to request code 88 are handled; a reply that is not a GroupApplyResponse
        // counts as a failure.
        if(requestCode == 88){
            GroupApplyResponse applyResponse = null;
            if( respData instanceof GroupApplyResponse){
                applyResponse = (GroupApplyResponse)respData;
            }

            if( applyResponse == null){
                showToast("申请失败,请重试");
            }else{
                showToast("申请成功,等待验证");
                Intent intent = new Intent();
                intent.putExtra("gid", gid);
                intent.putExtra("position", position);
                // The same intent serves as both the broadcast and the activity result, so
                // receivers and the caller get identical extras.
                intent.putExtra("status", applyResponse.getApplyStatus());
                intent.putExtra("type",gType);
                intent.setAction("group_verify_suc");
                sendBroadcast(intent);

                setResult(Activity.RESULT_OK, intent);

                finish();
            }


        }
    }

    @Override
    public void errorMsg(int flag, int statusGroup, Throwable error, String str, int requestCode) {
        // On any failure, shows the message string from the controller and closes without setting
        // a result.
        showToast(str);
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
