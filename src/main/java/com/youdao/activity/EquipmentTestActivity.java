/*
 * Hosts the equipment test start screen: it fades its main layout out to open an
 * EquipmentTestDialog fragment, and fades it back in when that dialog is closed. The dialog works
 * through getEntity, getLastEntity, onCloseClick, onTestFinish and lastTestToSearch. Each resume
 * loads a saved result on a background task, but only if a preference flag and the cache file both
 * exist, and shows the last-test button if an entity loads. Finishing a test writes etEntity to
 * that file, sets the flag, then opens TestResultActivity. The two screen images are decoded into
 * a soft-reference map keyed by resource ID and recycled on destroy.
 */
package com.youdao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.EquipmentTestEntity;
import com.jalrabex.utils.FileObjectUtils;
import com.youdao.R;
import com.youdao.ui.activity.TestResultActivity;
import com.youdao.view.EquipmentTestDialog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 装备测试中心
 */
public class EquipmentTestActivity extends JalraBexActivity implements View.OnClickListener {

    private Button btn_lasttime, btn_start;
    private LinearLayout layout_main;
    private AlphaAnimation hideAnim, showAnim;
    private Context mContext;
    /**
     * etEntity collects the test in progress and is handed to the dialog through getEntity;
     * lastEntity stays null until the background read started in onResume returns a saved result.
     */
    private EquipmentTestEntity etEntity, lastEntity;//保存装备测试信息
    private ImageView title_back;
    /**
     * Read by showDialog when hideAnim starts, so each button must set it before starting the
     * fade.
     */
    private int pagerPosition = 1;//0: 查看上次测试, 1: 从第一步开始
    private FrameLayout layout_test_main;
    /**
     * Keyed by drawable resource ID; a key may map to null after releaseBitmap, which
     * setViewBitmap treats the same as a missing entry and decodes again.
     */
    private Map<Integer, SoftReference<Bitmap>> srBitmapList;//View对应的软引用图片列表
    private SoftReference<Bitmap> testIconSR, mainBGBitmap;
    private SharedPreferences mPreferences;
    /**
     * The same file name is used for the existence check in onResume and for both the read and the
     * write in SaveTestInfoTask.
     */
    private static final String SAVE_TEST_INFO_NAME = "cache_equipment_test.ca";//装备测试中心测试信息

