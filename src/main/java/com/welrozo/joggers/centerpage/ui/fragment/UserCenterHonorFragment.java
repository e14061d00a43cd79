/*
 * Shows another user's honours, a medal icon grid and a certificate grid, from a
 * UserCenterViewCache passed as a Parcelable argument. onCreateView reads the cache, fills the
 * count labels, sets the listeners and builds each grid only when its list is non-empty. It shows
 * a no-data text when the cache or user info is missing, or when both lists are empty. Tapping a
 * section header or any grid cell opens MedalHallActivity for this uid or CertificateListActivity
 * with the user's header, uid and certificate count.
 */
package com.welrozo.joggers.centerpage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.ui.activity.CertificateListActivity;
import com.welrozo.joggers.centerpage.ui.activity.MedalHallActivity;
import com.welrozo.joggers.centerpage.ui.adpter.CenterCertificateListAdapter;
import com.welrozo.joggers.centerpage.ui.adpter.GridAdapter;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.MyGridView;

import java.util.List;

public class UserCenterHonorFragment extends BaseFragment  implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View contentView;
    private UserCenterViewCache viewCache;

    private TextView center_honor_nodata;
    private MyGridView center_gridview_zhengshu;
    private TextView txt_center_zhengshu;
    private LinearLayout center_zhengshu_layout;
    private MyGridView center_gridview_xunzhang;
    private TextView txt_center_xunzhang;
    private LinearLayout center_xunzhang_layout;

    /**
     * Default labels used when no arguments bundle exists; the cache's count texts replace them
     * otherwise.
     */
    private String numOfMedails = "勋章";
    private String numOfZhengshu = "证书";
    private List<String> medails;
    private List<GroupCertificateViewCache> zhengshuList;
    private String uid;

    /**
     * The cache travels in the arguments under centerInfo, so onCreateView can read it again after
     * the fragment is recreated.
     */
    public static UserCenterHonorFragment newInstance(UserCenterViewCache cache) {
        UserCenterHonorFragment honorFragment = new UserCenterHonorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("centerInfo", cache);
        honorFragment.setArguments(bundle);
        return honorFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view that was already built is returned as is, so the arguments are not re-read and
        // the grids are not rebuilt.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_center_honor, container, false);
        center_xunzhang_layout = (LinearLayout) contentView.findViewById(R.id.center_xunzhang_layout);
        center_zhengshu_layout = (LinearLayout) contentView.findViewById(R.id.center_zhengshu_layout);

        txt_center_xunzhang = (TextView) contentView.findViewById(R.id.txt_center_xunzhang);
        txt_center_zhengshu = (TextView) contentView.findViewById(R.id.txt_center_zhengshu);

        center_honor_nodata = (TextView) contentView.findViewById(R.id.center_honor_nodata);

        center_gridview_xunzhang = (MyGridView) contentView.findViewById(R.id.center_gridview_xunzhang);
        center_gridview_zhengshu = (MyGridView) contentView.findViewById(R.id.center_gridview_zhengshu);

        Bundle bundle = getArguments();
        if (bundle != null) {
            viewCache = (UserCenterViewCache) bundle.getParcelable("centerInfo");
            // Without a cache or user info only the no-data text is shown; labels, listeners and
            // grids are left unset and the click handlers are never wired.
            if (viewCache == null || viewCache.userInfo == null) {
                center_honor_nodata.setVisibility(View.VISIBLE);
                return contentView;
            }
            medails = viewCache.medalIcons;
            numOfMedails = viewCache.medalCountText;
            numOfZhengshu = viewCache.certificateCountText;
            zhengshuList = viewCache.userInfo.latest_certificates;
            uid = viewCache.userInfo.uid;
        }

        txt_center_xunzhang.setText(numOfMedails);
        txt_center_zhengshu.setText(numOfZhengshu);

        center_xunzhang_layout.setOnClickListener(this);
        center_zhengshu_layout.setOnClickListener(this);
        center_gridview_xunzhang.setOnItemClickListener(this);
        center_gridview_zhengshu.setOnItemClickListener(this);

        // Each show method decides its own grid's visibility before the combined empty check
        // below.
        showMedailsView();
        showZhengshuView();
        // The no-data text appears only when both lists are null or empty; one non-empty list is
        // enough to hide it.
        if (HuRunUtils.isEmpty(medails) && HuRunUtils.isEmpty(zhengshuList)) {
            center_honor_nodata.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    private void showMedailsView() {
        if (medails != null && medails.size() > 0) {
            center_gridview_xunzhang.setVisibility(View.VISIBLE);
            // Icons whose image is missing use medal_zwf as the default drawable, the same
            // placeholder the medal grid adapter uses.
            GridAdapter adapter = new GridAdapter(getContext(), medails, R.layout.centerinfo_grid_item);
            adapter.setDefaultDrawable(getResources().getDrawable(R.drawable.medal_zwf));
            center_gridview_xunzhang.setAdapter(adapter);
        } else {
            center_gridview_xunzhang.setVisibility(View.GONE);
        }
    }

    private void showZhengshuView() {
        if (zhengshuList != null && zhengshuList.size() > 0) {
            center_gridview_zhengshu.setVisibility(View.VISIBLE);
            CenterCertificateListAdapter adapter = new CenterCertificateListAdapter(getContext());
            adapter.setData(zhengshuList);
            center_gridview_zhengshu.setAdapter(adapter);
        } else {
            center_gridview_zhengshu.setVisibility(View.GONE);
            // With no certificates the section header is hidden too, whereas an empty medal list
            // hides only its grid.
            center_zhengshu_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 勋章跟证书
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_xunzhang_layout:
                clickToShowMedails();
                break;
            case R.id.center_zhengshu_layout:
                clickToShowZhengshu();
                break;
            default:
                break;
        }
    }

    private void clickToShowMedails() {
        AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "tapViewMedal");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MedalHallActivity.class);
        // is_my_medal is false because this page shows another user's medals, identified by the
        // uid from the cache.
        intent.putExtra("is_my_medal", false);
        intent.putExtra("is_my_medalid",uid);
        startActivity(intent);
    }

    private void clickToShowZhengshu() {
        // Guards only the cache itself; the user fields below are read directly from
        // viewCache.userInfo.
        if (viewCache == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), CertificateListActivity.class);
        intent.putExtra("headImage", viewCache.userInfo.header);
        intent.putExtra("uid", viewCache.userInfo.uid);
        intent.putExtra("numOfZhengshu", viewCache.userInfo.certificate_count);
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any cell tap opens the whole list for its grid; position and id are not used.
        if (parent.getId() == R.id.center_gridview_xunzhang) {
            clickToShowMedails();
        } else if (parent.getId() == R.id.center_gridview_zhengshu) {
            clickToShowZhengshu();
        }
    }
}
