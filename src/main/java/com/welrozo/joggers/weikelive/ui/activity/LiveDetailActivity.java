/*
 * Shows a live course's detail page. onCreateView binds the views and click handlers, and
 * initViewData then fills them from the LiveDetailViewcache held by the LiveDetailController, so
 * the handlers and the controller read one shared cache. createUIManager gives the base activity
 * an anonymous LiveDetailUIManager whose methods toggle the related-course sections, open a pay
 * picker with the cached order id and price, and report a finished join. Tapping the join button
 * checks the stored login token, then either enters the chat or asks the controller for an order
 * or a join. A back press closes an open pay picker before anything else.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import event.LiveExitEvent;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.view.ListViewForScrollView;
import com.welrozo.joggers.weikelive.bll.controller.LiveDetailController;
import com.welrozo.joggers.weikelive.ui.adapter.OtherLiveAdapter;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveDetailUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveDetailViewcache;
import com.welrozo.joggers.widget.PayPickerView;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 微课详情页
 */
public class LiveDetailActivity extends BaseActivity<LiveDetailController, LiveDetailUIManager> {

    TextView livedetail_title, livedetail_username, livedetail_start_time, livedetail_joinNum, livedetail_content, livedetail_detailmore;
    ImageView livedetail_userheader;
    Button livedetail_join_btn;
    ImageView button_back, button_share;
    LinearLayout livedetail_other_title, livedetail_more_title, livedetail_joinMember_layout, layout_joinresult;
    ListViewForScrollView livedetail_other_list, livedetail_more_list;
    /**
     * Each adapter gets one of the cache lists, otherLives or moreLives, and the item click
     * handlers index that same list by position.
     */
    OtherLiveAdapter otherAdapter, moreAdapter;
    /**
     * Taken from the inflater in onCreateView and null before then; the adapters, image loads and
     * dialogs created afterwards all use it.
     */
    Context mContext;
    /**
     * The last picker opened by showPayPicker, kept so onKeyDown can close it on back; each
     * showPayPicker call replaces it with a new instance.
     */
    PayPickerView payPickerView;

    @Override
    public LiveDetailController createController() {
        return new LiveDetailController();
    }

    @Override
    public LiveDetailUIManager createUIManager() {
        return detailUIManager;
    }

