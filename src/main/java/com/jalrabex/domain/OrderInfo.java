/*
 * Holds one order as a serializable value, with its line items as GoodsDetail.GoodsListInfo
 * entries. Besides plain getters it derives two display values. The first is the status text,
 * which is replaced when the order is closed. The second is a countdown computed as djs minus
 * used_time, which shrinks as setUsed_time raises used_time.
 */
package com.jalrabex.domain;

import com.jalrabex.domain.goods.GoodsDetail;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    public long expireTime;
    public List<GoodsDetail.GoodsListInfo> goodsList;
    private String order_id;
    private String name;
    private String phone;
    private String address;
    private String addtime;
    private String total_fee;
    private String shipping_fee;
    private String shipping_name;
    private int pay_status;
    private int status;
    private String statusContent;
    private String thumb;
    private int num;
    private String goods_name;
    private String price;
    private String subtitle;
    private long stime;
    private long etime;
    private String mark;
    private int isGoods;
    private String gid;
    private String aid;
    private long djs;
    private long used_time;

    public String getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public int getNum() {
        return num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getStime() {
        return stime;
    }

    public long getEtime() {
        return etime;
    }

    public String getMark() {
        return mark;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public String getGid() {
        return gid;
    }

    public String getAid() {
        return aid;
    }

    public void setUsed_time(long used_time) {
        this.used_time = used_time;
    }

    public String getStatusContent() {
        // A status of -1 replaces whatever statusContent holds with a fixed label. Any other
        // status returns statusContent as stored, which may be null.
        return status == -1 ? "已关闭" : statusContent;
    }

    public long getDjsTime() {
        // The countdown is djs less used_time, e.g. 7200 - 1800 = 5400. It turns negative once
        // used_time passes djs.
        return djs - used_time;
    }

    public String djsStringTime() {
        // Clamps the countdown at 0 and splits it by 3600 and then by 60, e.g. 5430 gives 1 and 30
        // between the fixed labels. A remainder under 60 is dropped, so 59 shows as 0 and 0.
        long left = Math.max(getDjsTime(), 0);
        return "剩余" + left / 3600 + "小时" + left % 3600 / 60 + "分";
    }
}
