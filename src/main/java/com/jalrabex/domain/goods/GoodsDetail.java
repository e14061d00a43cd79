/*
 * Holds a goods order's detail as public serializable fields: totals, consignees, line items,
 * discount tiers and activity info, each typed by a nested class. A line item pairs a Product,
 * holding its title and images, with a GoodsInfo holding quantity, sale price and chosen attribute
 * path. ActInfo keeps its start and end times as strings.
 */
package com.jalrabex.domain.goods;

import com.jalrabex.domain.ConsigneeInfo;

import java.io.Serializable;
import java.util.List;

public class GoodsDetail implements Serializable {
    public int atype;
    public int is_virtual;
    public double cost;
    public double shipping_fee;
    public List<Consignee> consigneeList;
    public List<GoodsListInfo> goodsList;
    public List<DisCountInfo> discountInfo;
    public ActInfo aInfo;

    /**
     * Adds nothing to ConsigneeInfo and serves as the element type of consigneeList.
     */
    public static class Consignee extends ConsigneeInfo {
    }

    public static class GoodsListInfo implements Serializable {
        public Product product;
        public GoodsInfo goodsInfo;
    }

    public static class Product implements Serializable {
        public String title;
        public int imageCnt;
        public List<String> imageList;
    }

    public static class GoodsInfo implements Serializable {
        public int num;
        public double saleprice;
        public String attrPathName;
    }

    public static class DisCountInfo implements Serializable {
        public int num;
        public double discount;
    }

    public static class ActInfo implements Serializable {
        public String stime;
        public String etime;
    }
}
