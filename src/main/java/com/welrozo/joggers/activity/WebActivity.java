/*
 * Shows a web page inside the base web activity under a custom top bar with back, close, share and
 * cart controls. onCreate builds the bar in initView, then reads the url, title and share flag
 * from the launching Intent in initData. loadUrl then does one of four things: it shows an error
 * view for an empty or blocked url, hands a scheme link to the trade SDK or the scheme parser and
 * finishes, sends a non-http link to the system as a VIEW intent, or loads the page in the
 * WebView. Page script can change the title, control visibility and menu items, and setTopMenu
 * splits those items into a cart button and popup entries. The back key and the back button step
 * back through web history before they close the screen.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.UrlBlackList;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.WebDataEntity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.utils.UrlSecretUtils;
import com.jalrabex.widget.HupuWebPopup;
import com.lorvirex.mlink.annotation.MLinkRouter;

import java.util.ArrayList;

import org.json.JSONObject;

@MLinkRouter(keys = { "join", "share", "joinpm", "paomehome" })
public class WebActivity extends HupuWebActivity implements HupuWebPopup.OnWebItemClickListener {
    private Button mBackBtn, mShareBtn;
    private TextView mCloseBtn, mVoice_title;

    private HupuWebPopup mPopUp;

    String timenow;
    String nonceStr;
    String stingbefore;

    String stingafter;

    // Read from the "isBeShare" extra, which defaults to true when absent; false hides the share
    // button and leaves isWebActivity false.
    private boolean isBeShare;

    private RelativeLayout mCartLayout;
    private TextView mCartTxt;
    private ImageView mCartIcon;

    // Both flags start true and feed getDefaultItemData only when the popup is first filled, so
    // later changes through setCopyUrlVisible or setShareVisible matter only while the popup still
    // has no data.
    private boolean isShowCopyUrl = true;
    private boolean isShowShare = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here before setup; initData sets it back to true only when sharing is allowed.
        isWebActivity = false;
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        // The bar is inflated as a child of mTopLayout, which the base initView prepares before
        // this line.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_web, mTopLayout);

        mBackBtn = (Button) v.findViewById(R.id.web_btn_back);
        mCloseBtn = (TextView) v.findViewById(R.id.web_btn_close);
        mShareBtn = (Button) v.findViewById(R.id.web_btn_share);
        mVoice_title = (TextView) v.findViewById(R.id.web_voice_title);
        mCartLayout = (RelativeLayout) v.findViewById(R.id.web_layout_cart);
        mCartIcon = (ImageView) v.findViewById(R.id.web_ic_cart);
        mCartTxt = (TextView) v.findViewById(R.id.web_txt_cart);
        // The cart keeps its space while invisible until setTopMenu supplies a position-0 item,
        // and close stays gone until script calls setCloseVisible.
        mCartLayout.setVisibility(View.INVISIBLE);
        mCloseBtn.setVisibility(View.GONE);

        mPopUp = new HupuWebPopup(context, this);
        // The same key is used as the analytics category for every click event this activity
        // sends.
        mPopUp.setKeyValue("yemianbiaoti");

        setOnClickListener(R.id.web_btn_close);
        setOnClickListener(R.id.web_btn_share);
        setOnClickListener(R.id.web_btn_back);
    }

    private void initData() {
        mUrl = getIntent().getStringExtra("url");
        mDefaultTitle = getIntent().getStringExtra("title");
        isBeShare = getIntent().getBooleanExtra("isBeShare", true);// “已完成”里面的跳转可关闭分享功能
        if (isBeShare) {
            isWebActivity = true;
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.GONE);
        }
        // A null or empty title leaves the layout's own text in place.
        if (mDefaultTitle != null && !"".equals(mDefaultTitle)) {
            mVoice_title.setText(mDefaultTitle);
        }
    }

    @Override
    public void loadUrl() {
        //黑名单处理，不让访问的页面
        if (HuRunUtils.isEmpty(mUrl) || UrlBlackList.getInstance().isBlocked(mUrl)) {
            // An empty or blocked url never reaches the WebView: the controls that act on the page
            // are hidden, the error view shows the block image and message, and the method returns
            // before any scheme handling.
            mShareBtn.setVisibility(View.GONE);
            mCartLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) mErrView.findViewById(R.id.none_image);
            img.setImageResource(R.drawable.ic_black_err);
            TextView errtxt = (TextView) mErrView.findViewById(R.id.information_text);
            errtxt.setText(getString(R.string.web_black_error));
            return;
        }

        // The url is passed through initSecret together with the device id, and every later branch
        // works on this result rather than on mUrl.
        String cryptKey = UrlSecretUtils.initSecret(mUrl, mDeviceId);
        Uri resultUri = SchemeUtil.paserURL(cryptKey);
        // A non-null Uri means the url is an in-app scheme link, so the page is not loaded and the
        // activity finishes after dispatching the link.
        if (resultUri != null) {//若拦截到scheme 直接拦截
            HupuSchemeComm commp = new HupuSchemeComm();
            commp.paser(resultUri);
            SchemeLog.debug("QQ", "mode:" + commp.mode + " id:" + commp.id + " url:" + commp.url);
            // A "gear" link with a product id opens that product's detail page natively through
            // the trade SDK, using the parsed taoke pid; both callbacks are empty, so the trade
            // result is not acted on here.
            if ("gear".equals(commp.mode) && !TextUtils.isEmpty(commp.tbId)) {
                //商品详情
                AlibcDetailPage detailPage = new AlibcDetailPage(commp.tbId);
                AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                AlibcTaokeParams taoKeParams = new AlibcTaokeParams(commp.taokePid, null, null);
                AlibcTrade.show(this, detailPage, showParams, taoKeParams, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            } else {
                // Every other scheme mode goes to the two-argument paserURL together with the base
                // activity.
                SchemeUtil.paserURL(mBaseAct, cryptKey);
            }
            finish();
            return;
        } else {
            try {
                if (!cryptKey.startsWith("http://") && !cryptKey.startsWith("https://")) {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    i.setData(Uri.parse(cryptKey));
                    startActivity(i);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Records the url as the last one loaded and adds it to the forward list, which onResume
        // empties.
        mLastLoadUrl = cryptKey;
        mWebView.loadUrl(cryptKey);
        mWebForWardList.add(cryptKey);
    }

    @Override
    protected void onResume() {
        // The forward list is emptied before super.onResume runs, and isNeedRefresh is forced to
        // false after it, overriding whatever the base onResume left there.
        mWebForWardList.clear();
        super.onResume();

        isNeedRefresh = false;
    }

    @Override
    public void treatClickEvent(int resID) {
        if (resID == R.id.web_btn_back) {
            // Logs the event, then steps back in web history if it can; otherwise it stops
            // loading, returns RESULT_OK and closes with the slide-right animation.
            AnalyticsManager.getInstance().sendEvent("yemianbiaoti", "yemianbiaoti", "fanhui");
            if (canGoBack()) {
                goBack();
            } else {
                mWebView.stopLoading();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        } else if (resID == R.id.web_btn_share) {
            AnalyticsManager.getInstance().sendEvent("yemianbiaoti", "yemianbiaoti", "gengduo");
            // Default items are built only on the first open, so items already set by setTopMenu
            // or an earlier open are kept.
            if (!mPopUp.hasData())
                mPopUp.setData(getDefaultItemData(isShowCopyUrl, isShowShare));
            mPopUp.showWebPopup(mShareBtn);
        } else if (resID == R.id.web_btn_close) {
            mWebView.stopLoading();
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        // Runs for every id, including the ones handled above.
        super.treatClickEvent(resID);
    }

    @Override
    public boolean hupuJW(final String name, final JSONObject json, final String callbackId) {
        // The json must hold a boolean "status": for example, {"status": false} sets isShowCopyUrl
        // to false and answers the callback. A missing or non-boolean status throws, the trace is
        // printed and the call falls through to the base handler.
        if ("copy_current_url".equals(name) && json != null) {
            try {
                boolean status = json.getBoolean("status");
                setCopyUrlVisible(status);
                callbackJs(callbackId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.hupuJW(name, json, callbackId);
    }

    @Override
    public void setTitle(String title) {
        // An empty title falls back to the Intent title; for example, launching with title "News"
        // and then calling setTitle("") shows "News".
        if (HuRunUtils.isEmpty(title)) {
            mVoice_title.setText(mDefaultTitle);
        } else {
            mVoice_title.setText(title);
        }
    }

    @Override
    public void setBackVisible(int visibility) {
        mBackBtn.setVisibility(visibility);
    }

    @Override
    public void setCloseVisible(int visibility) {
        mCloseBtn.setVisibility(visibility);
    }

    @Override
    public void setShareVisible(int status) {
        // Only records the flag and leaves the button untouched: VISIBLE gives true, while
        // INVISIBLE and GONE give false.
        isShowShare = status == View.VISIBLE;
    }

    @Override
    public void setShareChannel(final String name) {
        // The dialog is shown at once, and the JS callback, using the channel name as its id, is
        // posted to the current thread's looper so it runs after this method returns.
        showShareDialog();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callbackJs(name);
            }
        });
    }

    public void setCopyUrlVisible(boolean status) {
        isShowCopyUrl = status;
    }

    @Override
    protected void setTopMenu(WebDataEntity data) {
        super.setTopMenu(data);
        // With null data, nothing changes here beyond what super.setTopMenu did.
        if (data != null) {
            if (HuRunUtils.isNotEmpty(data.title)) setTitle(data.title);
            if (data.items != null && data.items.size() > 0) {
                ArrayList<WebDataEntity.WebItem> webItems = new ArrayList<WebDataEntity.WebItem>();
                WebDataEntity.WebItem cartItem = null;
                // When several items have position 0, each one overwrites the last, so the final
                // one becomes the cart; the others keep their order in the popup. For example,
                // positions [1, 0, 2] make the second item the cart and put the first and third in
                // the popup.
                for (int i = 0; i < data.items.size(); i++) {
                    // position 0 is the cart button, the rest go to the popup
                    if (data.items.get(i).position == 0) {
                        cartItem = data.items.get(i);
                    } else {
                        webItems.add(data.items.get(i));
                    }
                }
                // Called even when no position-0 item exists, in which case the cart becomes
                // invisible again.
                setCartBtn(cartItem);
                // The popup data is replaced and the share button shown only when at least one
                // non-cart item exists; otherwise the previous popup items remain.
                if (webItems != null && webItems.size() > 0) {
                    mShareBtn.setVisibility(View.VISIBLE);
                    mPopUp.setData(webItems);
                }
            }
        }
    }

    // The icon (loaded with Glide) and the label are each hidden when their field is empty. A
    // click logs an event and opens the item's scheme through clickScheme, and a null item makes
    // the cart invisible while keeping its space.
    private void setCartBtn(final WebDataEntity.WebItem item) {
        if (item != null) {
            mCartLayout.setVisibility(View.VISIBLE);
            if (HuRunUtils.isNotEmpty(item.icon)) {
                mCartIcon.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.icon).into(mCartIcon);
            } else {
                mCartIcon.setVisibility(View.GONE);
            }
            if (HuRunUtils.isNotEmpty(item.name)) {
                mCartTxt.setVisibility(View.VISIBLE);
                mCartTxt.setText(item.name);
            } else {
                mCartTxt.setVisibility(View.GONE);
            }

            mCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().sendEvent("yemianbiaoti", "yemianbiaoti", "gouwuche");
                    clickScheme(item.scheme);
                }
            });
        } else {
            mCartLayout.setVisibility(View.INVISIBLE);
        }
    }

    //分享点击回调
    @Override
    public void onItemClick(String data) {
        // The selected entry's data is opened as a scheme before the popup closes.
        clickScheme(data);
        mPopUp.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tag = true;
        // The back key first closes a fullscreen custom view if one is showing, then steps back in
        // web history, and only then closes the activity; each of these consumes the event, while
        // any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (xCustomView != null) {
                xCustomViewCallback.onCustomViewHidden();
                xCustomView = null;
            } else if (canGoBack()) {
                goBack();
            } else {
                mWebView.stopLoading();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        } else {
            tag = super.onKeyDown(keyCode, event);
        }
        return tag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a popup that is still showing so its window does not outlive the activity.
        if (mPopUp != null && mPopUp.isShowing()) {
            mPopUp.dismiss();
        }
    }
}
