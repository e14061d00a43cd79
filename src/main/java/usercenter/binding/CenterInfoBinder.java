/*
 * Turns a user-center result model into display strings, numbers and flags on a
 * UserCenterViewCache; a null model leaves the cache untouched. Beyond formatting, it derives BMI,
 * a body-fat estimate and the distance left to the next level. Six personal-best values are
 * compared with those kept in shared preferences to set new-record flags, and the preferences are
 * then overwritten, so a flag is true only on the first bind after that record changes. Image and
 * banner lists are rebuilt on every bind.
 */
package usercenter.binding;

import android.text.TextUtils;

import com.welrozo.joggers.centerpage.dal.model.CenterInfo;
import com.welrozo.joggers.centerpage.dal.model.CenterInfoResultModel;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;

import java.util.ArrayList;

public class CenterInfoBinder {

	public void bindCenterInfo(CenterInfoResultModel infoModel,
			UserCenterViewCache viewCache, boolean self) {
		if (infoModel != null) {
			CenterInfo infoItem = infoModel.result;
			// Both fields now point to the same CenterInfo object.
			viewCache.centerInfo = viewCache.userInfo = infoItem;
			viewCache.isLiked = infoItem.is_thumb == 1;
			viewCache.userIdText = "ID:" + infoItem.uid;

			// Gender "1" gives 男, any other non-empty value gives 女, and an empty value gives
			// "--".
			viewCache.sex = TextUtils.isEmpty(infoItem.gender) ? "--" : infoItem.gender.equals("1")? "男" : "女";
			// An empty gender blanks the whole line even when age is known; otherwise gender "2"
			// and age "25" give "女 25岁 " followed by the constellation, which is appended
			// unchecked.
			viewCache.ageSexConstellation = TextUtils.isEmpty(infoItem.gender) ? "" : 
				(((infoItem.gender.equals("1") ? "男" : "女")) + " " 
				+ (TextUtils.isEmpty(infoItem.age) ?  "--" : 
				infoItem.age + "岁") + " " + infoItem.constellation);
			viewCache.age = TextUtils.isEmpty(infoItem.age) ? "--" : infoItem.age;
			
			viewCache.location = infoItem.province + " " + infoItem.city;
			viewCache.city = TextUtils.isEmpty(infoItem.city) ? "--" : infoItem.city;
			
			viewCache.job = TextUtils.isEmpty(infoItem.occupation) ? "--" : infoItem.occupation;
			
			// Two decimals in the default locale, so 8.5 becomes "8.50".
			viewCache.totalMilesText = String.format("%1$.02f", infoItem.total_mileage);
			viewCache.runCountText = "" + infoItem.total_rate;
			viewCache.totalTimesText = HuRunUtils.sedToTime( infoItem.total_elapsedtime);
			viewCache.heightText = infoItem.height + "cm";
			viewCache.weightText = String.format("%1$.02f", infoItem.weight) + "kg";// 保留2位小数
			
			// BMI: 体重(kg) / 身高(m)的平方
			float heightInMeter = infoItem.height / 100.0F;
			// Centimetres over 100 give metres: 70 / (1.75 * 1.75) = 22.86, shown as "22.9". A
			// height of 0 makes the float division yield Infinity or NaN instead of throwing.
			float imt = infoItem.weight / (heightInMeter * heightInMeter);
			viewCache.bmiText = String.format("%1$.1f", imt);
			int age = !TextUtils.isEmpty(infoItem.age) ? Integer
					.parseInt(infoItem.age) : 0;
			int themSexInt = 0;
			if (!TextUtils.isEmpty(infoItem.gender)) {
				themSexInt = Integer.parseInt(infoItem.gender);
				// A parsed 1 stays 1 and any value above 1 becomes 0; an empty gender keeps 0. A
				// non-numeric gender or age throws NumberFormatException.
				themSexInt = themSexInt > 1 ? 0 : 1;
			}
			// 0.23 × age + 1.2 × BMI − 5.4 − 10.8 × flag, truncated toward zero: age 30, BMI 22.86
			// and flag 1 give 18.13, shown as "18%".
			viewCache.bodyFatText = (int) (age * 0.23F + imt * 1.2F
					- 5.4F - themSexInt * 10.8F)
					+ "%";
			// levelInfo must be non-null; 100 − 87.5 shows "12.50km", and reaching or passing the
			// level shows "0km".
			double leftMile = (infoItem.levelInfo.nextLevelValue - infoItem.total_mileage);
			viewCache.targetMilesText = (leftMile > 0) ? String.format("%1$.02f", leftMile)
					+ "km" : "0km";

			if (infoModel.result.latestRunRecord == null) {
				viewCache.lastRunDetailText = "";
			} else {
				viewCache.lastRunDetailText = infoModel.result.latestRunRecord.description;
			}

			// The saved weight-management value counts only on the day it was saved; on any other
			// date it resets to "0".
			if (TimeUtil.getNowDateShort().equals(
					MySharedPreferencesMgr.getString("weight_savedate", ""))) {
				viewCache.weightManage = MySharedPreferencesMgr.getString("weight_manage",
						"0");
			} else {
				viewCache.weightManage = "0";
			}
			// target_weight must parse as a number; "60" gives "目标:60kg", and zero or less gives
			// empty text.
			viewCache.targetWeightText = (Double.parseDouble(infoModel.result.target_weight) > 0) ? "目标:"
					+ infoModel.result.target_weight + "kg"
					: "";

			// 徽章
			viewCache.medalCount = TextUtils.isEmpty(infoModel.result.medal_count)?0:Integer
					.parseInt(infoModel.result.medal_count);
			viewCache.medalCountText = TextUtils.isEmpty(infoModel.result.medal_count) ? "勋章"
					: ("勋章" + "(" + infoModel.result.medal_count
							+ ")");

			// 证书
			viewCache.certificateCountText = TextUtils.isEmpty(infoModel.result.certificate_count) ? "证书"
					: ("证书" + "(" + infoModel.result.certificate_count
							+ ")");
			viewCache.certificateNotify = infoModel.result.certificate_notify;
			
			// 待付款订单提示
			viewCache.pendingOrderText = (infoModel.result.pending_order_count > 0) ?
					"有" + infoModel.result.pending_order_count + "笔待付款订单" : "";

			// 个人历史记录
			if (MySharedPreferencesMgr.getString("farthestDistance", "")
					.equals("" + infoModel.result.max_mileage) || infoModel.result.max_mileage <= 0) {
				// A record is new only when it is positive and its string form differs from what
				// the previous bind stored; on a first run the stored value is empty, so any
				// positive record is new. The same rule holds for all six records.
				viewCache.newFarthest = false;
			} else {
				viewCache.newFarthest = true;
			}
			if (MySharedPreferencesMgr.getString("longestTime",
					"").equals("" + infoModel.result.max_elapsedtime) || infoModel.result.max_elapsedtime <= 0) {
				viewCache.newLongest = false;
			} else {
				viewCache.newLongest = true;
			}
			if (MySharedPreferencesMgr.getString("quickestPeisu",
					"").equals("" + infoModel.result.max_speed) || infoModel.result.max_speed <= 0) {
				viewCache.newQuickest = false;
			} else {
				viewCache.newQuickest = true;
			}
			if (MySharedPreferencesMgr.getString("quickestTimeInTen",
					"").equals("" + infoModel.result.max_ten_time) || infoModel.result.max_ten_time <= 0) {
				viewCache.newTen = false;
			} else {
				viewCache.newTen = true;
			}
			if (MySharedPreferencesMgr.getString("quickestTimeInHalfMa",
					"").equals("" + infoModel.result.max_half_mtime) || infoModel.result.max_half_mtime <= 0) {
				viewCache.newHalfMarathon = false;
			} else {
				viewCache.newHalfMarathon = true;
			}		
			if (MySharedPreferencesMgr.getString("quickestTimeInMa",
					"").equals("" + infoModel.result.max_mara_time) || infoModel.result.max_mara_time <= 0) {
				viewCache.newMarathon = false;
			} else {
				viewCache.newMarathon = true;
			}
			// Written only after all six comparisons, so binding the same model again reports no
			// new records.
			MySharedPreferencesMgr.setString("farthestDistance", ""
					+ infoModel.result.max_mileage);
			MySharedPreferencesMgr.setString("longestTime", ""
					+ infoModel.result.max_elapsedtime);
			MySharedPreferencesMgr.setString("quickestPeisu", ""
					+ infoModel.result.max_speed);
			MySharedPreferencesMgr.setString("quickestTimeInTen", ""
					+ infoModel.result.max_ten_time);
			MySharedPreferencesMgr.setString("quickestTimeInHalfMa", ""
					+ infoModel.result.max_half_mtime);
			MySharedPreferencesMgr.setString("quickestTimeInMa", ""
					+ infoModel.result.max_mara_time);

			viewCache.farthestDistanceText = (infoModel.result.max_mileage <= 0) ? "--"
					: String.format("%.2f", infoModel.result.max_mileage)
					+ "km";
			viewCache.longestTimeText = (infoModel.result.max_elapsedtime <= 0) ? "--"
					: HuRunUtils.sedToTime(infoModel.result.max_elapsedtime);
			// Only positive speeds reach here; 3600 / 12 gives 300, cast to long before sedToPace.
			viewCache.quickestSpeedText = (infoModel.result.max_speed <= 0) ? "--"
					: HuRunUtils.sedToPace((long) (3600 / infoModel.result.max_speed));
			viewCache.quickestTenText = (infoModel.result.max_ten_time <= 0) ? "--"
					: HuRunUtils.sedToTime(infoModel.result.max_ten_time);
			viewCache.quickestHalfMarathonText = (infoModel.result.max_half_mtime <= 0) ? "--"
					: HuRunUtils.sedToTime(infoModel.result.max_half_mtime);
			viewCache.quickestMarathonText = (infoModel.result.max_mara_time <= 0) ? "--"
					: HuRunUtils.sedToTime(infoModel.result.max_mara_time);

			// 封面展示image
			viewCache.postImages = new ArrayList<>();
			// 轮播band
			viewCache.bannerImages = new ArrayList<>();
			// 轮播link
			viewCache.bannerLinks = new ArrayList<>();
			// 封面展示，最多4张
			if (infoItem.post_thumb_img != null
					&& infoItem.post_thumb_img.size() > 0) {
				int i = 0;
				for (i = 0; i < infoItem.post_thumb_img.size(); i++) {
					// Every entry is visited but only indexes 0 to 3 are added, so six thumbnails
					// yield the first four.
					if (i < 4) {
						viewCache.postImages.add(infoItem.post_thumb_img.get(i));
					}

				}
			}

			// 轮播的
			if (infoItem.banner != null && infoItem.banner.size() > 0) {
				int i = 0;
				for (i = 0; i < infoItem.banner.size(); i++) {
					// Image and link are added together, keeping both lists the same length with
					// matching indexes.
					viewCache.bannerImages.add(infoItem.banner.get(i).img);
					viewCache.bannerLinks.add(infoItem.banner.get(i).link);
				}
			}
		}
	}

}
