/*
 * Shows the gear home page in the inherited web view and adds a top bar with a search button, a
 * cart button and a menu button that opens a popup of web items. onCreateView picks the start URL
 * from shared preferences, or a built-in address if the stored one is empty. loadUrl either loads
 * that URL after UrlSecretUtils has processed it or, when it is empty or matched by UrlBlackList,
 * hides the page and shows an error view. When the page hands over a WebDataEntity through
 * setTopMenu, its position-0 item drives the cart button and the other items replace the popup
 * entries. Popup, cart and menu actions all end in clickScheme, and loadUrl relies on initView
 * having bound the top-bar views first.
 */
package com.youdao.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.UrlBlackList;

import com.bumptech.glide.Glide;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.data.WebDataEntity;
import com.jalrabex.fragment.HupuWebFragment;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.UrlSecretUtils;
import com.jalrabex.widget.HupuWebPopup;
import com.youdao.R;
import com.youdao.ui.activity.EquipSearchActivity;

import java.util.ArrayList;

// 装备首页
public class GearHomeFragment extends HupuWebFragment implements HupuWebPopup.OnWebItemClickListener {
    private RelativeLayout mCartLayout;
    private TextView mSearchBtn;
    private TextView mCartTxt;
    private ImageView mShareBtn;

    /**
     * Created in initView with default items; setTopMenu may replace its data, and onDestroy
     * dismisses it if it is still showing.
     */
    private HupuWebPopup mPopUp;
    private ImageView mCartIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The stored "home_url" overrides the built-in address; an empty stored string counts as
        // no value, so the fallback below is used.
        mUrl = MySharedPreferencesMgr.getString("home_url", "");
        if (HuRunUtils.isEmpty(mUrl)) {
            mUrl = "http://gear.example/show/HomeEquipment";
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        System.gc();
        super.onResume();
        // The flag is cleared after the parent's onResume has run, so it is false every time this
        // fragment finishes resuming.
        isNeedRefresh = false;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The top bar is inflated directly into the inherited mTopLayout container, so each view
        // below is looked up inside it.
        View index = LayoutInflater.from(getActivity()).inflate(R.layout.layout_equipment_index, mTopLayout);
        mSearchBtn = (TextView) index.findViewById(R.id.search_btn);
        mCartLayout = (RelativeLayout) index.findViewById(R.id.cart_layout);
        mCartIcon = (ImageView) index.findViewById(R.id.cart_ic);
        mCartTxt = (TextView) index.findViewById(R.id.cart_txt);
        mShareBtn = (ImageView) index.findViewById(R.id.share_btn);

        // Only share and search get this listener; the cart layout gets its own listener in
        // setCartBtn once the page supplies a cart item.
        mShareBtn.setOnClickListener(mOnClickListener);
        mSearchBtn.setOnClickListener(mOnClickListener);

        // A stored search title replaces the layout's default text; an empty one leaves it
        // unchanged.
        String str = MySharedPreferencesMgr.getString("home_search_title", "");
        if (HuRunUtils.isNotEmpty(str))
            mSearchBtn.setText(str);

        // The popup starts with the default items, and its key is the same string sent with the
        // analytics events below.
        mPopUp = new HupuWebPopup(getActivity(), this);
        mPopUp.setData(getDefaultItemData(true, true));
        mPopUp.setKeyValue("Sousuokuang1");
    }

    @Override
    public void loadUrl() {
        // An empty URL and a blocked URL both take the error branch, which also hides share and
        // cart, so only search stays usable.
        if (!HuRunUtils.isEmpty(mUrl) && !UrlBlackList.getInstance().isBlocked(mUrl)) {
            // The web view receives the result of UrlSecretUtils.initSecret with the device id,
            // not mUrl itself.
            mWebView.loadUrl(UrlSecretUtils.initSecret(mUrl, mDeviceId));
        } else {
            mShareBtn.setVisibility(View.GONE);
            mCartLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);

            ImageView image = (ImageView) mErrView.findViewById(R.id.none_image);
            image.setImageResource(R.drawable.ic_black_err);
            TextView textView = (TextView) mErrView.findViewById(R.id.information_text);
            textView.setText(getString(R.string.web_black_error));
        }
    }

    @Override
    public void onItemClick(String url) {
        // The chosen scheme is handled first, then the popup is closed.
        clickScheme(url);
        mPopUp.dismiss();
    }

    @Override
    public void setTopMenu(WebDataEntity entity) {
        if (entity != null) {
            if (HuRunUtils.isNotEmpty(entity.title))
                setTitle(entity.title);
            if (entity.items != null && entity.items.size() > 0) {
                ArrayList<WebDataEntity.WebItem> itemList = new ArrayList<>();
                WebDataEntity.WebItem cartItem = null;
                for (int i = 0; i < entity.items.size(); i++) {
                    // Items are split by position: for items at positions [0, 2, 3], the first
                    // becomes the cart button and the other two become popup entries. If several
                    // items have position 0, the last one wins. If none does, setCartBtn gets null
                    // and the cart area turns invisible.
                    if (entity.items.get(i).position == 0) {
                        cartItem = entity.items.get(i);
                    } else {
                        itemList.add(entity.items.get(i));
                    }
                }
                setCartBtn(cartItem);

                // The share button is shown, and the popup data replaced, only when at least one
                // non-cart item exists; otherwise the popup keeps its earlier items.
                if (itemList != null && itemList.size() > 0) {
                    mShareBtn.setVisibility(View.VISIBLE);
                    mPopUp.setData(itemList);
                }
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both buttons, so the view id decides which action runs.
            if (v.getId() == R.id.share_btn) {
                AnalyticsManager.getInstance().sendEvent("Sousuokuang1", "dingbutonglan", "gengduo");
                mPopUp.showWebPopup(mShareBtn);
            } else if (v.getId() == R.id.search_btn) {
                AnalyticsManager.getInstance().sendEvent("Sousuokuang1", "dingbutonglan", "sousuokuang");
                Intent intent = new Intent(getActivity(), EquipSearchActivity.class);
                // The search screen receives the current home URL.
                intent.putExtra("main_url", mUrl);
                startActivity(intent);
            }
        }
    };

    private void setCartBtn(final WebDataEntity.WebItem webItem) {
        if (webItem != null) {
            mCartLayout.setVisibility(View.VISIBLE);
            // The icon and the name are each hidden on their own when empty, so the cart can show
            // an icon only, text only or both.
            if (HuRunUtils.isNotEmpty(webItem.icon)){
                mCartIcon.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(webItem.icon)
                    .into(mCartIcon);
            }else{
                mCartIcon.setVisibility(View.GONE);
            }

            if (HuRunUtils.isNotEmpty(webItem.name)){
                mCartTxt.setVisibility(View.VISIBLE);
                mCartTxt.setText(webItem.name);
            }else{
                mCartTxt.setVisibility(View.GONE);
            }
            // The listener is replaced on each call, so a tap always uses the scheme of the latest
            // cart item.
            mCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().sendEvent("Sousuokuang1", "dingbutonglan", "gouwuche");
                    clickScheme(webItem.scheme);
                }
            });
        } else {
            // INVISIBLE keeps the cart's space in the top bar, unlike the GONE used in loadUrl's
            // error branch.
            mCartLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPopUp != null && mPopUp.isShowing())
            mPopUp.dismiss();
    }
}
