// Stand-in for the Alibaba Baichuan trade SDK: the result of a trade.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
