/*
 * Hosts the equipment search list fragment beside a right-hand filter drawer holding four filter
 * rows: score, year, price and brand. onCreate reads the launch extras and forwards them to the
 * fragment, then asks the controller for the filter attributes, which arrive in onSucess and
 * populate the rows. Pressing OK stores each row's value in the shared EquipManager under slots 0
 * to 3 and asks the fragment to reload with those filters. Cancel closes the drawer and reloads
 * the rows, and onDestroy clears the manager's saved data.
 */
package com.youdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.EquipmentTestEntity;
import com.jalrabex.domain.GearAttr;
import com.jalrabex.packet.BaseJoggersResponse;
import com.youdao.R;
import com.youdao.controller.EquipSearchController;
import com.youdao.fragments.EquipSearchFragment;
import com.youdao.manager.EquipManager;
import com.youdao.packet.GearAttrJoggersResponse;
import com.youdao.view.Screening2Layout;
import com.youdao.view.callback.ISearchView;

import java.util.List;

//筛选确定抽屉
public class EquipSearch2Activity extends JalraBexActivity implements View.OnClickListener, ISearchView {

    private EquipSearchFragment fragment;

    /**
     * DrawerLayoutStateListener sets this true when the right drawer finishes opening and false
     * when it closes.
     */
    private boolean isDirection_right = false;
    private TextView mCancel_btn;
    private TextView mOk_btn;
    private Screening2Layout mScoreLayout;
    private Screening2Layout mYearLayout;
    private Screening2Layout mPriceLayout;

    private Screening2Layout mBrandLayot;
    private EquipmentTestEntity testEntity;
    private EquipManager manager;
    private LinearLayout right_drawer;
    private String mMainUrl;
    private DrawerLayout mDrawerLayout;
    /**
     * Drawer width, measured in tenths of the screen width.
     */
    private static final int MIX = 9;


    /**
     * Launch mode taken from the "indexFlag" extra, or 0 when that extra is absent. Mode 1
     * pre-stores indexSearchId in the brand slot, and mode 2 locks the drawer closed.
     */
    private int indexFlag = 0;

