/*
 * Pairs a city name with an int completion status for an offline map download.
 */
package com.jalrabex.data;

public class OfflineCompleteCode {

	public OfflineCompleteCode(String cityName,int completeCode){
		this.cityName=cityName;
		this.completeCode=completeCode;
	}
	public String cityName;//城市名称
	public int completeCode;//完成状态
}
