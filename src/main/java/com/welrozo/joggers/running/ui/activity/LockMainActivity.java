/*
 * Shows a screen over the lock screen during a run with the elapsed time, distance and pace,
 * refreshed on each TimerEvent from the default EventBus. onCreate sets the window flags, reads
 * the status bar height, registers a receiver for close-system-dialogs broadcasts and subscribes
 * to EventBus before init wires the views; onDestroy undoes both registrations. The screen closes
 * when the lock bar is dragged near the bottom of the screen (opening HomeActivity), when the
 * layout is tapped twice within 500 ms, or when Home is pressed. Run data go from DataManager
 * through the converter into the shared viewCache, whose strings fill the three text views.
 */
package com.welrozo.joggers.running.ui.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.running.bll.converter.RunMainViewCacheConverter;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.eventbus.TimerEvent;
import com.welrozo.joggers.running.ui.viewcache.RunMainAMapViewCache;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Field;

public class LockMainActivity extends JalraBexActivity implements
        View.OnClickListener {


    /**
     * Key and reason values carried in the extra of ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, which
     * HomeWatcherReceiver compares against.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String LOG_TAG = "HomeReceiver";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";


    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    private TextView mTimer_tv;
    private TextView mDistance_tv;
    private TextView mPs_tv;
    private ImageView mLock_bar;
    private LinearLayout mLockLayout;
    private int statusBarHeight;
    /**
     * Double-tap state for onClick: isFrist true means the next tap starts a new pair, and time
     * holds the first tap's time in milliseconds.
     */
    boolean isFrist = true;
    long time ;
    int vTop ;
    private HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Reused on every showRunInfos call: the converter overwrites viewCache's strings, which are
     * read right after.
     */
    RunMainAMapViewCache viewCache = new RunMainAMapViewCache();
    RunMainViewCacheConverter converter = new RunMainViewCacheConverter();

    public static final boolean isFrount = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window appear above the keyguard, turn the screen on, and dismiss a keyguard
        // that needs no credentials.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.lock_layout);
        statusBarHeight=getTopHeight();
        // Paired with unregisterReceiver in onDestroy, so a Home press can close this screen only
        // while it exists.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
        // Enables onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }
    // 通过反射读取系统状态栏高度，失败时返回0
    private int getTopHeight(){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0,sbar=0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
    private void init(){
        mTimer_tv = (TextView) findViewById(R.id.timer_tv);
        mDistance_tv=(TextView)findViewById(R.id.distance_tv);
        mPs_tv=(TextView)findViewById(R.id.ps_tv);
        mLock_bar=(ImageView)findViewById(R.id.lock_bar);
        mLockLayout=(LinearLayout)findViewById(R.id.lock_layout);

        mLockLayout.setOnClickListener(this);

        Typeface mFontFace = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Condensed Bold.ttf");
        mTimer_tv.setTypeface(mFontFace);
        mDistance_tv.setTypeface(mFontFace);
        mPs_tv.setTypeface(mFontFace);

        // 打开时先显示本次跑步已有的数据，之后每秒随TimerEvent刷新
        showRunInfos();

        // mTop and mBottom are captured on the first ACTION_DOWN only (guarded by bool), so they
        // keep the bar's resting position even after v.layout has moved it; every drag offset is
        // measured from there.
        mLock_bar.setOnTouchListener(new View.OnTouchListener() {
            private float x, x1, x2, y, y1, y2;
            int tempY ;
            private int mx, my;
            boolean bool = false;
            private int mTop;
            private int moveTop;
            private int mBottom;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        // Raw screen coordinates of the press; the drag offset is the raw finger
                        // movement since this point.
                        x1 = event.getRawX();
                        y1 = event.getRawY();
                        if (!bool) {
                            mTop = v.getTop();

                            mBottom = v.getBottom();
                            bool = true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mx = (int) (event.getRawX() - x);
                        my = (int) (event.getRawY() - y);

                        x2 = event.getRawX();
                        y2 = event.getRawY();
                        if(v.getBottom() <= HuRunUtils.getPingMuHeight(LockMainActivity.this)){
                        }
                        moveTop = v.getTop();
                        if (moveTop - mTop > -600
                                && (HuRunUtils.getPingMuHeight(LockMainActivity.this) - (v.getHeight()+moveTop+statusBarHeight)) > 0) {
                        }
                        // 按手指拖动的垂直距离移动控件，向上最多300像素
                        tempY = (int)( y2 - y1);
                        // When the bar is already below its rest and the finger offset exceeds the
                        // room below the original bottom, the previous offset is kept. Example:
                        // screen height 1920, mBottom 1600, bar bottom now 1900, finger moved 400
                        // down; 400 > 320, so tempY becomes 1900 - 1600 = 300.
                        if (v.getBottom() > mBottom && tempY >HuRunUtils.getPingMuHeight(LockMainActivity.this) - mBottom ) {
                            tempY = v.getBottom() -mBottom;
                        }
                        // Example: a finger moved 450 px up gives -450, clamped to -300.
                        if(tempY<-300){
                            tempY = -300;
                        }
                        // Moves the bar to mTop + tempY, keeping its left edge, width and height.
                        v.layout(v.getLeft(), (tempY + mTop), v.getWidth()
                                + v.getLeft(), (tempY + mTop) + v.getHeight());


                        break;
                    case MotionEvent.ACTION_UP:
                        // 拖到屏幕底部时解锁并回到首页
                        if (v.getBottom() > (HuRunUtils.getPingMuHeight(LockMainActivity.this)-statusBarHeight)) {
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // Whether or not the screen closed, the bar snaps back to its resting top.
                        v.layout(v.getLeft(), mTop,
                                v.getWidth() + v.getLeft(), mTop + v.getHeight());
                        break;
                }

                // Consuming every event keeps MOVE and UP events coming to this listener for the
                // whole drag.
                return true;
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHomeKeyReceiver != null){
            unregisterReceiver(mHomeKeyReceiver);
          
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        if(v==mLockLayout){
            // First tap stores the time; a second tap within 500 ms closes the screen, a slower
            // one resets so the next tap starts a new pair. Example: taps at 0 and 400 ms close;
            // taps at 0 and 700 ms do not, and a tap at 900 ms starts over.
            if(isFrist){
                time=System.currentTimeMillis();
                isFrist=false;
            } else {
                if(System.currentTimeMillis()-time<=500){
                    finish();

                } else {
                    isFrist=true;
                }

            }
        }
    }

    /**
     * 屏蔽返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Subscribe
    public void onEventMainThread(TimerEvent e) {
        showRunInfos();
    }

    private void showRunInfos() {
        // The converter reads the current run's recoveryModel and writes the time, speed and
        // distance strings into viewCache; speedStr is shown in mPs_tv.
        converter.convertRunInfos(DataManager.getInstance().getRunningData().recoveryModel, viewCache);
        mTimer_tv.setText(viewCache.timeStr);
        mPs_tv.setText(viewCache.speedStr);
        mDistance_tv.setText(viewCache.distanceStr);

    }

    /**
     * Finishes the outer activity when the broadcast reason is the Home key; the other reasons are
     * recognized but change nothing.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {



        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                //表示按了home键,程序到了后台
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    LockMainActivity.this.finish();

                }
                else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    //表示长按home键,显示最近使用的程序列表

                }
                else if(SYSTEM_DIALOG_REASON_LOCK.equals(reason)){
                    //锁屏

                }
                else if(SYSTEM_DIALOG_REASON_ASSIST.equals(reason)){
                    //samsung 长按Home键

                }

            }
        }
    }

}