    public static void goEquipSearch2Activity(Context mContext, int flag) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, EquipSearch2Activity.class);
        mIntent.putExtra("indexFlag", flag);
        mContext.startActivity(mIntent);
    }

    private String indexSearchId = "";
    private EquipSearchController mController;
    private String titleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equip_search2);
        manager = EquipManager.getInstance();
        mMainUrl = getIntent().getStringExtra("main_url");
        indexSearchId = getIntent().getStringExtra("indexSearchId");
        // A null or empty extra becomes "" so the fragment always receives a non-null id.
        if (TextUtils.isEmpty(indexSearchId)) {
            indexSearchId = "";
        }
        indexFlag = getIntent().getIntExtra("indexFlag", 0);

        testEntity = (EquipmentTestEntity) getIntent().getSerializableExtra("test_entity");
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        right_drawer = (LinearLayout) findViewById(R.id.right_drawer);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = right_drawer.getLayoutParams();
        // Dividing first drops the remainder, so for example a width of 1085 gives 108 * 9 = 972
        // px.
        layoutParams.width = width / 10 * MIX;
        right_drawer.setLayoutParams(layoutParams);
        initView();
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());

        if (indexFlag == 2) {
            // titleName is read only in this mode and must be set before selectItem puts it into
            // the fragment's arguments; in other modes it stays null.
            titleName = getIntent().getStringExtra("titleName");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        selectItem();
        if (1 == indexFlag) {
            // Stores the incoming id in slot 3, the same slot that the OK button fills from the
            // brand row.
            manager.saveData(3, indexSearchId);
        }
        // Requested last, after initView has bound the rows, because onSucess writes to them.
        mController = new EquipSearchController(this);
        mController.getGearAttrs();
    }

    /**
     * 初始化id
     */
    private void initView() {
        mScoreLayout = (Screening2Layout) findViewById(R.id.score_layout);
        mYearLayout = (Screening2Layout) findViewById(R.id.year_layout);
        mPriceLayout = (Screening2Layout) findViewById(R.id.price_layout);
        mBrandLayot = (Screening2Layout) findViewById(R.id.brand_layout);
        mCancel_btn = (TextView) findViewById(R.id.cancel_btn);
        mOk_btn = (TextView) findViewById(R.id.ok_btn);
        mCancel_btn.setOnClickListener(this);
        mOk_btn.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // EquipManager is obtained through getInstance, so its saved filter values are cleared
        // here rather than left for the next instance of this screen.
        manager.clearData();
        mScoreLayout.removeAllViews();
        mYearLayout.removeAllViews();
        mPriceLayout.removeAllViews();
        mBrandLayot.removeAllViews();
        if (mController != null) {
            mController.detachView();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {
        if (mCancel_btn == v) {
            mDrawerLayout.closeDrawers();
            mScoreLayout.loadView();
            mYearLayout.loadView();
            mPriceLayout.loadView();
            mBrandLayot.loadView();
        } else if (v == mOk_btn) {
            // The fragment's current results are cleared before it loads with the new filters.
            // Price is passed as a min/max pair rather than as its single value.
            fragment.clearData();
            // Each value goes into the slot matching the index that its row was given in onSucess.
            manager.saveData(0, mScoreLayout.getValue());
            manager.saveData(1, mYearLayout.getValue());
            manager.saveData(2, mPriceLayout.getValue());
            manager.saveData(3, mBrandLayot.getValue());
            fragment.loadScreeningData(mScoreLayout.getValue(), mYearLayout.getValue(), mPriceLayout.getMinPrice(), mPriceLayout.getMaxPrice(), mBrandLayot.getValue());
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Opens the right filter drawer from code. The OK and Cancel handlers close it.
     */
    public void openDrawers() {
        mDrawerLayout.openDrawer(right_drawer);
    }

    private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (drawerView == right_drawer) {
                isDirection_right = true;
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (drawerView == right_drawer) {
                isDirection_right = false;
            }
        }
    }

    private void selectItem() {
        fragment = new EquipSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("test_entity", testEntity);
        bundle.putString("indexSearchId", indexSearchId);
        bundle.putInt("indexFlag", indexFlag);
        bundle.putString("titleName", titleName);
        bundle.putString("main_url", mMainUrl);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The bundle takes the field values as they stand at this moment, so onCreate must set
        // them all before calling here; replace leaves a single list fragment in content_frame.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void setActivatedState(boolean activate) {

    }

    @Override
    public boolean getActivatedState() {
        // Always reports not activated, and setActivatedState ignores its argument.
        return false;
    }

    @Override
    public void onSucess(BaseJoggersResponse response, int type) {
        if (response instanceof GearAttrJoggersResponse) {
            GearAttrJoggersResponse gearAttrJoggersResponse = (GearAttrJoggersResponse) response;
            List<GearAttr> attrOut = gearAttrJoggersResponse.getAttr();
            // Null or empty attributes leave every filter row unpopulated.
            if (attrOut == null || attrOut.size() == 0) {
                return;
            }

            // Attribute i goes to row i with type i; for example, a list of two fills only score
            // and year, leaving price and brand unset.
            if (attrOut.size() > 0) {
                mScoreLayout.setData(attrOut.get(0), 0);
                mScoreLayout.loadView();
            }
            if (attrOut.size() > 1) {
                mYearLayout.setData(attrOut.get(1), 1);
                mYearLayout.loadView();
            }
            if (attrOut.size() > 2) {
                mPriceLayout.setData(attrOut.get(2), 2);
                mPriceLayout.loadView();
            }
            if (attrOut.size() > 3) {
                mBrandLayot.setData(attrOut.get(3), 3);
                mBrandLayot.loadView();
            }
            gearAttrJoggersResponse.getGearAttr("feature");
        }
    }

    @Override
    public void onLoadFail(String msg, int statusCode) {

    }


}
