/*
 * Shows the user's orders as three swipeable pages, each an OrderListFragment, under a title bar.
 * onCreate binds the views, builds the fragments in the same order as titles, and gives both to
 * MyPagerAdapter. BGAFixedIndicator is then bound to the pager with initData, and its page-change
 * listener calls sendUmeng with a tab-specific tag for each page. The title's right-hand text
 * opens ConsigneeManageActivity, and the left icon closes this screen.
 */
package com.welrozo.joggers.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.OrderListFragment;
import com.jalrabex.activity.JalraBexActivity;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrderlistActivity extends JalraBexActivity implements View.OnClickListener {
    /**
     * Holds this activity so listener callbacks and intents can use it as their Context.
     */
    private Context mContext;
    private ImageView layout_title_gohome;
    private TextView layout_title_text, layout_title_ok;

    private ViewPager mPager;
    private BGAFixedIndicator mIndicator;
    /**
     * Index i labels fragment i; the adapter takes its page count from this array's length, so it
     * needs exactly as many entries as the fragment list.
     */
    String[] titles = new String[]{"全部", "待付款", "待收货"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_orderlist_layout);

        //标题
        layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
        layout_title_text = (TextView) findViewById(R.id.layout_title_text);
        layout_title_ok = (TextView) findViewById(R.id.layout_title_ok);

        //ViewPager
        mIndicator = (BGAFixedIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.viewpager);

        //标题
        layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
        layout_title_text.setText("我的订单");
        layout_title_ok.setText("地址管理");
        layout_title_ok.setVisibility(View.VISIBLE);
        layout_title_gohome.setOnClickListener(this);
        layout_title_ok.setOnClickListener(this);

        //初始化fragemnts
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each fragment gets its page index as a string argument, in the same order as titles.
        OrderListFragment fragemnt1 = OrderListFragment.newInstance("0");
        OrderListFragment fragment2 = OrderListFragment.newInstance("1");
        OrderListFragment fragment3 = OrderListFragment.newInstance("2");
        fragments.add(fragemnt1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        //设置缓存的页面数
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // Positions 0, 1 and 2 each call sendUmeng with their own tag; any other position sends
        // nothing.
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        sendUmeng(mContext, "Order73", "myOrder", "tabAllOrderaBatten");
                        break;
                    case 1:
                        sendUmeng(mContext, "Order73", "myOrder", "tabUnpaidBatten");
                        break;
                    case 2:
                        sendUmeng(mContext, "Order73", "myOrder", "tabReceivingButten");
                        break;
                }
            }
        });
        // Binds the indicator to the pager with page 0 selected.
        mIndicator.initData(0, mPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_gohome:
                sendUmeng(mContext, "Order73", "myOrder", "tabMyOrderBack");
                finish();
                break;
            case R.id.layout_title_ok:
                // Opens the address screen on top without finishing this one, so going back
                // returns to the order list.
                Intent intent = new Intent(mContext, ConsigneeManageActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Serves pre-built fragments by index; FragmentPagerAdapter calls getItem only when the
     * fragment manager does not already hold a fragment for that page.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles;
        private ArrayList<Fragment> mFragments;

        public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> mFragments) {
            super(fm);
            this.mTitles = titles;
            this.mFragments = mFragments;
        }

        @Override
        public int getCount() {
            // If titles were longer than the fragment list, getItem would throw
            // IndexOutOfBoundsException for the extra pages.
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
