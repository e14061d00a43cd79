/*
 * Shows a group activity certificate and lets the user edit it, save it to the album or share it
 * as an image. Each tap is reported to AnalyticsManager under a category derived from the activity
 * type. The base activity gets its controller from createController and its UI manager from
 * createUIManager. iUIHandle's onCreateView builds the views and then asks the controller for the
 * certificate. When showCertificate fills the layout, a snapshot is taken two seconds later and
 * saved to a file, and its path, certPath, is what sharing uses.
 */
package com.welrozo.joggers.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.group.bll.controller.GroupCertificateController;
import com.welrozo.joggers.group.ui.uimanager.GroupCertificateUIManager;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.welrozo.joggers.group.widget.EidtCertificateDialog;
import com.welrozo.joggers.group.widget.GroupCertificateLayout;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.HuRunUtils;
import com.zhy.autolayout.config.AutoLayoutConfig;

import java.util.HashMap;
import java.util.Map;

public class GroupCertificateActivity extends BaseActivity<GroupCertificateController, GroupCertificateUIManager> {

    /**
     * Created lazily by createEditDialog and then reused, so showCertificate and updateEditHeader
     * can change its header later.
     */
    private EidtCertificateDialog editDialog;
    private GroupCertificateLayout certificateLayout;
    private Button btn_back, btn_modify, btn_down, btn_share, btn_toOrder, btn_appeal;
    private RelativeLayout guide_certificate_layout;
    private LinearLayout layout_bottom_buttons;
    private ShareDialog dialog;
    /**
     * Path of the saved certificate image. It stays empty until the delayed snapshot in
     * showCertificate has run, and createDialog will not share until it is set.
     */
    String certPath;

    /**
     * One listener serves every button and the guide overlay, dispatching on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.lay_left) {
                // Only category 0 records the back tap; the other categories finish without an
                // event.
                if (getType() == 0) {
                    AnalyticsManager.getInstance().sendEvent("Certificate", getUmengKey(), "tapBack_" + getType());
                }
                finish();
            } else if (i == R.id.lay_modify) {
                //点击修改
                AnalyticsManager.getInstance().sendEvent("Certificate", getUmengKey(), "clickedit_" + getType());
                controller.clickModify();
            } else if (i == R.id.lay_download) {
                //下载
                AnalyticsManager.getInstance().sendEvent("Certificate", getUmengKey(), "clicksave_" + getType());
                showPopwindow();
            } else if (i == R.id.lay_share) {
                //分享
                AnalyticsManager.getInstance().sendEvent("Certificate", getUmengKey(), "clickshare_" + getType());
                showShareDialog();
            } else if (i == R.id.btn_toOrder) {
                //点击参加活动
                controller.clickOrder();
            } else if (i == R.id.btn_appeal) {
                controller.clickAppeal();
            } else if (i == R.id.guide_certificate_layout) {
                // Tapping the guide overlay hides it, just as the back key does in onBackPressed.
                guide_certificate_layout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Callbacks from the edit dialog. Close and confirm dismiss the dialog, while the image tap
     * leaves it open and hands off to the controller.
     */
    private EidtCertificateDialog.OnEditCertificateListener mEditCertificateListener = new EidtCertificateDialog.OnEditCertificateListener() {

        @Override
        public void onCloseClick() {
            AnalyticsManager.getInstance().sendEvent("Certificate", "edit", "clickclose_" + getType());
            if (null != editDialog)
                editDialog.dismiss();
        }

        @Override
        public void onImageClick() {
            AnalyticsManager.getInstance().sendEvent("Certificate", "edit", "clickpic_" + getType());
            controller.clickEditImage();
        }

        @Override
        public void onSureClick(String nickName, String groupName) {
            AnalyticsManager.getInstance().sendEvent("Certificate", "edit", "clicnickok_" + getType());
            controller.clickEditSure(nickName, groupName);
            if (null != editDialog)
                editDialog.dismiss();
        }
    };

