/*
 * Holds the data a certificate list screen shows: the banners, the center user, a description text
 * and one GroupCertificateViewCache per certificate. It has the same four fields as
 * CertificateListViewModel, but its certificates list holds view caches instead of
 * GroupCertificateModel entries.
 */
package com.welrozo.joggers.centerpage.ui.viewcache;

import android.os.Parcel;

import com.welrozo.joggers.centerpage.dal.model.CenterInfo;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.domain.BannerModel;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public class CertificateListViewCache extends ViewCache{
    public List<BannerModel> banner;
    public CenterInfo user;
    public String desc;
    public List<GroupCertificateViewCache> certificates;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
