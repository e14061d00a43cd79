/*
 * Builds the MedalEntity objects earned by one run from the same flag arguments that MedalArray
 * takes. checkMedal adds entities to an instance list in a fixed order and returns that list
 * itself, and the list is never cleared, so repeated calls on one instance accumulate. The target,
 * twice-a-day and first-distance medals are gated by preference keys that read 0 until the medal
 * is first given; the code then sets the key to 1, so later calls skip that medal while the key
 * holds 1.
 */
package com.jalrabex.utils;

import android.content.Context;

import com.jalrabex.R;
import com.jalrabex.data.MedalEntity;

import java.util.LinkedList;

public class MedalMuseum {

	private LinkedList<MedalEntity> mmedallist = new LinkedList<MedalEntity>();

	public MedalMuseum(Context context) {

	}

	public LinkedList<MedalEntity> checkMedal(int firstFlag, int doubleFlag, int weekDay, int targetFlag, float distanceFive_two, int birthdayFlag,
			int christmasFlag, int nightflag, int longestFlag, int durationFlag, int bestFiveKFlag, int bestTenKFlag,
			int bestHalfFlag, int bestFullFlag) {

		// 第一次跑步
		// 100
		if (firstFlag == 1) {
			MedalEntity mEntity = new MedalEntity(100, 1, 1, "爱跑步", "爱示例，爱跑步\n跑跑更健康!",
					R.drawable.medal7);
			mmedallist.add(mEntity);
		}
		// 目标跑步
		// 101
		boolean isDis = MySharedPreferencesMgr.getInt("distance_target", 0)==0 ? true : false;
		// & evaluates both operands; setting distance_target to 1 here is what stops a later call
		// with targetFlag 1 from adding 101 again.
		if ((targetFlag == 1) & isDis) {
			MedalEntity mEntity = new MedalEntity(101, 1, 1, "决心",
					"完成设定跑步目标\n有目标才能有放心", R.drawable.medal8);
			MySharedPreferencesMgr.setInt("distance_target", 1);
			mmedallist.add(mEntity);
		}

		// 一天两次跑步
		// 102
		boolean isDis1 = MySharedPreferencesMgr.getInt("distance_duble", 0)==0 ? true : false;
		// The condition is met at two or more runs, so a doubleFlag of 3 also earns 102, once per
		// key reset.
		if ((doubleFlag >= 2) & isDis1) {
			MedalEntity mEntity = new MedalEntity(102, 1, 1, "Double Run",
					"一天完成两次跑步，\n“好事成双”勋章非你莫属！", R.drawable.medal9);
			MySharedPreferencesMgr.setInt("distance_duble", 1);
			mmedallist.add(mEntity);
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
			// Week tiers have no stored gate and only the highest reached is added, so weekDay 4
			// adds 104 on every call.
			MedalEntity mEntity = new MedalEntity(107, 1, 1, "一周7天",
					"一周跑步7天\n你的坚持我们看得见，加油哦！", R.drawable.medal14);
			mmedallist.add(mEntity);
		} else if (weekDay >= 6) {
			MedalEntity mEntity = new MedalEntity(106, 1, 1, "一周6天",
					"一周跑步6天\n你的坚持我们看得见，加油哦！", R.drawable.medal13);
			mmedallist.add(mEntity);
		} else if (weekDay >= 5) {
			MedalEntity mEntity = new MedalEntity(105, 1, 1, "一周5天",
					"一周跑步5天\n你的坚持我们看得见，加油哦！", R.drawable.medal12);
			mmedallist.add(mEntity);
		} else if (weekDay >= 4) {
			MedalEntity mEntity = new MedalEntity(104, 1, 1, "一周4天",
					"一周跑步4天\n你的坚持我们看得见，加油哦！", R.drawable.medal11);
			mmedallist.add(mEntity);
		} else if (weekDay >= 3) {
			MedalEntity mEntity = new MedalEntity(103, 1, 1, "一周3天",
					"一周跑步3天\n你的坚持我们看得见，加油哦！", R.drawable.medal10);
			mmedallist.add(mEntity);
		}

		// 首次跑步5公里以上
		// 首次跑步10公里以上
		// 首次跑步半马以上
		// 首次跑步全马以上
		boolean temp1 = distanceFive_two >= 42 ? true : false;
		// A distance tier is given only if its own key and every higher tier's key are still 0.
		// Trace: a first 12 km run adds 117 and sets distance_ten; a later 6 km run fails the 116
		// check because distance_ten is 1; a later 22 km run still adds 118.
		if ((temp1) & (MySharedPreferencesMgr.getInt("distance_two", 0)==0 ? true : false)) {
			MedalEntity mEntity = new MedalEntity(119, 1, 1, "全马认证",
					"首次跑步超过全马\n你就是王者！", R.drawable.medal18);
			// Only this tier's key is written; the lower tiers are then blocked by their checks on
			// distance_two, not by their own keys.
			MySharedPreferencesMgr.setInt("distance_two", 1);
			mmedallist.add(mEntity);
		} else {
			boolean temp2 = distanceFive_two >= 21 ? true : false;
			if (((temp2) & (MySharedPreferencesMgr.getInt("distance_twantyone", 0)==0 ? true
					: false)) & (MySharedPreferencesMgr.getInt("distance_two", 0)==0 ? true : false)) {
				MedalEntity mEntity = new MedalEntity(118, 1, 1, "半马认证",
						"首次跑步超过半马\n他们叫你跑神！", R.drawable.medal17);
				MySharedPreferencesMgr.setInt("distance_twantyone", 1);
				mmedallist.add(mEntity);
			} else {
				boolean temp3 = distanceFive_two >= 10 ? true : false;
				if ((((temp3) & (MySharedPreferencesMgr.getInt("distance_ten", 0)==0 ? true : false)) & (MySharedPreferencesMgr.getInt(
						"distance_twantyone", 0)==0 ? true : false)) & (MySharedPreferencesMgr.getInt("distance_two", 0)==0 ? true : false)) {
					MedalEntity mEntity = new MedalEntity(117, 1, 1, "10公里认证",
							"首次跑步超过10公里\n健人的脚步谁能挡！", R.drawable.medal16);
					MySharedPreferencesMgr.setInt("distance_ten", 1);
					mmedallist.add(mEntity);
				} else {
					boolean temp4 = distanceFive_two >= 5 ? true : false;
					if (((((temp4) & (MySharedPreferencesMgr.getInt("distance_five", 0)==0 ? true : false))
							& (MySharedPreferencesMgr.getInt("distance_ten", 0)==0 ? true : false)) & (MySharedPreferencesMgr.getInt(
							"distance_twantyone", 0)==0 ? true : false))
							& (MySharedPreferencesMgr.getInt("distance_two", 0)==0 ? true : false)) {
						MedalEntity mEntity = new MedalEntity(116, 1, 1, "5公里认证",
								"首次跑步超过5公里\n坚持就能成真！", R.drawable.medal15);
						MySharedPreferencesMgr.setInt("distance_five", 1);
						mmedallist.add(mEntity);
					}
				}
			}
		}
		// 121生日当天跑步
		if (birthdayFlag == 1) {
			// The remaining medals have no stored gate and are added on each call whose flag is
			// exactly 1; any other value, such as 2, adds nothing.
			MedalEntity mEntity = new MedalEntity(121, 1, 1, "生日祝福", "生日当天跑步\n祝您愿望成真！",
					R.drawable.medal20);
			mmedallist.add(mEntity);
		}
		// 122圣诞节跑步
		if (christmasFlag == 1) {
			MedalEntity mEntity = new MedalEntity(122, 1, 1, "绚烂烟花",
					"圣诞跑步送上“绚烂烟花”\nMerry Christmas！", R.drawable.medal21);
			mmedallist.add(mEntity);
		}
		// 123夜间跑步
		if (nightflag == 1) {
			MedalEntity mEntity = new MedalEntity(123, 1, 1, "夜色浪漫",
					"夜色浪漫复归心灵平静\n跑跑更放松！", R.drawable.medal22);
			mmedallist.add(mEntity);
		}
		// 124最远跑步纪录
		if (longestFlag == 1) {
			MedalEntity mEntity = new MedalEntity(124, 1, 1, "最远跑步纪录",
					"纪录就是用来打破的\n超越就是进步！", R.drawable.medalb1);
			mmedallist.add(mEntity);
		}
		// 125最久跑步纪录
		if (durationFlag == 1) {
			MedalEntity mEntity = new MedalEntity(125, 1, 1, "最久跑步纪录",
					"纪录就是用来打破的\n超越就是进步！", R.drawable.medalb2);
			mmedallist.add(mEntity);
		}
		// 126 5公里最佳纪录
		if (bestFiveKFlag == 1) {
			MedalEntity mEntity = new MedalEntity(126, 1, 1, "5公里最佳纪录",
					"超越就是进步\n本次跑步打破5公里纪录！", R.drawable.medalb3);
			mmedallist.add(mEntity);
		}
		// 127 10公里最佳纪录
		if (bestTenKFlag == 1) {
			MedalEntity mEntity = new MedalEntity(127, 1, 1, "10公里最佳纪录",
					"超越就是进步\n本次跑步打破10公里纪录！", R.drawable.medalb4);
			mmedallist.add(mEntity);
		}
		// 128 半马最佳纪录
		if (bestHalfFlag == 1) {
			MedalEntity mEntity = new MedalEntity(128, 1, 1, "半马最佳纪录",
					"超越就是进步\n本次跑步打破半马纪录！", R.drawable.medalb5);
			mmedallist.add(mEntity);
		}
		// 129 全马最佳纪录
		if (bestFullFlag == 1) {
			MedalEntity mEntity = new MedalEntity(129, 1, 1, "全马最佳纪录",
					"超越就是进步\n本次跑步打破全马纪录！", R.drawable.medalb6);
			mmedallist.add(mEntity);
		}
		// The returned list is the instance field itself, so a caller's changes to it show up in
		// what later calls on this instance return.
		return mmedallist;
	}
}