    /**
     * Handed to the base class by createUIManager. Its methods touch the views that initView looks
     * up, so none of them may run before onCreateView.
     */
    private GroupCertificateUIManager iUIHandle = new GroupCertificateUIManager() {

        @Override
        public void setBottomLayout(boolean isShow) {
            if (isShow) {
                layout_bottom_buttons.setVisibility(View.VISIBLE);
            } else {
                layout_bottom_buttons.setVisibility(View.GONE);
            }
        }

        @Override
        public void setEditLayout(boolean isShow) {
            if (isShow) {
                btn_modify.setVisibility(View.VISIBLE);
            } else {
                btn_modify.setVisibility(View.GONE);
            }
        }

        @Override
        public void showCertificate() {

            // Binds the layout to the controller's current view cache. If the edit dialog already
            // exists, it gets the new header too.
            certificateLayout.setData(getViewCache());

            if (null != editDialog) {
                editDialog.changeHeader(getViewCache().header);
            }

            // The two-second delay lets the layout draw its content before the snapshot. The
            // bitmap is recycled once saved because only the file path is kept.
            certificateLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getDrawImageBitmap();
                    certPath = getDrawImage(bitmap);
                    if (bitmap != null) bitmap.recycle();
                }
            }, 2000);
        }

        @Override
        public void showFirstGuide() {
            guide_certificate_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void showEditDialog(String nickName, String groupName) {
            // The dialog is made on first use. Data is set only when the dialog was not already
            // showing, so a second call while it is open leaves the fields as they are.
            createEditDialog();

            if (!editDialog.isShowing()) {
                editDialog.show();
                editDialog.setData(nickName, groupName);
            }
        }

        @Override
        public void updateEditHeader(String header) {
            // Relies on showEditDialog having already created the dialog, since editDialog is null
            // until then.
            editDialog.changeHeader(header);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // The content view is set inside initView, so null is returned here. The certificate
            // is requested only after the views exist.
            initView();
            controller.getCertificate();
            return null;
        }

        @Override
        public void onDestoryView() {
            // Releases the share dialog only if sharing was opened at least once.
            if (dialog != null) dialog.destory();
        }


    };

    /***-------------------------------------------参数---------------------------------------------***/
    /**
     * 参数: aid 	活动id
     * gid	群id
     * orderId	订单id
     * certificateId	证书id
     * editable 是否可编辑
     */
    public static void goPage(Context context, String aid, String gid, String orderId, String certificateId, boolean editable) {
        // The extra keys are plain strings, so any reader must use the same names, such as
        // "certificateId".
        Intent intent = new Intent(context, GroupCertificateActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("gid", gid);
        intent.putExtra("orderId", orderId);
        intent.putExtra("certificateId", certificateId);
        intent.putExtra("editable", editable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // AutoLayout is switched to the device size before super.onCreate runs.
        AutoLayoutConfig.getInstance().useDeviceSize();
        super.onCreate(savedInstanceState);
    }

    @Override
    public GroupCertificateController createController() {
        return new GroupCertificateController();
    }

    @Override
    public GroupCertificateUIManager createUIManager() {
        // Returns the same iUIHandle instance each time rather than a new one.
        return iUIHandle;
    }


    private GroupCertificateViewCache getViewCache() {
        return getController().getViewCache();
    }


    private void createDialog() {
        // An empty path means the delayed snapshot has not finished, so the user is asked to retry
        // after two seconds.
        if (HuRunUtils.isEmpty(certPath)) {
            iUIHandle.showToast("请稍后两秒重试");
        } else {
            // The share dialog gets the saved image path, local saving turned off and share type
            // 1.
            Map<String, Object> map = new HashMap<>();
            map.put(ShareKeys.shareImagePathKey, certPath);
            map.put(ShareKeys.shareSaveLocalKey, false);
            map.put(ShareKeys.shareTypeKey, 1);
            dialog = ShareDialog.getDoubleDialog(this, map);
            dialog.goDialogShow();
        }
    }

    private void createEditDialog() {
        if (null == editDialog) {
            editDialog = new EidtCertificateDialog(this);
            editDialog.setOnEditCertificateListener(mEditCertificateListener);
        }
    }

    private void showShareDialog() {
        createDialog();
    }

    /**
     * Enables and builds the drawing cache on the layout and on two levels of its children. It
     * copies the result with Bitmap.createBitmap so the image survives once the cache is switched
     * off and recycled, then disables every cache again. Returns null if no cache was produced.
     */
    private Bitmap getDrawImageBitmap() {
        Bitmap bitmap = null;

        certificateLayout.destroyDrawingCache();
        certificateLayout.setDrawingCacheEnabled(true);

        int childCount = certificateLayout.getChildCount();


        if (certificateLayout instanceof ViewGroup) {
            for (int i = 0; i < childCount; i++) {
                // Every direct child of the layout must be a ViewGroup, because each one is cast
                // without a check.
                ViewGroup parent = (ViewGroup) certificateLayout.getChildAt(i);
                parent.destroyDrawingCache();
                parent.setDrawingCacheEnabled(true);
                parent.buildDrawingCache();

                int childCount2 = parent.getChildCount();
                for (int j = 0; j < childCount2; j++) {
                    parent.getChildAt(j).destroyDrawingCache();
                    parent.getChildAt(j).setDrawingCacheEnabled(true);
                    parent.getChildAt(j).buildDrawingCache();
                }
            }
        }

        certificateLayout.buildDrawingCache();
        Bitmap cache = certificateLayout.getDrawingCache();
        if (cache != null) {
            bitmap = Bitmap.createBitmap(cache);
        }
        // The copy is taken before this line because turning the drawing cache off discards the
        // cached bitmap.
        certificateLayout.setDrawingCacheEnabled(false);

        if (certificateLayout instanceof ViewGroup) {
            for (int i = 0; i < childCount; i++) {
                ViewGroup parent = (ViewGroup) certificateLayout.getChildAt(i);
                parent.setDrawingCacheEnabled(false);
                int childCount2 = parent.getChildCount();
                for (int j = 0; j < childCount2; j++) {
                    parent.getChildAt(j).setDrawingCacheEnabled(false);
                }
            }
        }

        if (cache != null) {
            cache.recycle();
        }
        return bitmap;
    }

    private String getDrawImage(Bitmap bitmap) {
        // Writes the bitmap through HuRunUtils.savePic under the "forshare" name and returns the
        // string that sharing and saving use as the image path.
        return HuRunUtils.savePic(JalraBexApp.getAppInstance(), bitmap, "forshare");
    }

    /**
     * Maps actInfo.type to an analytics category. Below 3, type 2 gives 1 and any other type gives
     * 0; 3 or more gives 2. So type 1 gives 0, type 2 gives 1 and type 4 gives 2. Any exception,
     * such as a missing view cache or actInfo, gives 0.
     */
    private int getType() {
        try {
            if (getViewCache().actInfo.type < 3) {
                return getViewCache().actInfo.type == 2 ? 1 : 0;
            } else {
                return 2;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Categories 0 and 2 share the key "mileage0" and category 1 uses "clock1". Any other value
     * gives an empty string.
     */
    private String getUmengKey() {
        try {
            switch (getType()) {
                case 0:
                    return "mileage0";
                case 1:
                    return "clock1";
                case 2:
                    return "mileage0";
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private void initView() {
        setContentView(R.layout.activity_group_certificate);

        btn_back = (Button) findViewById(R.id.lay_left);
        btn_modify = (Button) findViewById(R.id.lay_modify);
        btn_down = (Button) findViewById(R.id.lay_download);
        btn_share = (Button) findViewById(R.id.lay_share);
        certificateLayout = (GroupCertificateLayout) findViewById(R.id.groupCertificateLayout);
        // The drawing cache is turned on here, and getDrawImageBitmap rebuilds it for each
        // snapshot.
        certificateLayout.setDrawingCacheEnabled(true);

        guide_certificate_layout = (RelativeLayout) findViewById(R.id.guide_certificate_layout);
        layout_bottom_buttons = (LinearLayout)findViewById(R.id.layout_bottom_buttons);
        btn_toOrder = (Button) findViewById(R.id.btn_toOrder);
        btn_appeal = (Button) findViewById(R.id.btn_appeal);

        btn_back.setOnClickListener(mClickListener);
        btn_modify.setOnClickListener(mClickListener);
        btn_down.setOnClickListener(mClickListener);
        btn_share.setOnClickListener(mClickListener);
        btn_toOrder.setOnClickListener(mClickListener);
        btn_appeal.setOnClickListener(mClickListener);
        guide_certificate_layout.setOnClickListener(mClickListener);

    }

    /**
     * Shows a bottom popup for saving the certificate and dims the window to half opacity while it
     * is open. The dismiss listener restores full opacity whichever way the popup closes.
     */
    private void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.popup_certificate_download, null);

        final PopupWindow popWin = new PopupWindow(mMenuView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        backgroundAlpha(0.5f);

        popWin.setAnimationStyle(R.style.PopupAnimationFull);
        popWin.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);

        ((Button) mMenuView.findViewById(R.id.popup_btn1)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //保存到本地相册
                        controller.saveCertImage(getDrawImage(getDrawImageBitmap()));
                        popWin.dismiss();
                    }
                });
        ((Button) mMenuView.findViewById(R.id.popup_btn2)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popWin.dismiss();
                    }
                });

        //设置PopupWindow的OnDismissListener
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0 完全透明,1.0完全不透明
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        //引导层显示时，先关闭引导层
        if (guide_certificate_layout.getVisibility() == View.VISIBLE) {
            guide_certificate_layout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
