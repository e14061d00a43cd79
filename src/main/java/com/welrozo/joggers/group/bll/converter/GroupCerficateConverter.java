/*
 * Turns certificate models into view caches for display. Numeric strings are parsed into ints,
 * doubles and longs, and the fastest speed is formatted as a pace string. The single-item covert
 * creates a cache and fills it through convert, and the list covert maps each element through the
 * single-item one. Null input gives null rather than an empty cache or list.
 */
package com.welrozo.joggers.group.bll.converter;

import android.text.TextUtils;

import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.welrozo.joggers.group.ui.viewmodel.GroupCertificateModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群证书相关转换
 */
public class GroupCerficateConverter {

    private void convert(GroupCertificateModel from, GroupCertificateViewCache to) {
        to.id = from.id;
        to.actInfo = from.actInfo;
        to.no = from.no;
        to.uid = from.uid;
        to.nickname = from.nickname;
        to.groupName = from.groupName;
        to.mileage = convertStringToDouble(from.mileage);
        to.img = from.img;
        to.isFinish = convertStringToInt(from.isFinish);
        to.day = convertStringToInt(from.day);
        to.cid = convertStringToInt(from.cid);
        to.rank = convertStringToInt(from.rank);
        to.farthest = convertStringToDouble(from.farthest);

        //最快速度换算为 3600/速度 的秒数后再格式化，无速度时显示 "--"
        double fastestMil = convertStringToDouble(from.max_speed);
        if (fastestMil > 0) {
            // For example, a max_speed of "12" gives 3600 / 12 = 300.0, which is truncated to 300
            // before sedToPace formats it. Zero, negative, empty or unparsable speeds take the
            // "--" branch.
            double second = 3600 / fastestMil;
            to.max_speed = HuRunUtils.sedToPace(((long) second));
        } else {
            to.max_speed = "--";
        }

        to.total_elapsedtime = convertStringToLong(from.total_elapsedtime);
        to.header = from.header;
        // Unlike the helpers, this parse is not wrapped, so a non-empty addtime must be a valid
        // long or the exception leaves convert.
        to.addtime = TextUtils.isEmpty(from.addtime) ? 0 : Long.parseLong(from.addtime);
        to.act_type = from.act_type;
    }


    /**
     * Each helper returns 0 for empty text and for text that fails to parse, logging the stack
     * trace in the latter case. Here "3.5" gives 0.
     */
    private int convertStringToInt(String value) {
        try {
            if (HuRunUtils.isNotEmpty(value))
                return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private double convertStringToDouble(String value) {
        try {
            if (HuRunUtils.isNotEmpty(value))
                return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private long convertStringToLong(String value) {
        try {
            if (HuRunUtils.isNotEmpty(value))
                return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public GroupCertificateViewCache covert(GroupCertificateModel source) {
        GroupCertificateViewCache cache = null;

        if (null != source) {
            cache = new GroupCertificateViewCache();
            convert(source, cache);
        }

        return cache;
    }

    public List<GroupCertificateViewCache> covert(List<GroupCertificateModel> source) {
        List<GroupCertificateViewCache> caches = null;

        // An empty list also yields null. A null element yields a null entry, because the
        // single-item covert returns null for it.
        if (null != source && source.size() > 0) {
            caches = new ArrayList();

            for (GroupCertificateModel model : source) {
                caches.add(covert(model));
            }
        }

        return caches;
    }

}
