/*
 * Plausibility checks on a finished run: a pace check over the per-kilometre pace list, and a
 * weekly mileage cap based on stored history.
 */
package com.welrozo.joggers.manager;

import android.graphics.Bitmap;

import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.PeiSuList_From_String;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 记录校验者，校验配速，校验增加跑量
 */
public class RunValidator {

	/**
	 * 校验配速是否正常
	 * @return
	 */
	public boolean isPaceValid(float kmMileage, String str_peisulist) {
		// Any run over 20 km is rejected before the paces are checked.
		if (kmMileage > 20) {
			return false;
		} else {
			PeiSuList_From_String mPeiSuList_From_String = null;
			// An empty pace string skips the pace check, so the run passes.
			if (str_peisulist.length() > 0) {
				mPeiSuList_From_String = new PeiSuList_From_String(str_peisulist);
			}
			if (mPeiSuList_From_String != null) {
				int number_peisu_short = 0;
				// Each entry is checked against the count of fast paces seen before it, and only
				// then counted. An entry below 120 is multiplied by 60 before conversion and is
				// rejected once more than 2 fast paces came earlier. Other entries are rejected
				// once more than 1 came earlier. A fast pace is one that converts to less than 3.
				// For example, with four fast entries below 120, the fourth is rejected because
				// the count is already 3. A fast last entry never causes rejection, since the
				// count is checked before it is incremented.
				for (int i = 0; i < mPeiSuList_From_String.myPeiSuList.size(); i++) {
					if (mPeiSuList_From_String.myPeiSuList.get(i) < 120) {
						double peisu = HuRunUtils.getPsToTime((long) (mPeiSuList_From_String.myPeiSuList.get(i) * 60));
						if (number_peisu_short > 2) {
							return false;
						}
						if (peisu < 3) {
							number_peisu_short++;
						}
					} else {
						double peisu = HuRunUtils.getPsToTime((long) mPeiSuList_From_String.myPeiSuList.get(i).doubleValue());
						if (number_peisu_short > 1) {
							return false;
						}
						if (peisu < 3) {
							number_peisu_short++;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 校验增加跑量是否超出每周限制
	 * @param kmMileage
	 * @return
	 */
	public boolean isWithinWeeklyMileage(double kmMileage) {
		// Adds up mileage from history updated after the time for the current date, counting only
		// entries with overSpeed 0, then adds the new run. The result must stay under 105: 100 + 4
		// passes, while 100 + 5 fails.
		long currentTime = DateHelper.getTimeByData(DateHelper.getData());
		List<HistoryEntity> mHistoryEntityList = HistoryManager.getInstance().getHistoryUpdatedAfter(currentTime);
		double weekKilo = 0;
		if (mHistoryEntityList != null) {
			for (int i = 0; i < mHistoryEntityList.size(); i++) {
				if (mHistoryEntityList.get(i).overSpeed == 0) {
					weekKilo += (Double.valueOf(mHistoryEntityList.get(i).mileage));
				}
			}
		}
		weekKilo += kmMileage;
		if (weekKilo < 105) {
			return true;
		}
		return false;
	}

	/**
	 * 图片缓存
	 */
	private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
}
