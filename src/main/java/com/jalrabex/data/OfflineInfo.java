/*
 * Mutable holder that ties an offline map province and city to a group position, a child position
 * and an int type. Values are set and read through getters and setters with no checks.
 */
package com.jalrabex.data;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

public class OfflineInfo {

	/**
	 * Both positions and the type default to 0, which is also a valid index. An unset value
	 * therefore cannot be told apart from the first row.
	 */
	private int groupPosi;
	private int childPosi;
	private OfflineMapProvince provicnce;
	private OfflineMapCity offlineCity;
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getChildPosi() {
		return childPosi;
	}
	public void setChildPosi(int childPosi) {
		this.childPosi = childPosi;
	}
	public int getGroupPosi() {
		return groupPosi;
	}
	public void setGroupPosi(int groupPosi) {
		this.groupPosi = groupPosi;
	}	
	public OfflineMapProvince getProvicnce() {
		return provicnce;
	}
	public void setProvicnce(OfflineMapProvince provicnce) {
		this.provicnce = provicnce;
	}
	public OfflineMapCity getOfflineCity() {
		return offlineCity;
	}
	public void setOfflineCity(OfflineMapCity offlineCity) {
		this.offlineCity = offlineCity;
	}
}
