// Stand-in for the Alibaba Baichuan trade SDK: the detail page of one item.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {

    public final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
