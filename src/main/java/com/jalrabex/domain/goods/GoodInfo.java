/*
 * Holds one goods item's id, type, time, price, cost, name, title and thumbnail fields as private
 * state.
 */
package com.jalrabex.domain.goods;

public class GoodInfo {
	private int goodsId;
	private String etime;
	private String stime;
	private int goodsType;
	private String price;
	private String cost;
	private String goodsName;
	private String title;
	private String subtitle;
	private String thumb;
}
