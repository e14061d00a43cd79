/*
 * Runs a flash-sale web page screen with sharing and a sale-reminder toggle. onCreate reads the
 * sale id, page URL, image, title and description from the launch bundle. onViewCreated builds a
 * URL from the sale id when none was given and loads it. Share data pushed in from the page
 * through setShareData overrides the launch values when share parameters are built. The reminder
 * state fetched by getTipState is kept in viewcache.isOpen, and clickTip reads it to choose
 * between enabling and disabling the reminder. All three reminder requests share mRequestHandle,
 * so a new one cancels any pending one.
 */
package com.youdao.bll.controller;

import android.os.Bundle;

import app.event.EmptyParams;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.bll.api.SaleApi;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.SaleRemindStatusResultModel;
import com.youdao.ui.uimanager.FlashSaleUIManager;
import com.youdao.ui.viewcache.FlashSaleViewCache;
import com.youdao.ui.viewmodel.SaleRemindStatusModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlashSaleController extends BaseController<FlashSaleUIManager, FlashSaleViewCache> {
    /**
     * The sale id is used both for the URL fallback and for every reminder request.
     */
    private String flashid;
    private String url;
    private String imgUrl;
    private String mTitle;
    private String mDesc;
    private String share_channel;
    /**
     * These fields start empty so getShareParams can tell that the page supplied nothing and fill
     * in defaults.
     */
    private String share_name = "";
    private String share_conent = "";
    private String share_image = "";
    private String share_url = "";

    HttpRequestHandle mRequestHandle;

    @Override
    public void onCreate(Bundle savedState, Bundle parms) {
        super.onCreate(savedState, parms);
        if (parms != null) {
            flashid = parms.getString("flashid");
            url = parms.getString("flashurl");
            imgUrl = parms.getString("imgurl");
            mTitle = parms.getString("title");
            mDesc = parms.getString("desc");
        }
    }

    @Override
    public void onViewCreated(FlashSaleUIManager manager) {
        super.onViewCreated(manager);
        // An explicit flashurl always wins. Only a missing or empty one is replaced by the URL
        // built from flashid.
        if (HuRunUtils.isEmpty(url)) {
            url = ShowUrls.getFlashSalesUrl(flashid);
        }
        manager.showWebView(url);
    }

    public void setChannel(String string) {
        share_channel = string;
    }

    /**
     * An empty default is passed for each key, so a key the page omits leaves that field empty,
     * and getShareParams later substitutes a launch value for it.
     */
    public void setShareData(JSONObject json) {
        share_name = JSONUtil.getValue(json, "title", "");
        share_conent = JSONUtil.getValue(json, "description", "");
        share_image = JSONUtil.getValue(json, "img_url", "");
        share_url = JSONUtil.getValue(json, "link_url", "");
    }

    /**
     * Each empty share field falls back to a launch value. With no setShareData call, the shared
     * URL is the loaded page URL, the description is the launch title, and the image is imgUrl.
     * The name falls back to a fixed default title. These fallbacks are written back into the
     * fields, so they persist until setShareData overwrites them.
     */
    public Map<String, Object> getShareParams() {
        String shareUrl = url;
        if (!HuRunUtils.isEmpty(share_url)) {
            shareUrl = share_url;
        }
        if (HuRunUtils.isEmpty(share_name)) {
            share_name = "云帆跑步限时闪购";
        }
        if (HuRunUtils.isEmpty(share_conent)) {
            share_conent = mTitle;
        }
        if (HuRunUtils.isEmpty(share_image)) {
            share_image = imgUrl;
        }
        Map<String, Object> params = new HashMap<String, Object>();

        params.put(ShareKeys.shareTitleKey, share_name);
        params.put(ShareKeys.shareDesKey, share_conent);
        params.put(ShareKeys.shareUrlKey, shareUrl);
        params.put(ShareKeys.shareImageUrlKey, share_image);
        params.put(ShareKeys.shareIsShowKey, false);
        params.put(ShareKeys.shareTypeKey, 4);
        return params;
    }

    public void clickTip() {
        // With no stored token, no reminder request is sent. An EmptyParams event is posted on the
        // default EventBus instead.
        if ("".equals(MySharedPreferencesMgr.getString("token", ""))) {
            EventBus.getDefault().post(new EmptyParams());
        } else {
            // isOpen holds whatever getTipState or the last successful toggle left, so one tap
            // sends the opposite request.
            if (viewcache.isOpen) {
                cancelTip();
            } else {
                openTip();
            }
        }

    }

    /**
     * This reloads the URL as resolved in onViewCreated, including the flashid fallback.
     */
    public void reloadWeb() {
        if (uimanager != null) {
            uimanager.showWebView(url);
        }
    }

    public void getTipState() {
        // Any in-flight enable or disable request is cancelled here too, because all three
        // requests share this handle.
        cancelRequest(mRequestHandle);
        mRequestHandle = new SaleApi().getRemindStatus(flashid,
                new DefaultHttpCallback<SaleRemindStatusResultModel>() {

                    @Override
                    public void onSuccess(String responseString, SaleRemindStatusResultModel model, String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString, model, url, networkChange);
                        SaleRemindStatusModel result = model.getResult();
                        // Both flags are overwritten from the server before showTip redraws from
                        // them.
                        viewcache.isOpen = result.isOpen();
                        viewcache.isDisplay = result.isDisplay();
                        if (uimanager != null) {
                            uimanager.showTip();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }

                });
    }

    private void openTip() {
        cancelRequest(mRequestHandle);
        mRequestHandle = new SaleApi().flashRemind(flashid, new DefaultHttpCallback<IsSuccessResultModel>() {

            @Override
            public void onSuccess(String responseString, IsSuccessResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                // The flag changes only when is_success is 1. The toast and redraw happen either
                // way, so the tip keeps its old state otherwise.
                if (model.getResult().is_success == 1) {
                    viewcache.isOpen = true;
                }
                if (uimanager != null) {
                    uimanager.showToast("已开启提醒");
                    uimanager.showTip();
                }

            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }

        });
    }

    private void cancelTip() {
        cancelRequest(mRequestHandle);
        mRequestHandle = new SaleApi().disFlashRemind(flashid, new DefaultHttpCallback<IsSuccessResultModel>() {

            @Override
            public void onSuccess(String responseString, IsSuccessResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                // This mirrors openTip: isOpen is cleared only when is_success is 1.
                if (model.getResult().is_success == 1) {
                    viewcache.isOpen = false;
                }
                if (uimanager != null) {
                    uimanager.showToast("已关闭提醒");
                    uimanager.showTip();
                }

            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }

        });
    }

}
