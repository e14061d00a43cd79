/*
 * Lets the user enter a week or month mileage target, checks the typed text on each change and
 * posts it to the matching RunDataApi call. The flag extra picks the mode: only the exact string
 * month means month, and everything else is treated as week. It decides the hint, the upper limit,
 * the analytics labels and the endpoint. The text watcher keeps isCanSave and the save button in
 * step with the input, and the save click reads isCanSave. A server status of 1 ends the screen
 * with RESULT_OK and an intent carrying target and flag back to the caller.
 */
package com.welrozo.joggers.runanalysis.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.runapi.RunDataApi;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.youdao.dal.model.IsSuccessResultModel;

public class SetTargetActivity extends JalraBexActivity implements View.OnClickListener {

    /**
     * Handle of the request in flight. Each new save cancels it, if still live, before starting
     * another.
     */
    HttpRequestHandle requestHandle;
    TextView tv_save, error_label, tip_label;
    /**
     * Existing target passed in by the caller. It may be a decimal string, which initView
     * truncates to an int.
     */
    String targetMileage;
    ImageView iv_goback;
    EditText personal_edit;
    /**
     * Set from the intent in onCreate, so it is null if the extra is missing, and a null flag
     * takes every week branch.
     */
    String flag = "";
    /**
     * Defaults to true when the extra is absent.
     */
    boolean canSetTarget;
    /**
     * Save gate, written by the text watcher and left false when an existing target makes the
     * field read-only. It stays false until the user types.
     */
    boolean isCanSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null) {
            flag = this.getIntent().getStringExtra("flag");
            canSetTarget = this.getIntent().getBooleanExtra("canSetTarget", true);
            targetMileage = this.getIntent().getStringExtra("target");
        }
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_rdanalysistargetsetup);
        iv_goback = (ImageView) this.findViewById(R.id.iv_goback);
        tv_save = (TextView) this.findViewById(R.id.tv_save);
        personal_edit = (EditText) this.findViewById(R.id.personal_edit);
        error_label = (TextView) this.findViewById(R.id.error_label);
        error_label.setVisibility(View.GONE);
        tip_label = (TextView) this.findViewById(R.id.tip_label);
        iv_goback.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // The hint states the limit the text watcher enforces: 3000 for month, 700 for week.
        if ("month".equals(flag)) {
            personal_edit.setHint("只能输入小于3000的整数");
        } else {
            personal_edit.setHint("只能输入小于700的整数");
        }
        
        if (canSetTarget) {
            
            // Double parsing accepts decimals and the cast truncates. 12.5 becomes 12 and locks
            // the field, while 0.5 becomes 0 and leaves it editable.
            int mileage = 0;
            if (!TextUtils.isEmpty(targetMileage)) {
                mileage = (int) Double.parseDouble(targetMileage);
            }
            
            // An existing positive target is shown read-only
            if (mileage > 0) {
                personal_edit.setText(targetMileage);
                personal_edit.setInputType(InputType.TYPE_NULL);
                personal_edit.setTextColor(Color.parseColor("#8E918F"));
                personal_edit.setEnabled(false);
                isCanSave = false;
            }
        }

        // Registered after setText, so the prefilled target does not run validation and isCanSave
        // stays false.
        personal_edit.addTextChangedListener(mTextWatcher);
    }

    /**
     * Starts with request code 1, which RunAnalysisActivity's onActivityResult checks for.
     * onCreate reads the three extras back.
     */
    public static void goToSetupTarget(Activity activity, String flag, boolean canSetTarget, String target) {
        Intent intent = new Intent(activity, SetTargetActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("canSetTarget", canSetTarget);
        intent.putExtra("target", target);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_goback:
            if ("month".equals(flag)){
                AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "monthgoal", "back");
            } else {
                AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "weekgoal", "back");
            }
            this.finish();
            break;
        case R.id.tv_save:
            // When nothing valid is pending, including an empty or locked field, save just closes
            // the screen without setting a result, so the caller receives RESULT_CANCELED.
            if (isCanSave) {
                final String target = personal_edit.getText().toString();
                // Paired with loadDataComplete in both the success and failure callbacks.
                loadDataStarted();
                if ("month".equals(flag)) {
                    AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "monthgoal", "save");
                    setUpMonthTarget(target);
                } else {
                    AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "weekgoal", "save");
                    setUpWeekTarget(target);
                }
            } else {
                this.finish();
            }
            break;
        default:
            break;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enabled first, then disabled again below only for rejected input. Empty text leaves
            // it enabled, so a tap then just closes the screen.
            tv_save.setEnabled(true);
            String str = s.toString();
            if (str == null || "".equals(str)) {
                error_label.setVisibility(View.GONE);
                tip_label.setVisibility(View.VISIBLE);
                isCanSave = false;
                return;
            }
            try {
                // Text Integer.parseInt rejects, such as a value beyond int range, is logged and
                // treated as a rejected value.
                int value = Integer.parseInt(str);
                isCanSave = true;
                // Leading zeros are refused even when the number is in range. 0250 parses to 250
                // but starts with 0, so it is rejected, as is 0 itself.
                if (value == 0 || str.startsWith("0")) {
                    isCanSave = false;
                }
                // Limits are inclusive: month accepts 3000 but not 3001, and week accepts 700 but
                // not 701.
                if ("month".equals(flag)) {
                    if (value > 3000) {
                        isCanSave = false;
                    }
                } else {
                    if (value > 700) {
                        isCanSave = false;
                    }
                }
                // Rejected input disables save and swaps the tip for the error label; accepted
                // input shows the tip again.
                if (!isCanSave) {
                    tv_save.setEnabled(false);
                    error_label.setVisibility(View.VISIBLE);
                    tip_label.setVisibility(View.GONE);
                } else {
                    error_label.setVisibility(View.GONE);
                    tip_label.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                AppLog.error("error", e.toString());
                // For example, 12.5 fails to parse and gets the same rejected state as an
                // out-of-range number.
                isCanSave = false;
                tv_save.setEnabled(false);
                error_label.setVisibility(View.VISIBLE);
                tip_label.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Cancels any earlier request still live, then posts the week target. The callback keeps the
     * target string so it can return it to the caller.
     */
    private void setUpWeekTarget(final String target) {
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        requestHandle = new RunDataApi().postTargetByWeek(target, new DefaultHttpCallback<IsSuccessResultModel>() {

            @Override
            public void onSuccess(String responseString, IsSuccessResultModel resultModel, String url, boolean networkChange) {
                // Work is routed through handleSuccess, which runs the base onSuccess first.
                handleSuccess(responseString, resultModel, url, networkChange);
            }

            // Closes the loading state before checking the result. Status 1 counts as success: a
            // toast, then RESULT_OK with target and flag under the keys RunAnalysisActivity reads,
            // then finish. Any other status, or no result entity, shows the failure toast and
            // keeps the screen open for another try.
            public void handleSuccess(String responseString, IsSuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                loadDataComplete();
                IsSuccessEntity status = resultModel.getResult();
                if (status != null && "1".equals(status.status)) {
                    showToast("目标设置成功");
                    Intent intent = new Intent();
                    intent.putExtra("target", target);
                    intent.putExtra("flag", flag);
                    setResult(RESULT_OK, intent);
                    SetTargetActivity.this.finish();
                } else {
                    showToast("目标设置失败,请重试");
                }
                AppLog.info("QQ", "setTargetByWeek onSuccess " + resultModel.status.msg + " " + responseString);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                showToast("目标设置失败,请重试");
                loadDataComplete();
            }

        });
    }

    /**
     * Same flow as setUpWeekTarget, posting through postTargetByMonth instead.
     */
    private void setUpMonthTarget(final String target) {
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        requestHandle = new RunDataApi().postTargetByMonth(target, new DefaultHttpCallback<IsSuccessResultModel>() {

            @Override
            public void onSuccess(String responseString, IsSuccessResultModel resultModel, String url, boolean networkChange) {
                handleSuccess(responseString, resultModel, url, networkChange);
            }

            public void handleSuccess(String responseString, IsSuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                loadDataComplete();
                IsSuccessEntity status = resultModel.getResult();
                // On success the returned flag is month, so RunAnalysisActivity updates its month
                // fragment.
                if (status != null && "1".equals(status.status)) {
                    showToast("目标设置成功");
                    Intent intent = new Intent();
                    intent.putExtra("target", target);
                    intent.putExtra("flag", flag);
                    setResult(RESULT_OK, intent);
                    SetTargetActivity.this.finish();
                } else {
                    showToast("目标设置失败,请重试");
                }
                AppLog.info("QQ", "setTargetByMonth onSuccess " + resultModel.status.msg + " " + responseString);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                showToast("目标设置失败,请重试");
                loadDataComplete();
            }
        });
    }

}
