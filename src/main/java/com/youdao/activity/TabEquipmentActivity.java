/*
 * Shows two fragment pages, EquipMyWantFragment and EquipMyHasFragment, in a pager under a two-tab
 * header with a sliding indicator, but only when a stored "token" exists. Without one, an
 * EmptyParams event is posted and the activity finishes. Otherwise initView wires the title bar,
 * the tab labels and the pager. Pager scrolling drives the indicator, page selection recolors the
 * labels, and tab clicks move the pager.
 */
package com.youdao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EmptyParams;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.banner.MyViewPager;
import com.jalrabex.view.ScllorTabView;
import com.youdao.R;
import com.youdao.adapter.TabEquipmentPagerAdapter;
import com.youdao.fragments.EquipMyHasFragment;
import com.youdao.fragments.EquipMyWantFragment;

import de.greenrobot.event.EventBus;

/**
 * 功能描述：个人装备页
 */
public class TabEquipmentActivity extends JalraBexActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private MyViewPager mPager;
    private TabEquipmentPagerAdapter mPagerAdapter;
    private ScllorTabView mScllorTab;
    private TextView mTabWantTxt, mTabHasTxt;
    private RelativeLayout scllor_layout;
    
    private ImageView layout_title_gohome;
    private TextView layout_title_text;
    
    /**
     * The array index fixes the page order: 0 is the want page and 1 is the has page, matching the
     * label handling in onClick and onPageSelected.
     */
    private BaseFragment[] pagerFragments = new BaseFragment[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a token nothing is laid out. The event goes to whatever EventBus subscribers are
        // registered, and the screen closes.
        if(HuRunUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))){
            EventBus.getDefault().post(new EmptyParams());
            finish();
        }else{
            pagerFragments[0] = new EquipMyWantFragment();
            pagerFragments[1] = new EquipMyHasFragment();
            
            initView();
        }
    }
    
    private void initView() {
        setContentView(R.layout.tab_equipment_layout);
        scllor_layout = (RelativeLayout)findViewById(R.id.scllor_layout);
        
        layout_title_gohome = (ImageView)findViewById(R.id.layout_title_gohome);
        layout_title_gohome.setVisibility(View.VISIBLE);
        layout_title_gohome.setImageResource(R.drawable.btn_goback);
        layout_title_text = (TextView)findViewById(R.id.layout_title_text);
        layout_title_text.setText(getString(R.string.tab_equip_title));
        layout_title_gohome.setOnClickListener(this);
        
        mPager = (MyViewPager)findViewById(R.id.tab_equip_pager);
        
        mScllorTab = (ScllorTabView) findViewById(R.id.scllor_tab_equip);
        mTabWantTxt = (TextView) findViewById(R.id.tab_my_want);
        mTabHasTxt = (TextView) findViewById(R.id.tab_my_has);
        
        mTabWantTxt.setOnClickListener(this);
        mTabHasTxt.setOnClickListener(this);
        
        // The adapter receives the array filled in onCreate, so both slots must be set before this
        // runs.
        mPagerAdapter = new TabEquipmentPagerAdapter(getSupportFragmentManager(), pagerFragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Colors and the tab count are reapplied on every resume, before the indicator position is
        // set.
        initScllorTab();
        
        // Brings the indicator back in line with the page the pager kept. For example, when
        // returning with page 1 showing, the indicator is moved to tab 1.
        if (mPager.getCurrentItem() == 0) {
            mScllorTab.setCurrentTab(0);
            mScllorTab.setScrollOffset(0, 0);
        } else if(mPager.getCurrentItem() == 1) {
            mScllorTab.setScrollOffset(1, 1);
            mScllorTab.setCurrentTab(1);
        }
    }
    
    private void initScllorTab() {
        mScllorTab.setColors(Color.parseColor("#3bb7d9"), Color.parseColor("#3bb7d9"));
        mScllorTab.setTabCount(2);
    }
    
    @Override
    public void onClick(View v) {
        // Tab labels only switch the pager page; label colors and the indicator then follow
        // through the page-change callbacks.
        switch (v.getId()) {
        case R.id.tab_my_want:
                mPager.setCurrentItem(0);
            break;
        case R.id.tab_my_has:
                mPager.setCurrentItem(1);
            break;
        default:
            break;
        }
        // The back arrow is matched by reference rather than by id, after the switch.
        if(v == layout_title_gohome){
            finish();
        }
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Passes the pager's page index and fractional offset straight through, so the indicator
        // slides while the user drags between the two pages.
        mScllorTab.setScrollOffset(arg0, arg1);
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }
    
    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            // The selected page's label gets #3bb7d9 and the other gets #adadb3. Positions other
            // than 0 and 1 leave both colors unchanged.
            mTabWantTxt.setTextColor(Color.parseColor("#3bb7d9"));
            mTabHasTxt.setTextColor(Color.parseColor("#adadb3"));
            break;
        case 1:
            mTabWantTxt.setTextColor(Color.parseColor("#adadb3"));
            mTabHasTxt.setTextColor(Color.parseColor("#3bb7d9"));
            break;
        }
    }
}
