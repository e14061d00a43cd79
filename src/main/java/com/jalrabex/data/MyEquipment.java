/*
 * Plain holder for one piece of gear: id, name, price text, currency, like count and image link,
 * all set once by the constructor.
 */
package com.jalrabex.data;

/**
 * 你的装备
 */
public class MyEquipment {
	public int gearid; // 装备id
	public String name; // 装备名称
	public String price; // 装备价格
	public int likes; // 为我心动
	public String image; // 图片链接
	public int currency;

	/**
	 * Currency comes before likes in the argument order, unlike the field order.
	 */
	public MyEquipment(int gearid, String name, String price, int currency, int likes,
					   String image) {
		this.gearid = gearid;
		this.name = name;
		this.price = price;
		this.currency = currency;
		this.likes = likes;
		this.image = image;
	}

}
