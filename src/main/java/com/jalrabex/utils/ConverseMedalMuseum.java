/*
 * Turns numeric medal codes into MedalModel entries for display and picks the coloured or greyed
 * image for a code. converseMlist parses each string to an int and hands it to converseMedal,
 * which builds a model from a fixed table for codes 100 to 129 and a generic model for any other
 * code. The results collect in one list owned by the instance. convertDrawableRes keeps its own
 * copy of the code-to-image table, so the two switches must be changed together when a code is
 * added or its image changes.
 */
package com.jalrabex.utils;

import android.content.Context;

import com.jalrabex.R;
import com.jalrabex.domain.MedalModel;

import java.util.LinkedList;

public class ConverseMedalMuseum {
	/**
	 * Shared result list, created once per instance and never cleared. Every converseMlist call
	 * appends to what earlier calls added, and all callers receive this same object.
	 */
	private LinkedList<MedalModel> cmedallist = null;

	/**
	 * The context argument is neither stored nor read; only the empty list is set up.
	 */
	public ConverseMedalMuseum(Context context) {
		cmedallist = new LinkedList<MedalModel>();
	}

	/**
	 * A null array leaves the list as it is. Each string must parse as a decimal int, or
	 * Integer.valueOf throws NumberFormatException and ends the loop with the earlier codes
	 * already added. Duplicate codes give duplicate entries. Example: {"102", "999"} appends the
	 * model for 102 with medal9, then a default model that keeps code 999.
	 */
	public LinkedList<MedalModel> converseMlist(String[] marrays) {
		if (marrays != null) {
			for (int i = 0; i < marrays.length; i++) {
				int medalcode = Integer.valueOf(marrays[i]);
				MedalModel rm = converseMedal(medalcode);
				cmedallist.add(rm);
			}
		}
		return cmedallist;

	}