    /**
     * Its methods use the view fields bound in onCreateView, so they must only be called after
     * onCreateView has run.
     */
    LiveDetailUIManager detailUIManager = new LiveDetailUIManager() {

        // Each show/hide pair switches a section's title and its list together, so a header never
        // appears without its list.
        @Override
        public void showOhterLive() {
            livedetail_other_title.setVisibility(View.VISIBLE);
            livedetail_other_list.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideOhterLive() {
            livedetail_other_title.setVisibility(View.GONE);
            livedetail_other_list.setVisibility(View.GONE);
        }

        @Override
        public void showMoreLive() {
            livedetail_more_title.setVisibility(View.VISIBLE);
            livedetail_more_list.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideMoreLive() {
            livedetail_more_title.setVisibility(View.GONE);
            livedetail_more_list.setVisibility(View.GONE);
        }

        // Builds a new picker on each call and sets the order id and price from the cache after
        // show(). On success it shows a toast and reports the join through addUserToChatSuccess;
        // on failure it shows the given message. Both paths dismiss the picker.
        @Override
        public void showPayPicker() {
            payPickerView = new PayPickerView(mContext, LiveDetailActivity.this);
            payPickerView.setCancelable(true);
            payPickerView.show();
            payPickerView.setOrderId(getViewCache().orderId);
            payPickerView.setPrice(getViewCache().live_price);
            payPickerView.setPayResultListener(new PayPickerView.IpayResultListener() {
                @Override
                public void paySuccess() {
                    showToast("支付成功");
                    addUserToChatSuccess();
                    payPickerView.dismiss();
                }

                @Override
                public void payFailed(String msg) {
                    showToast(msg);
                    payPickerView.dismiss();
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
            // This is the first point where a Context reaches the UI manager; later methods rely
            // on it being set here.
            mContext = inflater.getContext();
            // Inflated without a parent and set as the activity content directly; the same view is
            // also returned to the caller.
            View view = inflater.inflate(R.layout.wk_layout_livedetail, null, false);
            setContentView(view);
            button_back = (ImageView) view.findViewById(R.id.button_back);
            button_share = (ImageView) view.findViewById(R.id.button_share);
            livedetail_userheader = (ImageView) view.findViewById(R.id.livedetail_userheader);
            livedetail_join_btn = (Button) view.findViewById(R.id.livedetail_join_btn);
            livedetail_title = (TextView) view.findViewById(R.id.livedetail_title);
            livedetail_username = (TextView) view.findViewById(R.id.livedetail_username);
            livedetail_start_time = (TextView) view.findViewById(R.id.livedetail_start_time);
            livedetail_joinNum = (TextView) view.findViewById(R.id.livedetail_joinNum);

            livedetail_content = (TextView) view.findViewById(R.id.livedetail_content);
            livedetail_detailmore = (TextView) view.findViewById(R.id.livedetail_detailmore);

            livedetail_other_title = (LinearLayout) view.findViewById(R.id.livedetail_other_title);
            livedetail_more_title = (LinearLayout) view.findViewById(R.id.livedetail_more_title);
            layout_joinresult = (LinearLayout) view.findViewById(R.id.layout_joinresult);
            // The join result banner starts hidden and only addUserToChatSuccess shows it.
            layout_joinresult.setVisibility(View.GONE);
            // Setting a null listener still marks the banner clickable, so taps on it are consumed
            // and do not reach the views beneath.
            layout_joinresult.setOnClickListener(null);
            livedetail_joinMember_layout = (LinearLayout) view.findViewById(R.id.livedetail_joinMember_layout);
            livedetail_other_list = (ListViewForScrollView) view.findViewById(R.id.livedetail_other_list);
            livedetail_more_list = (ListViewForScrollView) view.findViewById(R.id.livedetail_more_list);
            // Two separate adapter instances, so each list keeps its own data set.
            otherAdapter = new OtherLiveAdapter(mContext);
            moreAdapter = new OtherLiveAdapter(mContext);
            livedetail_other_list.setAdapter(otherAdapter);
            livedetail_more_list.setAdapter(moreAdapter);

            livedetail_other_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The position maps straight into otherLives, because initViewData gives this
                    // adapter that same list.
                    controller.goAnatherDetail(getViewCache().otherLives.get(position));
                }
            });

            livedetail_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The same position mapping, here into moreLives.
                    controller.goAnatherDetail(getViewCache().moreLives.get(position));
                }
            });

            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            button_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share payload: the title and the description from the cache, a share link
                    // built from the room id, the show flag set to false and a share type value of
                    // 4, all handed to ShareDialog.
                    HashMap pass = new HashMap();
                    pass.put(ShareKeys.shareTitleKey, getViewCache().live_title);
                    pass.put(ShareKeys.shareDesKey, getViewCache().live_detailContent);
                    pass.put(ShareKeys.shareUrlKey, "http://share.example/show/wkPay?liveId=" + getViewCache().live_roomId);
                    pass.put(ShareKeys.shareIsShowKey, false);
                    pass.put(ShareKeys.shareTypeKey, 4);
                    ShareDialog dialog = ShareDialog.getDoubleDialog(mContext, pass);
                    dialog.goDialogShow();
                }
            });
            return view;
        }

        @Override
        public void initViewData() {
            // The host avatar is loaded with a default placeholder and cropped to a circle.
            Glide.with(mContext).load(getViewCache().live_userheader).placeholder(R.drawable.icon_def_head).transform
                    (new GlideCircleTransform(mContext)).into(livedetail_userheader);
            // The detail arrives as HTML. It is turned into plain text and stored back in the
            // cache, so the TextView and the later line measurement use the very same string.
            Spanned contentSpanned = Html.fromHtml(getViewCache().live_detailContent);
            getViewCache().live_spannedContent = contentSpanned.toString();
            livedetail_content.setText(getViewCache().live_spannedContent);
            livedetail_joinNum.setText(getViewCache().live_joinNum);
            livedetail_start_time.setText(getViewCache().live_format_startTime);
            livedetail_title.setText(getViewCache().live_title);
            livedetail_username.setText(getViewCache().live_format_username);
            // The label has three cases. A joined user always sees the enter label. A user who has
            // not joined sees the paid label when the price is above zero, for example price 20
            // gives a label ending in ¥20. A price of 0 or less gives the free join label.
            if (getViewCache().isJoined) {
                livedetail_join_btn.setText("进入微课");
            } else {
                if (getViewCache().live_price > 0) {
                    livedetail_join_btn.setText("付费并参与微课（¥" + getViewCache().live_price + ")");
                } else {
                    livedetail_join_btn.setText("参与微课");
                }
            }

            // The adapters get the cache lists themselves, so click positions line up with the
            // rows shown.
            otherAdapter.setData(getViewCache().otherLives);
            moreAdapter.setData(getViewCache().moreLives);

            livedetail_join_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否已登录
                    String token = MySharedPreferencesMgr.getString("token", "");
                    // An empty token sends the user to login; after login the tap routes by the
                    // cached isJoined flag.
                    if (TextUtils.isEmpty(token)) {
                        controller.goToLogin();
                    } else {
                        if (getViewCache().isJoined) {
                            controller.goToChat(getViewCache().live_roomId);
                        } else {
                            // Not joined yet: the controller gets the room id and either produces
                            // an order or adds the user to the chat room.
                            controller.getOrderIdOrAddToChatRoom(getViewCache().live_roomId);
                        }
                    }

                }
            });

            // Posted so it runs after layout, when getWidth() is no longer 0; by then setLines(2)
            // below has already collapsed the text.
            livedetail_content.post(new Runnable() {
                @Override
                public void run() {
                    int line = measureTextViewHeight(livedetail_content, getViewCache()
                            .live_spannedContent, livedetail_content.getWidth(), 1);

                    // Example: text that wraps to 5 lines makes the more button visible, and a tap
                    // sets 5 lines and hides the button. Text of 1 or 2 lines leaves the button
                    // untouched.
                    if (line > 2) {
                        livedetail_detailmore.setVisibility(View.VISIBLE);
                        livedetail_detailmore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                livedetail_content.setLines(line);
                                livedetail_detailmore.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            });

            // Runs before the posted measurement, so the text first appears collapsed to two
            // lines.
            livedetail_content.setLines(2);
            // Cleared first, so calling initViewData again does not stack duplicate avatars.
            livedetail_joinMember_layout.removeAllViews();
            if (getViewCache().joinPeople != null && getViewCache().joinPeople.size() > 0) {
                int size = getViewCache().joinPeople.size();
                for (int i = 0; i < size; i++) {
                    ImageView img = (ImageView) View.inflate(mContext, R.layout.wk_item_userhead,
                            null);
                    Glide.with(mContext).load(getViewCache().joinPeople.get(i).header).placeholder(R.drawable
                            .icon_def_head).transform(new GlideCircleTransform(mContext)).into(img);
                    // Each avatar is a 30dp square with a -10dp left margin, so neighbours overlap
                    // by 10dp; with 4 joiners the row spans 4×(30−10) = 80dp.
                    int w = HuRunUtils.dip2px(mContext, 30);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                    params.leftMargin = -HuRunUtils.dip2px(mContext, 10);
                    livedetail_joinMember_layout.addView(img, params);

                }
            }
            HuRunUtils.requestFocusForScroll(livedetail_userheader);
        }

        // Marks the cache as joined so the next button tap goes to the chat, relabels the button
        // and shows the result banner. After 3000 ms it hides the banner and opens the chat.
        @Override
        public void addUserToChatSuccess() {
            getViewCache().isJoined = true;
            livedetail_join_btn.setText("进入微课");
            layout_joinresult.setVisibility(View.VISIBLE);
            layout_joinresult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the activity is finishing during the delay, so a closing page
                    // never opens the chat.
                    if (!isFinishing()) {
                        layout_joinresult.setVisibility(View.GONE);
                        goToChat();
                    }

                }
            }, 3000);

        }

        // Two-button dialog: the left button posts LiveExitEvent on the default EventBus and
        // closes this page, while the right button only dismisses the dialog.
        @Override
        public void showAlertDailog(String message) {
            final MyDialog dialog = new MyDialog(mContext, R.style.running_dialog, R.drawable
                    .dialog_pop_01, message, "是", "否", true);
            dialog.setListener(new MyDialog.MyDialogListener() {
                @Override
                public void rightButtonClick() {
                    dialog.dismiss();
                }

                @Override
                public void leftButtonClick() {
                    EventBus.getDefault().post(new LiveExitEvent());
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // Opens the chat for the cached room id; this is also the last step of
        // addUserToChatSuccess.
        @Override
        public void goToChat() {
            controller.goToChat(getViewCache().live_roomId);
        }

        @Override
        public void onDestoryView() {

        }
    };

    /**
     * Every read of page data goes through the controller's cache, so any change made there shows
     * up on the next call.
     */
    public LiveDetailViewcache getViewCache() {
        return getController().getViewCache();
    }

    private void setWebviewContent(WebView webView) {

        String content = controller.getHtml() + getViewCache().live_detailContent + "</div></body></html>";
        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8","");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        }
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString("JoggersV1" + JalraBexApp.getAppInstance().getVerName()+" "+settings.getUserAgentString());
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SchemeLog.verbose("scheme", "shouldOverrideUrlLoading url:" + url);
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                SchemeLog.verbose("scheme", "decoder url:" + url);
                return controller.parseWebView(url);
            }

        });
    }

    /**
     * Lays the string out with the TextView's own paint at the given width, with normal alignment,
     * no extra spacing and no padding, and returns the number of lines it wraps to; initViewData
     * compares that count with the two-line limit.
     */
    private int measureTextViewHeight(TextView textView, String contentString, int maxWidth,
            int maxShowLine) {
        TextPaint p = textView.getPaint();
        StaticLayout staticLayout = new StaticLayout(contentString, p, maxWidth, Layout
                .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return staticLayout.getLineCount();
    }

    /**
     * A back press while the pay picker is showing only closes the picker and is consumed; any
     * other key, or back with no picker showing, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payPickerView != null && payPickerView.isShowing()) {
                payPickerView.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
