/*
 * Shows posts for one tag in two pager pages, newest and hottest, each a TagPostFragment built
 * from the tag id passed in the Intent. initView finds the views and hooks up the title bar;
 * initData reads the extras and builds the pager, so it must run after initView. Leaving by the
 * back arrow or the back key either just finishes or, when need_initbefore is nonzero, first opens
 * TagsAskActivity.
 */
package com.youdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.listener.DoubleClickListener;
import com.youdao.R;
import com.youdao.ui.adapter.ShowTimePagerAdapter;
import com.youdao.ui.fragments.TagPostFragment;

import java.util.ArrayList;

public class TagListActivity extends JalraBexActivity implements
        View.OnClickListener {

    /**
     * Maps page index to fragment type: page 0 uses type 0 and page 1 uses type 2. mTitles lists
     * the tab titles in the same order.
     */
    private final int[] FRAG_TYPES = new int[] { 0, 2 };
    private String[] mTitles = null;

    private ImageView mGoBack;
    private TextView mTitle;
    private ViewPager mPager;
    private BGAFixedIndicator mIndicator;

    private String mTagId = "";
    private String mTagName = "";
    private int mNeedInit = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitles = new String[] { this.getString(R.string.showtime_tab_new),
                this.getString(R.string.showtime_tab_hot) };

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.layout_taglist);
        mGoBack = (ImageView) findViewById(R.id.layout_title_gohome);
        mTitle = (TextView) findViewById(R.id.layout_title_text);
        mTitle.setOnTouchListener(new DoubleClickListener() {

            @Override
            public void onDoubleClick() {
                // A double tap on the title broadcasts the current page's type. For example, on
                // page 1 the fragType extra is 2, so listeners can act on only that fragment.
                Intent mintent = new Intent("double_click_tagpost_top");
                mintent.putExtra("fragType",
                        FRAG_TYPES[mPager.getCurrentItem()]);
                sendBroadcast(mintent);
            }
        });
        mGoBack.setOnClickListener(this);

        mIndicator = (BGAFixedIndicator) findViewById(R.id.taglist_indicator);
        mPager = (ViewPager) findViewById(R.id.taglist_viewpager);
    }

    private void initData() {
        mTagId = getIntent().getStringExtra("tagid");
        mTagName = getIntent().getStringExtra("tagname");
        mNeedInit = getIntent().getIntExtra("need_initbefore", 0);
        mGoBack.setImageResource(R.drawable.btn_goback);
        mTitle.setText(mTagName);
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        TagPostFragment mNewFragment = TagPostFragment.newInstance(
                FRAG_TYPES[0], mTagId);
        TagPostFragment mHotFragment = TagPostFragment.newInstance(
                FRAG_TYPES[1], mTagId);

        fragmentList.add(mNewFragment);
        fragmentList.add(mHotFragment);

        // Keeps both pages alive while off screen, so switching tabs does not rebuild the
        // fragments.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new ShowTimePagerAdapter(getSupportFragmentManager(),
                mTitles, fragmentList));
        // The indicator is attached after the adapter is set and starts on page 0.
        mIndicator.initData(0, mPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_title_gohome) {
            if (mNeedInit == 0) {
                finish();
            } else {
                startActivity(new Intent(this, TagsAskActivity.class));
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN with the same exit rule as the back arrow, and the
        // method returns true. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (mNeedInit == 0) {
                finish();
            } else {
                startActivity(new Intent(this, TagsAskActivity.class));
                finish();
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