	/**
	 * Every listed code passes 1 and 0 as the second and third arguments, and only the default
	 * case passes 1 and 1, so the third value separates unlisted codes from listed ones. Image
	 * numbers do not follow code order: 108 to 115 use medal23 to medal30, while 116 to 121 use
	 * medal15 to medal20.
	 */
	public MedalModel converseMedal(int ccode) {
		MedalModel mm;

		switch (ccode) {
			case 100:
				mm = new MedalModel(100, 1, 0,
						"",
						"",
						R.drawable.medal7);
				break;
			case 101:
				mm = new MedalModel(101, 1, 0,
						"",
						"完成设定跑步目标\n有目标才能有方向！",
						R.drawable.medal8);
				break;
			case 102:
				mm = new MedalModel(102, 1, 0,
						"Double Run",
						"一天完成两次跑步，\n“好事成双”勋章非你莫属！",
						R.drawable.medal9);
				break;
			case 103:
				mm = new MedalModel(103, 1, 0,
						"",
						"一周跑步3天\n你的坚持我们看得见，加油哦！",
						R.drawable.medal10);
				break;
			case 104:
				mm = new MedalModel(104, 1, 0,
						"",
						"一周跑步4天\n你的坚持我们看得见，加油哦！",
						R.drawable.medal11);
				break;
			case 105:
				mm = new MedalModel(105, 1, 0,
						"",
						"一周跑步5天\n你的坚持我们看得见，加油哦！",
						R.drawable.medal12);
				break;
			case 106:
				mm = new MedalModel(106, 1, 0,
						"",
						"一周跑步6天\n你的坚持我们看得见，加油哦！",
						R.drawable.medal13);
				break;
			case 107:
				mm = new MedalModel(107, 1, 0,
						"",
						"一周跑步7天\n你的坚持我们看得见，加油哦！",
						R.drawable.medal14);
				break;
			case 108:
				mm = new MedalModel(108, 1, 0,
						"连续跑步3个月",
						"连续跑步3个月\n勇敢坚持就会超越不完美！",
						R.drawable.medal23);
				break;
			case 109:
				mm = new MedalModel(109, 1, 0,
						"连续跑步6个月",
						"连续跑步6个月\n勇敢坚持就会超越不完美！",
						R.drawable.medal24);
				break;
			case 110:
				mm = new MedalModel(110, 1, 0,
						"连续跑步9个月",
						"连续跑步9个月\n勇敢坚持就会超越不完美！",
						R.drawable.medal25);
				break;
			case 111:
				mm = new MedalModel(111, 1, 0,
						"连续跑步12个月",
						"连续跑步12个月\n勇敢坚持就会超越不完美!",
						R.drawable.medal26);
				break;
			case 112:
				mm = new MedalModel(112, 1, 0,
						"",
						"上月跑量超过20公里\n恭喜赢得健康跑者称号！",
						R.drawable.medal27);
				break;
			case 113:
				mm = new MedalModel(113, 1, 0,
						"",
						"上月跑量超过40公里\n恭喜赢得铜牌跑者称号！",
						R.drawable.medal28);
				break;
			case 114:
				mm = new MedalModel(114, 1, 0,
						"",
						"上月跑量超过80公里\n恭喜赢得银牌跑者称号！",
						R.drawable.medal29);
				break;
			case 115:
				mm = new MedalModel(115, 1, 0,
						"",
						"上月跑量超过100公里\n恭喜赢得金牌跑者称号！",
						R.drawable.medal30);
				break;
			case 116:
				mm = new MedalModel(116, 1, 0,
						"",
						"首次跑步超过5公里\n坚持就能成真！",
						R.drawable.medal15);
				break;
			case 117:
				mm = new MedalModel(117, 1, 0,
						"",
						"首次跑步超过10公里\n健人的脚步谁能挡！",
						R.drawable.medal16);
				break;
			case 118:
				mm = new MedalModel(118, 1, 0,
						"",
						"首次跑步超过半马\n他们叫你跑神！",
						R.drawable.medal17);
				break;
			case 119:
				mm = new MedalModel(119, 1, 0,
						"",
						"首次跑步超过全马\n你就是王者！",
						R.drawable.medal18);
				break;
			case 120:
				mm = new MedalModel(120, 1, 0,
						"",
						"您加入示例应用一周年啦\n感谢一路陪伴！",
						R.drawable.medal19);
				break;
			case 121:
				mm = new MedalModel(121, 1, 0,
						"",
						"生日当天跑步\n祝您愿望成真！",
						R.drawable.medal20);
				break;
			case 122:
				mm = new MedalModel(122, 1, 0,
						"",
						"", R.drawable.medal21);
				break;
			case 123:
				mm = new MedalModel(123, 1, 0,
						"",
						"", R.drawable.medal22);
				break;
			case 124:
				mm = new MedalModel(124, 1, 0,
						"",
						"纪录就是用来打破的\n超越就是进步！",
						R.drawable.medalb1);
				break;
			case 125:
				mm = new MedalModel(125, 1, 0,
						"",
						"纪录就是用来打破的\n超越就是进步！",
						R.drawable.medalb2);
				break;
			case 126:
				mm = new MedalModel(126, 1, 0,
						"5公里最佳纪录",
						"超越就是进步\n本次跑步打破5公里纪录！",
						R.drawable.medalb3);
				break;
			case 127:
				mm = new MedalModel(127, 1, 0,
						"10公里最佳纪录",
						"超越就是进步\n本次跑步打破10公里纪录！",
						R.drawable.medalb4);
				break;
			case 128:
				mm = new MedalModel(128, 1, 0,
						"",
						"超越就是进步\n本次跑步打破半马纪录！",
						R.drawable.medalb5);
				break;
			case 129:
				mm = new MedalModel(129, 1, 0,
						"",
						"超越就是进步\n本次跑步打破全马纪录！",
						R.drawable.medalb6);
				break;
			// Any code outside 100 to 129 keeps its own value but shares the medalb6 image of code
			// 129 and gets a generic text.
			default:
				mm = new MedalModel(ccode, 1, 1,
						"",
						"自定义勋章\n恭喜获得自定义勋章！",
						R.drawable.medalb6);
		}
		return mm;
	}

