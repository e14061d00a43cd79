// Stand-in for the Alibaba Baichuan trade SDK: no shop client here, so opening a page reports failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.Map;

public class AlibcTrade {

    public static int show(Activity activity, AlibcDetailPage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "trade service not available");
        }
        return -1;
    }
}