    /**
     * 跳转到‘装备测试中心’页面
     *
     * @param context 当前Activity对象
     */
    public static void gotoEquipmentTestActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, EquipmentTestActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 生命周期方法
     * 创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化布局参数
     */
    @SuppressWarnings("ConstantConditions")
    private void initView() {
        // mContext is set first because the background task and the intents built later all use
        // it.
        mContext = this;
        setContentView(R.layout.layout_quipment_test);

        // The map and preferences are created here in onCreate, which runs before onResume, so
        // onResume can safely read mPreferences.
        srBitmapList = new HashMap<Integer, SoftReference<Bitmap>>();
        etEntity = new EquipmentTestEntity();
        mPreferences = getSharedPreferences("equipment_config", Context.MODE_PRIVATE);

        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        title_back = (ImageView) findViewById(R.id.title_back);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_lasttime = (Button) findViewById(R.id.btn_lasttime);
        layout_test_main = (FrameLayout) findViewById(R.id.layout_test_main);
        ImageView test_icon = (ImageView) findViewById(R.id.test_icon);

        // The large background is decoded in the reduced RGB_565, down-sampled form, while the
        // icon is decoded at full size.
        setViewBitmap(layout_test_main, R.drawable.bg_equipment_test, true);
        setViewBitmap(test_icon, R.drawable.ic_equipment_test, false);

        title_back.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        btn_lasttime.setOnClickListener(this);

        //隐藏当前页面的动画
        hideAnim = new AlphaAnimation(1.0f, 0.0f);
        // Both fades last 500 ms; setFillAfter keeps the final alpha until clearAnimation runs in
        // the end callback.
        hideAnim.setDuration(500);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dialog opens as the fade begins, so it appears while the page is still
                // fading out.
                showDialog();//显示装备测试框
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enables the button disabled in onClick; setting GONE and clearing the
                // animation stops the filled alpha from applying to the hidden layout.
                btn_start.setEnabled(true);//开始测试按钮可用
                layout_main.setVisibility(View.GONE);
                layout_main.clearAnimation();
            }
        });

        //显示当前页面的动画
        showAnim = new AlphaAnimation(0.0f, 1.0f);
        showAnim.setDuration(500);
        showAnim.setFillAfter(true);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Dismissing at the start of the fade-in lets the page reappear behind the closing
                // dialog.
                dismissDialog();//隐藏装备测试框
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_main.setVisibility(View.VISIBLE);
                layout_main.clearAnimation();
            }
        });
    }

    /**
     * 为View设置图片
     *
     * @param view        当前被设置的View
     * @param drawableRes 图片资源ID
     * @param expand      是否以缩小采样的方式解码图片
     */
    @SuppressLint("NewApi")
    private void setViewBitmap(View view, int drawableRes, boolean expand) {
        // Ensures a key exists; a missing key and a null value both end in a fresh decode below.
        if (!srBitmapList.containsKey(drawableRes)) {
            srBitmapList.put(drawableRes, null);
        }
        SoftReference<Bitmap> bitmapSR = srBitmapList.get(drawableRes);//获取指定图片的软引用SR
        Bitmap mBitmap = (bitmapSR == null ? null : bitmapSR.get());//获取软引用中的Bitmap对象

        // A decode happens when nothing is cached, when the garbage collector cleared the soft
        // reference, or when releaseBitmap recycled the bitmap.
        if (mBitmap == null || mBitmap.isRecycled()) {
            if (expand) {
                //以RGB_565格式、1/3采样解码图片
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // RGB_565 stores 2 bytes per pixel instead of 4, so a 1080x1920 image takes about
                // 4.1 MB rather than 8.3 MB before sampling.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inSampleSize = 3;
                // The bounds-only flag is turned back off before decoding, so decodeResource
                // returns pixel data and not just dimensions.
                opts.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeResource(getResources(), drawableRes, opts);//重新生成Bitmap对象
            } else {
                mBitmap = BitmapFactory.decodeResource(getResources(), drawableRes);//重新生成Bitmap对象
            }
            // The new reference replaces the map entry, so later calls reuse this bitmap until
            // memory pressure clears it.
            bitmapSR = new SoftReference<Bitmap>(mBitmap);//重新生成Bitmap对象对应的软引用
            srBitmapList.put(drawableRes, bitmapSR);//重新保存图片和软引用的关系
        }
        BitmapDrawable mBitmapDrawable = new BitmapDrawable(mBitmap);//从Bitmap生成Drawable对象
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(mBitmapDrawable);//为View设置背景
        } else {
            view.setBackgroundDrawable(mBitmapDrawable);//为View设置背景
        }
    }

    /**
     * View点击事件
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        // Back finishes at once; start and review both set pagerPosition before starting hideAnim,
        // whose start callback opens the dialog with it.
        if (v.getId() == R.id.title_back) {
            sendUmeng(this, "Gear", "GearShoeTools", "toolsStepInitBack");
            finish();//退出装备测试中心
        } else if (v.getId() == R.id.btn_start) {
            // Stays disabled until hideAnim ends, so a second tap cannot start another fade while
            // one is running.
            btn_start.setEnabled(false);
            sendUmeng(this, "Gear", "GearShoeTools", "toolsStepInitStart");
            pagerPosition = 1;
            layout_main.startAnimation(hideAnim);//隐藏当前页面
        } else if (v.getId() == R.id.btn_lasttime) {
            sendUmeng(this, "Gear", "GearShoeTools", "toolsStepInitReview");
            pagerPosition = 0;
            layout_main.startAnimation(hideAnim);//隐藏当前页面
        }
    }

    /**
     * 恢复时调用
     */
    @Override
    protected void onResume() {
        // The result arrives later in onPostExecute, which shows btn_lasttime only for a non-null
        // entity.
        if (mPreferences.getInt("test_info_saved", 0) == 1 && FileObjectUtils.isFileExits(mContext, SAVE_TEST_INFO_NAME)) {
            new SaveTestInfoTask().execute(0);
        }
        super.onResume();
    }

    /**
     * 销毁时调用
     */
    @Override
    protected void onDestroy() {
        // Recycles both decoded bitmaps and drops the map; setViewBitmap must not run after this
        // point.
        releaseBitmap(R.drawable.bg_equipment_test);
        releaseBitmap(R.drawable.ic_equipment_test);
        srBitmapList.clear();
        srBitmapList = null;
        super.onDestroy();
    }

    /**
     * 释放指定图片对应的软引用
     *
     * @param drawableRes 图片资源ID
     */
    private void releaseBitmap(int drawableRes) {
        SoftReference<Bitmap> bitmapSR = srBitmapList.get(drawableRes);//获取指定图片的软引用SR
        if (bitmapSR != null) {
            // The soft reference may already be cleared, so get() is checked before recycling; the
            // entry is then set to null so a later lookup decodes again.
            if (bitmapSR.get() != null && !bitmapSR.get().isRecycled()) {
                bitmapSR.get().recycle();
            }
            srBitmapList.put(drawableRes, null);
        }
    }

    /**
     * 监听按键事件
     *
     * @param keyCode 按键id
     * @param event   事件
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭对话框,恢复至未开始测试的状态
     */
    public void onCloseClick() {
        // Clears the in-progress test data before the fade-in, whose start callback dismisses the
        // dialog.
        etEntity.clean();
        layout_main.startAnimation(showAnim);//显示当前页面
    }

    /**
     * 获取新测试信息容器
     *
     * @return 测试信息
     */
    public EquipmentTestEntity getEntity() {
        return etEntity;
    }

    /**
     * 获取上次测试信息容器
     *
     * @return 测试信息
     */
    public EquipmentTestEntity getLastEntity() {
        return lastEntity;
    }

    /**
     * 测试完成(保存信息及跳转到测试结果页面)
     */
    public void onTestFinish() {
        dismissDialog();
        // The page is shown directly, without showAnim, because the activity finishes once the
        // save completes.
        layout_main.setVisibility(View.VISIBLE);
        // Mode 1 writes etEntity off the UI thread; the switch to the result screen happens in
        // onPostExecute.
        new SaveTestInfoTask().execute(1);
    }

    /**
     * 以上次测试信息跳转到测试结果页面
     */
    public void lastTestToSearch() {
        dismissDialog();
        layout_main.setVisibility(View.VISIBLE);

        // Reuses the launching intent and its extras, retargeted to TestResultActivity with
        // indexFlag 10 and the last entity, then closes this screen.
        Intent mIntent = getIntent();
        mIntent.setClass(mContext, TestResultActivity.class);
        mIntent.putExtra("indexFlag", 10);
        mIntent.putExtra("test_entity", lastEntity);
        startActivity(mIntent);
        finish();
    }

    /**
     * 显示弹窗
     */
    private void showDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // test dialog is shown; show(ft, tag) adds and commits it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        EquipmentTestDialog.newInstance(pagerPosition).show(ft, "dialog");
    }

    /**
     * 取消弹窗
     */
    private void dismissDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
            // The cast relies on the "dialog" tag holding the DialogFragment that showDialog
            // added.
            DialogFragment dialogFrag = (DialogFragment) prev;
            dialogFrag.dismiss();
        }
        ft.addToBackStack(null);
    }

    /**
     * 读取或保存测试信息文件的异步任务(0: 读取, 1: 保存)
     */
    class SaveTestInfoTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            // params[0] picks the mode (0 read, 1 save) and is returned unchanged so onPostExecute
            // can branch the same way.
            if (params[0] == 0) {
                lastEntity = (EquipmentTestEntity) FileObjectUtils.readObjectFromFile(mContext, SAVE_TEST_INFO_NAME);
            } else {
                FileObjectUtils.writeObjectFile(mContext, SAVE_TEST_INFO_NAME, etEntity);
                // The flag is written only after the file, so onResume sees 1 only after a write
                // has run; commit() writes synchronously, which is acceptable on this background
                // thread.
                mPreferences.edit().putInt("test_info_saved", 1).commit();
            }
            return params[0];
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onPostExecute(Integer flag) {
            if (flag == 0) {
                if (lastEntity != null) {
                    btn_lasttime.setVisibility(View.VISIBLE);
                }
            } else {
                // The launching intent is retargeted to TestResultActivity with etEntity; the
                // entity is cleaned only after startActivity has been called, and then this screen
                // finishes.
                Intent mIntent = getIntent();
                mIntent.setClass(mContext, TestResultActivity.class);
                mIntent.putExtra("indexFlag", 10);
                mIntent.putExtra("test_entity", etEntity);
                startActivity(mIntent);
                etEntity.clean();
                finish();
            }
            super.onPostExecute(flag);
        }
    }

}