	/**
	 * saved chooses between the coloured image and its _ash variant, using the same code-to-image
	 * pairs as converseMedal. Unlike converseMedal there is no default case, so a code outside 100
	 * to 129 returns -1. That is not a usable resource id, and callers must check for it. Example:
	 * (116, false) gives medal15_ash.
	 */
	public int convertDrawableRes(int ccode, boolean saved) {
		int resid = -1;
		switch (ccode) {
			case 100:
				resid = saved ? R.drawable.medal7 : R.drawable.medal7_ash;
				break;
			case 101:
				resid = saved ? R.drawable.medal8 : R.drawable.medal8_ash;
				break;
			case 102:
				resid = saved ? R.drawable.medal9 : R.drawable.medal9_ash;
				break;
			case 103:
				resid = saved ? R.drawable.medal10 : R.drawable.medal10_ash;
				break;
			case 104:
				resid = saved ? R.drawable.medal11 : R.drawable.medal11_ash;
				break;
			case 105:
				resid = saved ? R.drawable.medal12 : R.drawable.medal12_ash;
				break;
			case 106:
				resid = saved ? R.drawable.medal13 : R.drawable.medal13_ash;
				break;
			case 107:
				resid = saved ? R.drawable.medal14 : R.drawable.medal14_ash;
				break;
			case 108:
				resid = saved ? R.drawable.medal23 : R.drawable.medal23_ash;
				break;
			case 109:
				resid = saved ? R.drawable.medal24 : R.drawable.medal24_ash;
				break;
			case 110:
				resid = saved ? R.drawable.medal25 : R.drawable.medal25_ash;
				break;
			case 111:
				resid = saved ? R.drawable.medal26 : R.drawable.medal26_ash;
				break;
			case 112:
				resid = saved ? R.drawable.medal27 : R.drawable.medal27_ash;
				break;
			case 113:
				resid = saved ? R.drawable.medal28 : R.drawable.medal28_ash;
				break;
			case 114:
				resid = saved ? R.drawable.medal29 : R.drawable.medal29_ash;
				break;
			case 115:
				resid = saved ? R.drawable.medal30 : R.drawable.medal30_ash;
				break;
			case 116:
				resid = saved ? R.drawable.medal15 : R.drawable.medal15_ash;
				break;
			case 117:
				resid = saved ? R.drawable.medal16 : R.drawable.medal16_ash;
				break;
			case 118:
				resid = saved ? R.drawable.medal17 : R.drawable.medal17_ash;
				break;
			case 119:
				resid = saved ? R.drawable.medal18 : R.drawable.medal18_ash;
				break;
			case 120:
				resid = saved ? R.drawable.medal19 : R.drawable.medal19_ash;
				break;
			case 121:
				resid = saved ? R.drawable.medal20 : R.drawable.medal20_ash;
				break;
			case 122:
				resid = saved ? R.drawable.medal21 : R.drawable.medal21_ash;
				break;
			case 123:
				resid = saved ? R.drawable.medal22 : R.drawable.medal22_ash;
				break;
			// From here the coloured images come from the medalb series while the grey ones are
			// medal1_ash to medal6_ash, paired in code order.
			case 124:
				resid = saved ? R.drawable.medalb1 : R.drawable.medal1_ash;
				break;
			case 125:
				resid = saved ? R.drawable.medalb2 : R.drawable.medal2_ash;
				break;
			case 126:
				resid = saved ? R.drawable.medalb3 : R.drawable.medal3_ash;
				break;
			case 127:
				resid = saved ? R.drawable.medalb4 : R.drawable.medal4_ash;
				break;
			case 128:
				resid = saved ? R.drawable.medalb5 : R.drawable.medal5_ash;
				break;
			case 129:
				resid = saved ? R.drawable.medalb6 : R.drawable.medal6_ash;
				break;
		}
		return resid;
	}

}
