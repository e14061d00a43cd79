/*
 * Splits a semicolon-separated pace string into a list of doubles plus one trailing current value.
 */
package com.jalrabex.data;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

public class PeiSuList_From_String {
	public ArrayList<Double> myPeiSuList;
	public Double nowPeiSu;
	/**
	 * This constructor leaves both fields null.
	 */
	public PeiSuList_From_String() {

	}
	
	//将string型的配速表分离出doublelist和doublevalue
	public PeiSuList_From_String(String speedPace_withcm) {
		String speedPace = speedPace_withcm;
		myPeiSuList = new ArrayList<Double>();
		while(speedPace.contains(";")){
			int indexOfFirst = speedPace.indexOf(";");
			String firstSpeedString = speedPace.substring(0, indexOfFirst);
			double firstSpeedValue = Double.valueOf(firstSpeedString);
			myPeiSuList.add(Double.valueOf(firstSpeedValue));
			speedPace = speedPace.substring(indexOfFirst+1);
			SchemeLog.info("配速列表", firstSpeedValue + "---" + speedPace);
		}
		if(!HuRunUtils.isEmpty(speedPace)){
			nowPeiSu = Double.valueOf(speedPace);
		}
	}
}
