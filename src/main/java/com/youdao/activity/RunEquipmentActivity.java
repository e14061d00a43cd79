/*
 * Shows the gear home web page beneath a custom title bar inflated into the inherited top layout;
 * the page address is read from shared preferences. The back button finishes the activity. The
 * test and search buttons each log an analytics event and open their screens, passing the same
 * address as "main_url".
 */
package com.youdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.UrlSecretUtils;
import com.youdao.R;

import java.util.ArrayList;
import java.util.List;

public class RunEquipmentActivity extends HupuWebActivity implements View.OnClickListener {
    private Context mContext;

    private List<String> mLoadedList = new ArrayList<String>();

    public static void gotoRunEquipmentActivity(Context mContext, String broadId) {
        Intent mIntent = new Intent(mContext, RunEquipmentActivity.class);
        mIntent.putExtra("boardidtoname", broadId);
        mContext.startActivity(mIntent);
    }

    private TextView mSearchBtn;
    private TextView mTestBtn;
    private ImageView layout_title_gohome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The home address comes from the "gearHomeUrl" preference, or an empty string when unset;
        // loadUrl signs it with the device id before loading it.
        mUrl = MySharedPreferencesMgr.getString("gearHomeUrl", "");

    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        // With a non-null root, inflate attaches the layout to mTopLayout and returns mTopLayout,
        // so the lookups below search the whole top bar.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_equipment_index, mTopLayout);
        layout_title_gohome = (ImageView) mView.findViewById(R.id.layout_title_gohome);
        mSearchBtn = (TextView) mView.findViewById(R.id.search_btn);
        layout_title_gohome.setImageResource(R.drawable.btn_goback);
        layout_title_gohome.setOnClickListener(this);

        mTestBtn = (TextView) mView.findViewById(R.id.btn_test);
        mTestBtn.setOnClickListener(this);

        mSearchBtn.setOnClickListener(this);
    }


    /**
     * Titles passed in through this call are ignored here.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setBackVisible(int visible) {
        layout_title_gohome.setVisibility(visible);
    }

    @Override
    public void setCloseVisible(int visible) {

    }

    @Override
    public void setShareVisible(int visible) {

    }

    @Override
    protected void onResume() {
        System.gc();
        super.onResume();
        // Reset after super.onResume so the inherited refresh flag is false each time the screen
        // resumes.
        isNeedRefresh = false;
    }

    @Override
    public void loadUrl() {
        mWebView.loadUrl(UrlSecretUtils.initSecret(mUrl, mDeviceId));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_title_gohome) {
            finish();
        } else if (id == R.id.btn_test) {
            sendUmeng(this, "Gear", "GearHome", "gearShoeTools");
            Intent mTestIntent = new Intent(mContext, EquipmentTestActivity.class);
            mTestIntent.putExtra("main_url", mUrl);
            startActivity(mTestIntent);
        } else if (id == R.id.search_btn) {
            sendUmeng(this, "Gear", "GearHome", "gearSearch");
            // No indexFlag is added, so EquipSearch2Activity reads 0: the drawer stays unlocked
            // and no brand id is pre-saved.
            Intent mSearchIntent = new Intent(mContext, EquipSearch2Activity.class);
            mSearchIntent.putExtra("main_url", mUrl);
            startActivity(mSearchIntent);
        }
    }


}
