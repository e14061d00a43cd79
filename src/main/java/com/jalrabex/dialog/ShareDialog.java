/*
 * Shows a bottom share sheet and sends the caller's content to the WeChat, QQ, Weibo and QZone
 * SDKs, or to in-app friend and group screens. The constructor reads a key map into public fields,
 * registers the WeChat API and starts a background bitmap load. onCreate starts ShareSDK, binds
 * the rows and sets the leaderboard URLs. treatClickEvent first normalizes the image URL and
 * shareUrl, then branches on the tapped view id and on shareType to fill the platform's
 * parameters. A static field holds the last dialog made by a factory method, and dismiss clears
 * it. Outcomes arrive through qqlistener for ShareSDK shares and through onResp for direct WeChat
 * requests.
 */
package com.jalrabex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalrabex.JalraBexApp;
import com.jalrabex.R;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends BaseDialog implements IWXAPIEventHandler {
    /**
     * Last dialog built by getDoubleDialog or getSinglerDialog. goDialogShow configures this
     * instance's window rather than its own, so a dialog shown that way has to come from a factory
     * method. dismiss resets the field to null.
     */
    private static ShareDialog shareDialog;
    public Context mAct;
    public String shareTitle;
    public String shareDes;
    public String shareimageUrl;
    public String shareUrl;
    /**
     * Selects the share form. 3 is the fixed leaderboard card, 2 or 5 is a web page using the
     * loaded bitmap, and 4 is a web page using the image URL. Any other value, including the
     * default 1, shares the local file at sharepathString.
     */
    public int shareType = 1;
    /**
     * When true, initView shows the delete row. A tap on that row goes only to delListener and
     * does not dismiss the dialog.
     */
    public boolean isshow = false;
    public boolean isReport = false;
    /**
     * 0 hides the top row. 1 labels it with share_gotop. Any other value labels it with
     * share_gotop_cancel. Any nonzero value also hides the save-local row, unless isSaveLocal
     * shows it again.
     */
    public int gotop = 0;

    public boolean isSaveLocal = false;
    public String sharepathString;
    public String boardName = "";
    public String sentUserName = "";
    public String shareId;

    public Drawable shareDrawable;
    /**
     * Leaderboard link and image, set in initData and used only when shareType is 3.
     */
    public String basemyurl, myimage;
    public String extra;
    private ShareDialogDelListener delListener;
    private ShareDialogGoTopListener mGoTopListener;
    private ShareDialogReportListener mReportListener;
    private ShareCompleteListener shareCompleteListener;
    private RelativeLayout rlyt_share_del, rlyt_share_gotop, rlyt_share_savelocal,rlyt_share_report;
    /**
     * Channel name of the last target that passed its client check. onComplete reports it, and it
     * uses the same strings that shareChannel accepts.
     */
    private String channels;
    private IWXAPI api;
    private String mUmengCategory = "Share";
    /**
     * Key and suffix for the analytics events sent on platform taps. sendUmeng skips the event
     * while the key stays empty, so with the default "" no per-platform event is logged until
     * setUmengKeyValue is called.
     */
    private String mUmengKeyValue = "";
    private String mUmengEndValue = "";

    /**
     * Filled by LoadShareBitmapTask and sent as imageData for shareType 2 or 5 on WeChat. It stays
     * null until that task finishes.
     */
    public Bitmap shareBitmap;
    private TextView mShareTip;
    /**
     * Read only in initView, so it has to be set before the dialog is first shown.
     */
    private String shareTip;

    /**
     * Each map value is used only when HuRunUtils.isNotEmpty accepts it; otherwise the field gets
     * the default in its ternary. Flag and number entries are cast from Object, so callers must
     * store Boolean and Integer values. The context is cast to Activity for its intent. With a
     * null map, fields keep their initial values and no bitmap load starts.
     */
    public ShareDialog(Context context, Map<String, Object> map) {
        super(context);
        this.mAct = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
                true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Passes the launching activity's intent so that a WeChat response carried in it reaches
        // onResp.
        api.handleIntent(((Activity) context).getIntent(), this);

        if (map != null) {
            shareTitle = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareTitleKey)) ? (String) map.get(ShareKeys.shareTitleKey) : "星火运动";
            shareDes = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareDesKey)) ? (String) map.get(ShareKeys.shareDesKey) : " ";
            shareimageUrl = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareImageUrlKey)) ? (String) map.get(ShareKeys.shareImageUrlKey) : "";
            sharepathString = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareImagePathKey)) ? (String) map.get(ShareKeys.shareImagePathKey) : "";
            shareUrl = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareUrlKey)) ? (String) map.get(ShareKeys.shareUrlKey) : "";
            isshow = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareIsShowKey)) ? (boolean) map.get(ShareKeys.shareIsShowKey) : false;
            isReport = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareIsReportKey)) ? (boolean) map.get(ShareKeys.shareIsReportKey) : false;
            gotop = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareIsGoTopKey)) ? (int) map.get(ShareKeys.shareIsGoTopKey) : 0;
            shareType = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareTypeKey)) ? (int) map.get(ShareKeys.shareTypeKey) : 1;
            isSaveLocal = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareSaveLocalKey)) ? (boolean) map.get(ShareKeys.shareSaveLocalKey) : false;
            boardName = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareBoardNameKey)) ? (String) map.get(ShareKeys.shareBoardNameKey) : "";
            sentUserName = HuRunUtils.isNotEmpty(map.get(ShareKeys.shareSentUserNameKey)) ? (String) map.get(ShareKeys.shareSentUserNameKey) : "";
            // The id may be a String or an Integer. An Integer 42 becomes "42", and a missing or
            // empty entry becomes "-1". The id is forwarded in the in-app share intents.
            if (HuRunUtils.isNotEmpty(map.get(ShareKeys.shareNewsIdKey))) {
                if (map.get(ShareKeys.shareNewsIdKey) instanceof String) {
                    shareId = (String) map.get(ShareKeys.shareNewsIdKey);
                } else {
                    shareId = ((int) map.get(ShareKeys.shareNewsIdKey) + "");
                }
            } else {
                shareId = "-1";
            }

            setImagepath(sharepathString);
            // Runs on a background thread. A tap that arrives before the task finishes sees
            // shareBitmap as null and the original shareimageUrl.
            new LoadShareBitmapTask().execute(shareimageUrl);
            SchemeLog.d("QQ", "title:" + shareTitle + "  des:" + shareDes + "  boardName:" + boardName + "  username:" + sentUserName+"  newsid:"+shareId);
        }
    }

    public void setmUmengCategory(String mUmengCategory) {
        this.mUmengCategory = mUmengCategory;
    }

    public void setUmengKeyValue(String key) {
        this.mUmengKeyValue = key;
    }

    public void setUmengEndValue(String endValue) {
        this.mUmengEndValue = endValue;
    }

    /**
     * Both factory methods replace the static instance. getSinglerDialog passes a null map, so its
     * content has to come from the setters.
     */
    public static ShareDialog getDoubleDialog(Context context,
                                              Map<String, Object> map) {
        shareDialog = new ShareDialog(context, map);
        return shareDialog;
    }

    public static ShareDialog getSinglerDialog(Context context) {
        shareDialog = new ShareDialog(context, null);
        return shareDialog;
    }

    public void setShareCompleteListener(ShareCompleteListener listener) {
        shareCompleteListener = listener;
    }

    /**
     * ShareSDK must be started before treatClickEvent looks up any platform. initView must run
     * before initListener, because initListener attaches handlers to the delete and report rows
     * that initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(mAct);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share280);
        mShareTip = (TextView) findViewById(R.id.share_tip);
        mShareTip.setVisibility(View.GONE);

        LinearLayout layout_share_rong = (LinearLayout) findViewById(R.id.layout_share_rong);
        // Hides the in-app friend and group targets when no login token is stored. treatClickEvent
        // checks the token again for the programmatic shareChannel path.
        if (MySharedPreferencesMgr.getString("token", "").length() <= 0) {
            layout_share_rong.setVisibility(View.GONE);
        }
		rlyt_share_savelocal = (RelativeLayout) findViewById(R.id.rlyt_share_savelocal);
        rlyt_share_del = (RelativeLayout) findViewById(R.id.rlyt_share_del);
        rlyt_share_gotop = (RelativeLayout) findViewById(R.id.rlyt_share_gotop);
        rlyt_share_report = (RelativeLayout)findViewById(R.id.rlyt_share_report);

        TextView share_gotop_txt = (TextView) findViewById(R.id.share_gotop_txt);
        if (isshow) {
            rlyt_share_del.setVisibility(View.VISIBLE);
        } else {
            rlyt_share_del.setVisibility(View.GONE);
        }
        if (gotop == 0) {
            rlyt_share_gotop.setVisibility(View.GONE);
        } else {
            rlyt_share_gotop.setVisibility(View.VISIBLE);
            rlyt_share_savelocal.setVisibility(View.GONE);
            if(gotop==1){
                share_gotop_txt.setText(mAct.getString(R.string.share_gotop));
            }else{
                share_gotop_txt.setText(mAct.getString(R.string.share_gotop_cancel));
            }
        }
        if(isReport){
            rlyt_share_report.setVisibility(View.VISIBLE);
        }else{
            rlyt_share_report.setVisibility(View.GONE);
        }

		// Runs after the gotop block, so it wins. With isSaveLocal true, both the top row and the
		// save-local row become visible even when gotop is 0 or nonzero.
		if (isSaveLocal) {
			rlyt_share_gotop.setVisibility(View.VISIBLE);
			rlyt_share_savelocal.setVisibility(View.VISIBLE);
		} else {
			rlyt_share_savelocal.setVisibility(View.GONE);
		}

        if (HuRunUtils.isNotEmpty(shareTip)) {
            mShareTip.setVisibility(View.VISIBLE);
            mShareTip.setText(shareTip);
        } else {
            mShareTip.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a view in the inflated layout, so it returns a usable view only after onCreate has
     * set the content.
     */
    public ViewGroup findBottomSheetLayout() {
        return (ViewGroup) findViewById(R.id.rlyt_share_cancel);
    }

    public View findCancelView() {
        return findViewById(R.id.tv_cancel);
    }

    /**
     * Ids registered here are dispatched by the base dialog, and treatClickEvent has a branch for
     * each of them. The delete and report rows use their own listeners instead. They only forward
     * to their callbacks and leave the dialog open.
     */
    private void initListener() {
        setOnClickListener(R.id.share_weixin);
        setOnClickListener(R.id.share_friend);
        setOnClickListener(R.id.share_qq);
        setOnClickListener(R.id.share_sina);
        setOnClickListener(R.id.share_zone);
        setOnClickListener(R.id.share_myfriend);
        setOnClickListener(R.id.share_group);

        setOnClickListener(R.id.rlyt_share_gotop);
        setOnClickListener(R.id.rlyt_share_savelocal);
        rlyt_share_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (delListener != null) {
                    delListener.onDelClick();
                }
            }
        });
        setOnClickListener(R.id.rlyt_share_cancel);

        rlyt_share_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(mReportListener!=null){
                    mReportListener.onReportClick();
                }
            }
        });
    }

    /**
     * Appends the stored uid to the leaderboard link. With no uid stored, the link ends in "uid="
     * with nothing after it.
     */
    private void initData() {
        basemyurl = "http://api-test.example/show/shareStandings?uid="
                + MySharedPreferencesMgr.getString("uid", "");
        myimage = "http://static.example/static/backend/share_two.png";
    }

    /**
     * Compresses to JPEG at quality 75 and recycles the source only after compressing, since
     * compress needs a live bitmap. A failure on close is only printed; the bytes already copied
     * out are still returned.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void treatClickEvent(int resId) {
        super.treatClickEvent(resId);
        // An empty image URL is replaced with the default logo URL. This also happens when the
        // background load fell back to the bundled icon.
        if (TextUtils.isEmpty(shareimageUrl)) {
            shareimageUrl = "http://static.example/static/backend/logo.png";
        }
        if (!TextUtils.isEmpty(shareUrl) && !shareUrl.endsWith("?") && !shareUrl.endsWith("&")) {
            if (shareUrl.contains("?")) {
                shareUrl = shareUrl + "&";
            } else {
                shareUrl = shareUrl + "?";
            }
        }
        if (resId == R.id.share_weixin) {
                if (mAct != null) {
                    sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_WxF" + mUmengEndValue);
                }
            // A missing or outdated client shows a toast and leaves the dialog open, and channels
            // is not updated.
            if (!ShareSDK.getPlatform("Wechat").isClientValid()) {
                Toast.makeText(mAct, "您尚未安装微信或版本过低，请确认后重试！", Toast.LENGTH_SHORT).show();
            } else {
                channels = "weixin_friends";
                Wechat.ShareParams sp = new Wechat.ShareParams();
                if (shareType == 3) {
                    sp.title = "星火运动-战斗力榜排行";
                    sp.text = "菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利！";
                    sp.shareType = Platform.SHARE_WEBPAGE;
                    sp.url = basemyurl;
                    sp.imageUrl = myimage;
                } else if (shareType == 2 || shareType == 5) {
                    sp.text = shareDes;
                    // For the "showtime" board, a title still equal to the constructor's default
                    // is replaced by one built from sentUserName. Any other title gets the
                    // bracketed prefix.
                    if (boardName.equals("showtime")) {
                        sendUmeng(mAct, "shareList", "shareList", "wxfriend");
                        if (shareTitle.equals("星火运动")) {
                            sp.title = sentUserName + "在星火运动发布了跑友秀,快来看!";
                        } else {
                            sp.title = "[星火运动]" + shareTitle;
                        }
                    } else {
                        sp.title = this.shareTitle;
                    }

                    sp.shareType = Platform.SHARE_WEBPAGE;
                    sp.url = shareUrl + "r=wxf";
                    sp.imageData = shareBitmap;
                } else {
                    if (shareType == 4) {
                        sp.text = shareDes;
                        sp.title = shareTitle;
                        sp.shareType = Platform.SHARE_WEBPAGE;
                        sp.url = shareUrl + "r=wxf";
                        sp.imageUrl = shareimageUrl;
                    } else {
                        // Local images bypass ShareSDK and go to the WeChat API directly, so
                        // qqlistener is not called and the outcome comes through onResp. A missing
                        // file shows a toast and dismisses the dialog.
                        File f = new File(sharepathString);
                        if (!f.exists()) {
                            Toast.makeText(mAct, "待分享图片未找到,请重试", Toast.LENGTH_SHORT).show();
                            dismiss();
                            return;
                        }
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.setImagePath(sharepathString);

                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        Bitmap bmp = BitmapFactory.decodeFile(sharepathString);
                        // The thumbnail is forced to 150 by 150 regardless of aspect ratio. The
                        // decoded original is recycled right after scaling, and bmpToByteArray
                        // recycles the thumbnail after encoding it.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        bmp.recycle();
                        msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The tag is "img" followed by the current time in milliseconds, so
                        // requests sent at different moments get distinct tags.
                        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // Session sends to a WeChat chat. The Moments branch below differs only in
                        // using WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                        dismiss();
                        return;
                    }
                }
                // The same qqlistener receives results from every ShareSDK platform in this
                // dialog.
                Platform weixin = ShareSDK.getPlatform(mAct, Wechat.NAME);
                weixin.setPlatformActionListener(qqlistener);
                weixin.share(sp);
                dismiss();
            }

        } else if (resId == R.id.share_friend) {
                if (mAct != null) {
                    sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_WxC" + mUmengEndValue);
                }
            if (!ShareSDK.getPlatform("Wechat").isClientValid()) {
                Toast.makeText(mAct, "您尚未安装微信或版本过低，请确认后重试！", Toast.LENGTH_SHORT).show();
            } else {
                channels = "weixin_side";
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                if (shareType == 3) {
                    sp.title = "星火运动-战斗力榜排行";
                    sp.text = "菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利！";
                    sp.shareType = Platform.SHARE_WEBPAGE;
                    sp.url = basemyurl;
                    sp.imageUrl = myimage;
                } else if (shareType == 2 || shareType == 5) {
                    sp.text = this.shareDes;
                    if (boardName.equals("showtime")) {
                        sendUmeng(mAct, "shareList", "shareList", "wxmoment");
                        if (shareTitle.equals("星火运动")) {
                            sp.title = sentUserName + "在星火运动发布了跑友秀,快来看!";
                        } else {
                            sp.title = "[星火运动]" + shareTitle;
                        }
                    } else {
                        // Outside the "showtime" board, Moments uses the description as the title
                        // when the title is still the constructor default.
                        if (shareTitle.equals("星火运动")) {
                            sp.title = shareDes;
                        } else {
                            sp.title = shareTitle;
                        }
                    }

                    sp.imageData = shareBitmap;

                    sp.shareType = Platform.SHARE_WEBPAGE;
                    sp.url = shareUrl + "r=pyq";
                    // Moments gets both imageData and an image reference. A non-empty
                    // sharepathString is sent as imagePath; otherwise the default logo URL is
                    // sent.
                    if (TextUtils.isEmpty(sharepathString)) {
                        sp.imageUrl = "http://static.example/static/backend/logo.png";
                    } else {
                        sp.imagePath = sharepathString;
                    }
                } else {
                    if (shareType == 4) {
                        sp.text = shareDes;
                        sp.title = shareTitle;
                        sp.shareType = Platform.SHARE_WEBPAGE;
                        sp.url = shareUrl + "r=pyq";
                        sp.imageUrl = shareimageUrl;
                    } else {
                        File f = new File(sharepathString);
                        if (!f.exists()) {
                            Toast.makeText(mAct, "待分享图片未找到,请重试",
                                    Toast.LENGTH_SHORT).show();
                            dismiss();
                            return;
                        }
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.setImagePath(sharepathString);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        Bitmap bmp = BitmapFactory.decodeFile(sharepathString);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
                                true);
                        bmp.recycle();
                        msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "img"
                                + String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                        dismiss();
                        return;
                    }
                }
                Platform weixins = ShareSDK.getPlatform(mAct,
                        WechatMoments.NAME);
                weixins.setPlatformActionListener(qqlistener);
                weixins.share(sp);
                dismiss();
            }
        } else if (resId == R.id.share_qq) {
                if (mAct != null) {
                    sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_QQ" + mUmengEndValue);
                }
            if (!ShareSDK.getPlatform("QQ").isClientValid()) {
                Toast.makeText(mAct, "您尚未安装QQ或版本过低，请确认后重试！", Toast.LENGTH_SHORT).show();
            } else {
                channels = "qq_friends";
                QQ.ShareParams sp = new QQ.ShareParams();
                if (shareType == 3) {
                    sp.setTitle("星火运动-战斗力榜排行");
                    sp.setText("菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利！");
                    sp.setImageUrl(myimage);
                    sp.setTitleUrl(basemyurl);
                } else if (shareType == 2 || shareType == 5) {
                    if (boardName.equals("showtime")) {
                        sendUmeng(mAct, "shareList", "shareList", "qqfriend");
                        if (shareTitle.equals("星火运动")) {
                            sp.setTitle(sentUserName + "在星火运动发布了跑友秀,快来看!");
                        } else {
                            sp.setTitle("[星火运动]" + shareTitle);
                        }
                    } else {
                        sp.setTitle(shareTitle);
                    }
                    sp.setText(shareDes);
                    sp.setImageUrl(shareimageUrl);
                    // The titleUrl carries the "r=qq" marker. The QZone branch uses the same
                    // marker.
                    sp.setTitleUrl(shareUrl + "r=qq");
                } else {
                    if (shareType == 4) {
                        sp.setTitle(shareTitle);
                        sp.setText(shareDes);
                        sp.setImageUrl(shareimageUrl);
                        sp.setTitleUrl(shareUrl + "r=qq");
                    } else {
                        sp.setImagePath(sharepathString);
                    }
                }
                Platform qq = ShareSDK.getPlatform(mAct, QQ.NAME);
                qq.setPlatformActionListener(qqlistener);
                qq.share(sp);
                dismiss();
            }

        } else if (resId == R.id.share_sina) {
                if (mAct != null) {
                    sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_Weibo" + mUmengEndValue);
                }
            if (!ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                Toast.makeText(mAct, "您尚未安装微博或版本过低，请确认后重试！", Toast.LENGTH_SHORT).show();
            } else {
                channels = "weibo";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                if (shareType == 3) {
                    // Weibo has no separate link field here, so the link is appended to the text.
                    sp.text = "#星火运动-战斗力榜排行#菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利" + basemyurl;
                    sp.setImageUrl(myimage);
                } else if (shareType == 2 || shareType == 5) {
                    if (boardName.equals("showtime")) {
                        sendUmeng(mAct, "shareList", "shareList", "sina");
                        if (shareTitle.equals("星火运动")) {
                            sp.setText(sentUserName + "在星火运动发布了跑友秀,快来看! \n"
                                    + shareDes + shareUrl + "r=sina");
                        } else {
                            sp.setText("[星火运动]" + shareTitle + " \n" + shareDes
                                    + shareUrl + "r=sina");
                        }
                    } else {
                        sp.text = shareTitle + " \n" + shareDes + shareUrl
                                + "r=sina";
                    }
                    sp.setImageUrl(shareimageUrl);
                } else {
                    if (shareType == 4) {
                        sp.setTitle(shareTitle);
                        sp.setUrl(shareUrl + "r=sina");
                        sp.text = shareTitle + " \n" + shareDes + shareUrl
                                + "r=sina";
                        sp.setImageUrl(shareimageUrl);
                    } else {
                        sp.text = "@星火运动,从现在出发 http://www.example/mobile";
                        sp.imagePath = sharepathString;
                    }
                }
                Platform sina = ShareSDK.getPlatform(mAct, SinaWeibo.NAME);
                sina.setPlatformActionListener(qqlistener);
                sina.share(sp);
                dismiss();
            }

        } else if (resId == R.id.share_zone) {
                if (mAct != null) {
                    sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_Qzone" + mUmengEndValue);
                }
            // Unlike the other platforms, QZone is shared without first checking isClientValid.
            QZone.ShareParams sp = new QZone.ShareParams();
            channels = "qq_zone";
            if (shareType == 3) {
                sp.setTitle("星火运动-战斗力榜排行");
                sp.setText("菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利！");
                sp.setImageUrl(myimage);
                sp.setTitleUrl(basemyurl);
            } else if (shareType == 2 || shareType == 5) {
                if (boardName.equals("showtime")) {
                    sendUmeng(mAct, "shareList", "shareList", "qzone");
                    if (shareTitle.equals("星火运动")) {
                        sp.setTitle(sentUserName + "在星火运动发布了跑友秀,快来看!");
                    } else {
                        sp.setTitle("[星火运动]" + shareTitle);
                    }
                } else {
                    sp.setTitle(shareTitle);
                }
                sp.setText(shareDes);
                sp.setImageUrl(shareimageUrl);
                sp.setTitleUrl(shareUrl + "r=qq");
            } else {
                if (shareType == 4) {
                    sp.setTitle(shareTitle);
                    sp.setText(shareDes);
                    sp.setImageUrl(shareimageUrl);
                    sp.setTitleUrl(shareUrl + "r=qq");
                } else {
                    sp.setTitle("来自星火运动的图片分享");
                    sp.setTitleUrl("http://www.example/mobile");
                    sp.setText(" ");
                    sp.setSite("星火运动");
                    sp.setSiteUrl("http://www.example/mobile");
                    sp.setImagePath(sharepathString);
                }
            }
            Platform qzone = ShareSDK.getPlatform(mAct, QZone.NAME);
            qzone.setPlatformActionListener(qqlistener);
            qzone.share(sp);
            dismiss();
        } else if (resId == R.id.share_myfriend) {//站内好友
            sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_JFriend" + mUmengEndValue);
            String token = MySharedPreferencesMgr.getString("token", "");
            if (token.length() <= 0) {
                Toast.makeText(mAct, "请登陆后分享", Toast.LENGTH_SHORT).show();
                dismiss();
            } else {
                boolean isChart = MySharedPreferencesMgr.getBoolean("isChart", false);
                if (isChart) {
                    Toast.makeText(mAct, "亲还是待在小黑屋好好面壁思过吧！", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    // Overwrites the content fields with the leaderboard values, so the intent
                    // below carries them. The overwrite persists on this dialog for any later tap.
                    if (shareType == 3) {
                        shareTitle = "星火运动-战斗力榜排行";
                        shareDes = "菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利！";
                        shareimageUrl = myimage;
                        shareUrl = basemyurl;
                    }
                    Intent intent = new Intent();
                    // Starts whatever activity handles this action string. The extras use a mix of
                    // literal names and ShareKeys constants, and a receiver reads them under those
                    // names.
                    intent.setAction("hupufriendshare");
                    if (boardName.equals("showtime")) {
                        sendUmeng(mAct, "shareList", "shareList", "friend");
                        if (shareTitle.equals("星火运动")) {
                            intent.putExtra("shareTitle", sentUserName + "发布的跑友秀");
                        } else {
                            intent.putExtra("shareTitle", shareTitle);
                        }
                    } else {
                        intent.putExtra("shareTitle", shareTitle);
                    }
                    intent.putExtra(ShareKeys.shareDesKey, shareDes);
                    intent.putExtra("shareImageUrl", shareimageUrl);
                    intent.putExtra("shareUrl", shareUrl);
                    intent.putExtra("shareImagePath", sharepathString);
                    intent.putExtra("isshare", true);
                    intent.putExtra("shareType", shareType);
                    intent.putExtra(ShareKeys.shareNewsIdKey, shareId);
                    mAct.startActivity(intent);
                    dismiss();
                }
            }
        } else if (resId == R.id.share_group) {//站内圈子
            sendUmeng(mAct, mUmengCategory, mUmengKeyValue, "Share_JGroup" + mUmengEndValue);
            String token = MySharedPreferencesMgr.getString("token", "");
            if (token.length() <= 0) {
                Toast.makeText(mAct, "请登陆后分享", Toast.LENGTH_SHORT).show();
                dismiss();
            } else {
                boolean isChart = MySharedPreferencesMgr.getBoolean("isChart", false);
                if (isChart) {
                    Toast.makeText(mAct, "亲还是待在小黑屋好好面壁思过吧！", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    if (shareType == 3) {
                        shareTitle = "星火运动-战斗力榜排行";
                        shareDes = "菜鸟PK跑神，谁赢还不知道呢，坚持就是胜利！";
                        shareimageUrl = myimage;
                        shareUrl = basemyurl;
                    }
                    Intent intent = new Intent();
                    intent.setAction("hupugroupshare");
                    // Unlike the friend branch, this one checks boardName for null, so a null
                    // boardName set by other code does not fail here.
                    if (boardName != null && boardName.equals("showtime")) {
                        sendUmeng(mAct, "shareList", "shareList", "group");
                        if (shareTitle.equals("星火运动")) {
                            intent.putExtra("shareTitle", sentUserName + "发布的跑友秀");
                        } else {
                            intent.putExtra("shareTitle", shareTitle);
                        }
                    } else {
                        intent.putExtra("shareTitle", shareTitle);
                    }
                    intent.putExtra(ShareKeys.shareDesKey, shareDes);
                    intent.putExtra("shareImageUrl", shareimageUrl);
                    intent.putExtra("shareUrl", shareUrl);
                    intent.putExtra("shareImagePath", sharepathString);
                    intent.putExtra("isshare", true);
                    intent.putExtra("shareType", shareType);
                    intent.putExtra(ShareKeys.shareNewsIdKey, shareId);
                    mAct.startActivity(intent);
                    dismiss();
                }
            }
        } else if (resId == R.id.rlyt_share_gotop) {
            // The dialog is dismissed only when a go-top listener is set; without one the tap does
            // nothing.
            if (mGoTopListener != null) {
                mGoTopListener.onGoTopClick();
                dismiss();
            }
        } else if (resId == R.id.rlyt_share_savelocal) {
            // Saving runs in the background and leaves the dialog open. The result is shown as a
            // toast.
            saveImage();
        } else if (resId == R.id.rlyt_share_cancel) {
            dismiss();
        }
    }


    // 加载分享缩略图，失败时改用默认图标
    class LoadShareBitmapTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Uses FileUtils.getBitmap off the UI thread. When the URL is empty or the load yields
            // null, it switches shareimageUrl to the logo and shareBitmap to the bundled icon, so
            // the URL-based and bitmap-based paths show the same fallback.
            String shareimgurl = params[0];
            if (!TextUtils.isEmpty(shareimgurl)) {
                shareBitmap = FileUtils.getBitmap(shareimgurl);
            }
            if (shareBitmap == null) {
                shareimageUrl = "http://static.example/static/backend/logo.png";
                shareBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_min);
            }
            return null;
        }
    }

    public void saveImage() {
        new SaveImageTask().execute(sharepathString);
    }

    /**
     * Copies the image file to the public DCIM folder on a background thread, then shows the
     * outcome in onPostExecute on the UI thread.
     */
    class SaveImageTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return saveToAlbum(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showSaveResult(result);
        }

        protected Boolean saveToAlbum(String... params) {
            String locfile = params[0];
            // Builds a name such as "joggers_certificate_1234.png" from the current milliseconds,
            // so repeated saves do not overwrite each other.
            String extraDir = "joggers_certificate_" + System.currentTimeMillis();
            extraDir += ".png";
            String albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + extraDir;
            boolean isSuccess = HuRunUtils.copyFile(locfile, albumPath);
            if (isSuccess) {
                // Asks the media scanner to index the copy so gallery apps can see it. The scan is
                // requested only when HuRunUtils.copyFile reports success.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(albumPath));
                mediaScanIntent.setData(contentUri);
                getContext().sendBroadcast(mediaScanIntent);
            }
            return isSuccess;
        }

        protected void showSaveResult(Boolean isSuccess) {
            if (getContext() != null) {
                if (isSuccess) {
                    Toast.makeText(getContext(), "已保存到本地相册", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "保存失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Makes the window full width, anchors it with the given gravity, removes the background dim
     * and uses the platform's input-method slide animation.
     */
    private void setDialogLayoutParams(Dialog dialog, int leftMargin, int gravity) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.dimAmount = 0.0f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    public void setShareTip(String shareTip) {
        this.shareTip = shareTip;
    }

    /**
     * Window attributes are set before goShow displays the dialog. After showing, setLayout(-1,
     * -2) sets MATCH_PARENT width and WRAP_CONTENT height.
     */
    public void goDialogShow() {
        setDialogLayoutParams(shareDialog, 0, Gravity.BOTTOM);
        goShow();
        getWindow().setLayout(-1, -2);
    }

    /**
     * Each completed share branch calls this after handing off the share, and onComplete may call
     * it again later. It clears the static instance and stops ShareSDK for this context.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        shareDialog = null;
        ShareSDK.stopSDK(this.mAct);
    }

    public void setShareTile(String shareTile) {
        this.shareTitle = shareTile;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareDrawable(Drawable shareDrawable) {
        this.shareDrawable = shareDrawable;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setImagepath(String imagepath) {
        this.sharepathString = imagepath;
    }

    public void setListener(ShareDialogDelListener listener) {
        this.delListener = listener;
    }

    /**
     * The onError and onComplete toasts use the application context, so they can still appear
     * after the dialog is gone. onCancel gives no feedback.
     */
    PlatformActionListener qqlistener = new PlatformActionListener() {
        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            arg2.printStackTrace();
            SchemeLog.d("QQ", "shareError:" + arg2.getMessage());
            Toast.makeText(JalraBexApp.getAppInstance(), "分享失败",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2) {
            Toast.makeText(JalraBexApp.getAppInstance(), "分享成功",
                    Toast.LENGTH_SHORT).show();

            // Dismisses first and then calls onStatus with status 1 and the channel last recorded
            // in channels.
            dismiss();
            if (shareCompleteListener != null) {
                shareCompleteListener.onStatus(1, channels);
            }
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
        }
    };

    @Override
    public void onReq(BaseReq arg0) {

    }

    /**
     * Maps WeChat result codes to toasts: success, user cancel, auth denied, and a generic message
     * for any other code.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.v("ShareDialog", "onResp");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(getContext(), "发送成功", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(getContext(), "分享取消", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(getContext(), "分享被拒绝", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(getContext(), "分享返回", Toast.LENGTH_LONG).show();
                break;
        }
    }

    public interface ShareDialogGoTopListener {
        public void onGoTopClick();
    }

    public void setGoTopListener(ShareDialogGoTopListener listener) {
        mGoTopListener = listener;
    }

    public void setReportListener(ShareDialogReportListener listener) {
        mReportListener = listener;
    }

    public interface ShareDialogReportListener{
        public void onReportClick();
    }

    public interface ShareCompleteListener {
        /**
         * 分享成功状态回调
         *
         * @param status  状态码
         * @param channel 分享成功的渠道
         */
        public void onStatus(int status, String channel);
    }

    /**
     * 友盟事件打点
     *
     * @param context
     * @param category
     * @param key
     * @param rank
     */
    public void sendUmeng(Context context, String category, String key, String rank) {
        if (context == null) {
            context = getContext();
        }

        if (HuRunUtils.isNotEmpty(key) && HuRunUtils.isNotEmpty(rank)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, rank);
            MobclickAgent.onEvent(context, category, map);
        }
    }

    /**
     * 释放内存
     */
    public void destory() {
        this.mAct = null;
        if (shareDrawable != null) {
            shareDrawable.setCallback(null);
        }
    }

    /**
     * Lets callers start a share without a tap by mapping a channel name to the matching view id,
     * using the same names that channels records. An unknown or null name does nothing.
     */
    public void shareChannel(String channel) {
        if ("weixin_friends".equals(channel)) {
            treatClickEvent(R.id.share_weixin);
        } else if ("weixin_side".equals(channel)) {
            treatClickEvent(R.id.share_friend);
        } else if ("weibo".equals(channel)) {
            treatClickEvent(R.id.share_sina);
        } else if ("qq_friends".equals(channel)) {
            treatClickEvent(R.id.share_qq);
        } else if ("qq_zone".equals(channel)) {
            treatClickEvent(R.id.share_zone);
        } else if ("joggers_friends".equals(channel)) {
            treatClickEvent(R.id.share_myfriend);
        } else if ("joggers_group".equals(channel)) {
            treatClickEvent(R.id.share_group);
        }
    }

    public interface ShareDialogDelListener {
        public void onDelClick();
    }

}
