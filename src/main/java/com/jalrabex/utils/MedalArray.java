/*
 * Turns a run's achievement flags into a JSONArray of medal id strings. checkCMedal appends ids to
 * an instance list in a fixed order: the single flags, one tier each for weekly run days and for
 * distance, then the ids from an optional list of MedalEntity objects. The list is never cleared,
 * so a second call on the same object returns the earlier ids again.
 */
package com.jalrabex.utils;

import android.content.Context;

import com.jalrabex.data.MedalEntity;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

public class MedalArray {

	private ArrayList<String> Stinglist = new ArrayList<String>();

	public MedalArray(Context context) {

	}

	public JSONArray checkCMedal(int firstFlag, int doubleFlag, int weekDay, int targetFlag, float distanceFive_two, int birthdayFlag,
			int christmasFlag, int nightflag, int longestFlag, int durationFlag, int bestFiveKFlag, int bestTenKFlag,
			int bestHalfFlag, int bestFullFlag, LinkedList<MedalEntity> medallist) {
		// 第一次跑步
		// 100
		if (firstFlag == 1) {
			Stinglist.add("100");
		}
		// 目标跑步
		// 101
		boolean isDis = MySharedPreferencesMgr.getInt("distance_target", 0)==0 ? true : false;
		// & evaluates both sides; 101 is added only when targetFlag is 1 and the stored
		// distance_target is still 0, a key this class reads but never writes.
		if ((targetFlag == 1) & isDis) {
			Stinglist.add("101");
		}
		// 一天两次跑步
		// 102
		boolean isDis1 = MySharedPreferencesMgr.getInt("distance_duble", 0)==0 ? true : false;
		if ((doubleFlag >= 2) & isDis1) {
			Stinglist.add("102");
		}
		// 一周跑步 3天
		// 103
		// 一周跑步 4天
		// 104
		// 一周跑步 5天
		// 105
		// 一周跑步 6天
		// 106
		// 一周跑步 7天
		// 107
		if (weekDay >= 7) {
			// Only the highest tier reached is added: weekDay 5 adds 105 alone, not 103 and 104.
			Stinglist.add("107");
		} else if (weekDay >= 6) {
			Stinglist.add("106");
		} else if (weekDay >= 5) {
			Stinglist.add("105");
		} else if (weekDay >= 4) {
			Stinglist.add("104");
		} else if (weekDay >= 3) {
			Stinglist.add("103");
		}
		// 首次跑步5公里以上
		// 116
		// 首次跑步10公里以上
		// 117
		// 首次跑步半马以上
		// 118
		// 首次跑步全马以上
		// 119
		if (distanceFive_two >= 42) {
			// No stored flag is checked here, so a 25 km run adds 118 on every call.
			Stinglist.add("119");
		} else if (distanceFive_two >= 21) {
			Stinglist.add("118");
		} else if (distanceFive_two >= 10) {
			Stinglist.add("117");
		}else if (distanceFive_two >= 5) {
			Stinglist.add("116");
		}
		
		// 121生日当天跑步
		if (birthdayFlag == 1) {
			Stinglist.add("121");
		}
		// 122圣诞节跑步
		if (christmasFlag == 1) {
			Stinglist.add("122");
		}
		// 123夜间跑步
		if (nightflag == 1) {
			Stinglist.add("123");
		}
		
		// 124最远跑步纪录
		if (longestFlag == 1) {
			Stinglist.add("124");
		}
		// 125最久跑步纪录
		if (durationFlag == 1) {
			Stinglist.add("125");
		}
		// 126 5公里最佳纪录
		if (bestFiveKFlag == 1) {
			Stinglist.add("126");
		}
		// 127 10公里最佳纪录
		if (bestTenKFlag == 1) {
			Stinglist.add("127");
		}
		// 128 半马最佳纪录
		if (bestHalfFlag == 1) {
			Stinglist.add("128");
		}
		// 129 全马最佳纪录
		if (bestFullFlag == 1) {
			Stinglist.add("129");
		}
		// The given entities' ids follow the computed ones with no duplicate check; a null or
		// empty list adds nothing.
		if (medallist!=null&&medallist.size()>0) {
			for (int i = 0; i < medallist.size(); i++) {
				MedalEntity mEntity = medallist.get(i);
				Stinglist.add(mEntity.medalid+"");
			}
		}
		// Each id goes in as a string, giving for example ["100","105"].
		JSONArray a = new JSONArray();
		for (int i = 0; i < Stinglist.size(); i++) {
			a.put(Stinglist.get(i));
		}
		return a;
	}
}
