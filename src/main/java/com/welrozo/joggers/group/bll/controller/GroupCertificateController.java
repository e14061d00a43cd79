/*
 * Drives the electronic certificate screen. It reads the activity, group, order and certificate
 * ids from the arguments, fetches the certificate through GroupApi, converts the result into a new
 * view cache and asks the UI manager to show it. Editing runs as a chain of activity results: the
 * picture picker returns an image, the system crop action writes it to a cache file, and the
 * cropped path goes to the edit dialog, whose confirmation posts the nickname and image. Fetch and
 * update share one request handle. Saving copies a given image file into the public DCIM folder on
 * a background task.
 */
package com.welrozo.joggers.group.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.ComplainActivity;
import com.welrozo.joggers.activity.order.OrderDetailWebActivity;
import com.welrozo.joggers.group.bll.api.GroupApi;
import com.welrozo.joggers.group.bll.converter.GroupCerficateConverter;
import com.welrozo.joggers.group.dal.model.GroupCertificateResultModel;
import com.welrozo.joggers.group.ui.uimanager.GroupCertificateUIManager;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.welrozo.joggers.group.ui.viewmodel.GroupCertificateModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.pic.ChangePicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子证书
 */
public class GroupCertificateController extends BaseController<GroupCertificateUIManager, GroupCertificateViewCache> {
    /**
     * Request codes matched in onActivityResult: REQ_APPEAL is used for the complaint page,
     * REQ_IMG for the picture picker and REQ_CROP for the crop action.
     */
    private final int REQ_APPEAL = 10002;
    private final int REQ_IMG = 101;
    private final int REQ_CROP = 102;
    /**
     * Handle of the latest fetch or update; each new request passes the old handle to
     * cancelRequest before replacing it.
     */
    HttpRequestHandle mRequestHandle;
    private String aid;
    private String gid;
    private String orderId;//订单id参数,如果有值,证书界面显示底栏:订单详情,申诉
    private boolean isShowBottomButtons;
    private String certificateId;
    /**
     * Defaults to false, so without the editable argument the edit layout is switched off and no
     * guide is shown.
     */
    private boolean isEditable = false;

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        if (arguments != null) {
            aid = arguments.getString("aid");
            gid = arguments.getString("gid");
            orderId = arguments.getString("orderId");
            certificateId = arguments.getString("certificateId");
            isEditable = arguments.getBoolean("editable");
        }
        // Computed even when arguments is null, in which case orderId is still null when it is
        // checked.
        isShowBottomButtons = HuRunUtils.isNotEmpty(orderId);
    }

    @Override
    public void onViewCreated(GroupCertificateUIManager uiManager) {
        super.onViewCreated(uiManager);
        uiManager.setBottomLayout(isShowBottomButtons);
        uiManager.setEditLayout(isEditable);
        // The guide flag defaults to true and is cleared right after the guide is shown, so it
        // appears on the first editable visit only. Read-only visits leave the flag untouched.
        if(MySharedPreferencesMgr.getBoolean("isCertificateGuide", true) && isEditable){
            uiManager.showFirstGuide();
            MySharedPreferencesMgr.setBoolean("isCertificateGuide", false);
        }
    }

    /**
     * Maps the activity type to an analytics suffix: 3 or more gives 2, exactly 2 gives 1, and
     * anything else gives 0. For example, type 4 yields the label tapok_2. Any exception, such as
     * a missing view cache or activity info, falls back to 0.
     */
    private int getType() {
        int type = 0;
        try {
            type = viewcache.actInfo.type >= 3 ? 2 : (viewcache.actInfo.type == 2 ? 1 : 0);
        } catch (Exception e) {
        }
        return type;
    }

    @Override
    public boolean onActivityResult(int reqeustCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled picker or crop changes nothing; the
        // base class receives every result either way.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqeustCode) {
                case REQ_APPEAL:
                    getCertificate();
                    break;
                case REQ_IMG://图片选完后返回
                    AnalyticsManager.getInstance().sendEvent("Certificate", "photo", "tapok_"+getType());
                    // Only the first selected path is used, in line with picCount 1 in
                    // clickEditImage. A null or empty list skips cropping.
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("selectImageList");
                    if(selectedImages != null && selectedImages.size() > 0){
                        String selectimage = selectedImages.get(0);
                        File f = new File(selectimage);
                        Uri uri = Uri.fromFile(f);
                        ConverSion(uri);
                    }
                    break;
                case REQ_CROP:
                    AnalyticsManager.getInstance().sendEvent("Certificate", "photo", "Confirmedit_"+getType());
                    // file is the crop target set by ConverSion; it is null if no crop was started
                    // by this controller instance.
                    if (uimanager != null && file != null) {
                        uimanager.updateEditHeader(file.getPath());
                    }
                    break;
                default:
                    break;
            }
        }

        return super.onActivityResult(reqeustCode, resultCode, data);
    }
    /**
     * Crop output file, assigned by ConverSion before the crop starts and read when REQ_CROP
     * returns.
     */
    private File file;
    private void ConverSion(Uri mPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Each crop gets a new name stamped with the current time, inside the certifateuse folder
        // under the app cache path.
        file = new File(FileUtils.getCahePath(uimanager.getActivity()) + "/certifateuse", "certificate_header" + System.currentTimeMillis() + ".jpg");
        File fileParent = file.getParentFile();
        // Deletes earlier crop files so the folder holds at most the pending one. The loop
        // variable shadows the file field, which keeps the value assigned above.
        if(fileParent.exists() && fileParent.isDirectory()){
            File[] files = fileParent.listFiles();
            for(File file : files){
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        // Creates the folder when it is missing so the crop action has somewhere to write.
        if(!fileParent.exists()){
            fileParent.mkdirs();
        }
        if(file.exists()){
            file.delete();
        }

        intent.setDataAndType(mPath, "image/*"); // mPath是已经选择的图片Uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180); // 输出图片大小
        intent.putExtra("outputY", 180);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // 输出路径
        intent.putExtra("return-data", false);
        // With return-data false, the crop writes its result to this file instead of the result
        // Intent, which is why REQ_CROP reads the file field rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Started from the activity with REQ_CROP, so the cropped image comes back through
        // onActivityResult.
        uimanager.getActivity().startActivityForResult(intent, REQ_CROP);
    }

    /**
     * 编辑
     */
    public void clickModify() {
        // Seeds the edit dialog with the header and nickname of the currently loaded view cache.
        if (uimanager != null) {
            uimanager.showEditDialog(viewcache.header, viewcache.nickname);
        }
    }

    /**
     * 订单详情
     */
    public void clickOrder() {
        if (uimanager != null) {
            OrderDetailWebActivity.goOrderDetailPage(uimanager.getActivity(), orderId);
        }
    }

    /**
     * 申诉
     */
    public void clickAppeal() {
        if (viewcache != null && uimanager != null) {
            // Opens the complaint page for a result; a successful return reloads the certificate
            // through REQ_APPEAL. cid is sent as a string.
            ComplainActivity.goComplainPage(uimanager.getActivity(), viewcache.nickname, viewcache.actInfo.title, aid, viewcache.cid+"", REQ_APPEAL);
        }
    }

    /**
     * 编辑页面点击修改图片
     */
    public void clickEditImage() {
        if(uimanager != null){
            // Allows a single picture; the selection returns as the list extra selectImageList
            // under REQ_IMG.
            Intent intent = new Intent(uimanager.getActivity(), ChangePicActivity.class);
            intent.putExtra("picCount",1);
            uimanager.getActivity().startActivityForResult(intent, REQ_IMG);
            uimanager.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 点击弹框里的确定按钮
     * @param filePath 图片的文件路径
     * @param nickname 前端输入框里的值
     */
    public void clickEditSure(String filePath, String nickname) {
        // The image list stays null when no path is given, so putCertificate sends no image part.
        List<String> file = null;
        if(!HuRunUtils.isEmpty(filePath)){
            file = new ArrayList<String>();
            file.add(filePath);
        }
        // Uses the id from the loaded view cache, not the certificateId argument read in onCreate.
        updateCertificate(viewcache.id, file, nickname);
    }

    public void getCertificate(){
        // Public entry used for the first load and for reloading after a successful appeal.
        certificate(aid, gid, certificateId);
    }

    private void certificate(String aid, String gid, String certificateId){
        // Shared with updateCertificate, so starting a fetch hands any pending update to
        // cancelRequest as well.
        cancelRequest(mRequestHandle);
        mRequestHandle = new GroupApi().certificate(aid, gid, certificateId, new DefaultHttpCallback<GroupCertificateResultModel>() {
            @Override
            public void onSuccess(String responseString, GroupCertificateResultModel obj, String url, boolean networkChange) {
                super.onSuccess(responseString, obj, url, networkChange);
                GroupCertificateModel model = obj.getResult();
                // The whole view cache is replaced only when both the model and its activity info
                // are present, because getType and clickAppeal read actInfo from it. Otherwise a
                // toast is shown and the old cache stays.
                if(model != null && model.actInfo != null){
                    GroupCerficateConverter converter = new GroupCerficateConverter();
                    viewcache = converter.covert(model);
                    if(uimanager != null){
                        uimanager.showCertificate();
                    }
                }else if(uimanager != null){
                    uimanager.showToast("服务端又偷懒了...");
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if(uimanager != null){
                    // Uses the throwable's message as the toast text.
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    private void updateCertificate(String certificateId, List<String> header, String nickname){
        cancelRequest(mRequestHandle);
        mRequestHandle = new GroupApi().putCertificate(certificateId, nickname, header, new DefaultHttpCallback<GroupCertificateResultModel>() {
            @Override
            public void onSuccess(String responseString, GroupCertificateResultModel obj, String url, boolean networkChange) {
                super.onSuccess(responseString, obj, url, networkChange);
                GroupCertificateModel model = obj.getResult();
                // Unlike the fetch, only a null model is rejected here; actInfo is not checked
                // before the cache is replaced.
                if(model == null){
                    if(uimanager != null){
                        uimanager.showToast("服务端又偷懒了...");
                    }
                    return;
                }
                GroupCerficateConverter converter = new GroupCerficateConverter();
                viewcache = converter.covert(model);
                if(uimanager != null){
                    uimanager.showCertificate();
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if(uimanager != null){
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    public void saveCertImage(String imageFilePath){
        // Runs the copy on an AsyncTask so the file work stays off the main thread; the path is
        // the task's only parameter.
        saveImageInLocal imageInLocal = new saveImageInLocal();
        imageInLocal.execute(new String[]{imageFilePath});
    }

    class saveImageInLocal extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... para) {
            String imagePath = para[0];
            // Saves into the public DCIM directory under a name stamped with the current time,
            // always with a .png extension.
            String saveImagePathDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            String saveImagePath = saveImagePathDir + File.separator + "joggers_certificate_" + System.currentTimeMillis() + ".png";
            boolean isSavedLocal = HuRunUtils.copyFile(imagePath, saveImagePath);
            if (isSavedLocal) {
                //通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveImagePath)));
                JalraBexApp.getInstance().sendBroadcast(scannerIntent);
            }
            return isSavedLocal;
        }

        @Override
        protected void onPostExecute(Boolean isSavedLoc) {
            // If the UI manager is gone by the time the copy finishes, the result is dropped
            // without a toast.
            if (uimanager == null) {
                return;
            }
            if (isSavedLoc) {
                uimanager.showToast("已保存到本地相册");
            } else {
                uimanager.showToast("保存失败,请重试");
            }
        }
    }
}
