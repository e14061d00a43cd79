/*
 * Full-screen popup that pages through one or more medals, showing the image, name, description
 * and time of the current one. onCreate reads the "isGet" flag and the "ids" array from the
 * intent, turns the ids into MedalEntity objects and closes itself right away when that gives
 * nothing. Otherwise initPages creates one ImageView per medal, the pager adapter loads each image
 * as its page is created, and the page listener updates the text views as the user swipes. The
 * earned flag picks both the coloured or grey background and, for built-in medals, the local image
 * variant.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.MedalEntity;
import com.jalrabex.utils.ConverseMedalMuseum;
import com.jalrabex.utils.HuRunUtils;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MedalPopuwindowActivity extends JalraBexActivity {
    /**
     * 显示medal
     */
    private ViewPager pager;
    /**
     * pager中的adapter
     */
    private MedalPagerAdapter pagerAdapter;
    /**
     * viewPager的pagerView
     */
    private List<View> pageViews;
    /**
     * 弹出勋章页面的弹息描述
     */
    private TextView modelText;

    /**
     * Medals shown, one page each; built from the intent ids and never changed afterwards.
     */
    private LinkedList<MedalEntity> medals;
    /**
     * 勋章名称
     */
    private TextView descText;

    String medalIds[];

    private RelativeLayout backgroundLayout;

    private TextView showTimeText;

    /**
     * Earned state from the caller; defaults to true when the extra is missing.
     */
    boolean isGot = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isImmerse = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_medalpopuwindow);
        /**初始化pager*/
        pager = (ViewPager) findViewById(R.id.medalpages);
        setOnClickListener(R.id.popdiy_colse);
        /**弹息勋章描述*/
        modelText = (TextView) findViewById(R.id.popdiy_model);
        descText = (TextView) findViewById(R.id.desc_text);

        showTimeText = (TextView) findViewById(R.id.medal_showtime);

        backgroundLayout = (RelativeLayout) findViewById(R.id.popdiy_layout);

        if (getIntent() != null) {
            isGot = getIntent().getBooleanExtra("isGet", true);
            medalIds = getIntent().getStringArrayExtra("ids");
            // With no ids, medals stays null and the check below closes the popup before any page
            // is built.
            if (medalIds != null && medalIds.length > 0) {
                ConverseMedalMuseum museum = new ConverseMedalMuseum(MedalPopuwindowActivity.this);
                medals = museum.converseMlist(medalIds);
            }
        } else {
            isGot = true;
        }
        if (isGot) {
            backgroundLayout.setBackgroundResource(R.drawable.bg_medal_label);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg_medal_label_gray);
        }
        if (medals != null && medals.size() > 0) {
            initPages();
        } else {
            finish();
        }
    }

    /**
     * 填充ViewPager
     */
    private void initPages() {
        // One ImageView is created per medal up front; the adapter hands out and removes these
        // same views by position instead of inflating new ones.
        pageViews = new ArrayList<View>();
        for (int i = 0; i < medals.size(); i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(mImageView);
        }
        pagerAdapter = new MedalPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        // The page listener is only called when the user changes page, so the first medal's text
        // is filled in here.
        MedalEntity mEntity = medals.get(0);

        String medalinfo = "";
        if (mEntity != null) {
            if (HuRunUtils.isNotEmpty(mEntity.medalword)) {
                // Turns literal backslash-n sequences from the medal word into real line breaks,
                // so "Run\\nFar" shows as two lines.
                medalinfo = mEntity.medalword.replace("\\n", "\n");
            }

            modelText.setText(medalinfo);
            descText.setText(mEntity.medalname);
            showTimeText.setText(mEntity.medaltime);
        }
    }


    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            MedalEntity mEntity = medals.get(arg0);
            if (mEntity != null) {
                String medalinfo = "";
                if (mEntity.medalword != null && mEntity.medalword.length() > 0) {
                    medalinfo = mEntity.medalword.replace("\\n", "\n");
                }
                modelText.setText(medalinfo);
                descText.setText(medals.get(arg0).medalname);
                showTimeText.setText(mEntity.medaltime);
            }
        }

    }

    /**
     * 装ViewPager中的图片
     */
    class MedalPagerAdapter extends PagerAdapter {
        private Context context;
        LayoutInflater inflater;

        public MedalPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return medals.size();// 页卡的个数即是medal的个数
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return 1 + "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView dimageView = (ImageView) pageViews.get(position);

            // A medaliscm of 1 loads a remote PNG named after the medal id; any other value shows
            // a local drawable picked by id and by the earned flag. Both use the same placeholder
            // while loading.
            int medalType = medals.get(position).medaliscm;

            int medalId = medals.get(position).medalid;
            String url = medals.get(position).medaliconurl;

            int resuourceId = medals.get(position).medalurl;
            if (medalType == 1) {
                ImageLoader.with(context)
                             .load("http://medals.example/static/backend/medal/" + medalId + ".png")  // 图片地址
                             .placeholder(R.drawable.medal_zwf)
                             .into(dimageView);
            } else {
                int resource = new ConverseMedalMuseum(MedalPopuwindowActivity.this).convertDrawableRes(medals.get(position).medalid,isGot);
                ImageLoader.with(context)
                             .load(resource).placeholder(R.drawable.medal_zwf)
                             .into(dimageView);
            }


            container.addView(dimageView);

            return dimageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the cached view for this position so instantiateItem can add it to the
            // pager again later.
            container.removeView(pageViews.get(position));
        }
    }

    @Override
    public void treatClickEvent(int actionId) {
        super.treatClickEvent(actionId);

        switch (actionId) {

            case R.id.popdiy_colse:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return false;
    }

}
