/*
 * Converts an energy record page, a PostEnergyViewModel holding a record count and a list of
 * records, into a PostEnergyViewCache. The public convert creates the cache and passes it to the
 * private overload. That overload parses the count and maps each record through convertInfoList
 * and convertInfo.
 */
package com.youdao.bll.converter;

import com.jalrabex.data.PostLikeEntity;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewcache.PostEnergyInfoViewCache;
import com.youdao.ui.viewcache.PostEnergyViewCache;
import com.youdao.ui.viewmodel.PostEnergyInfoViewModel;
import com.youdao.ui.viewmodel.PostEnergyViewModel;

import java.util.ArrayList;
import java.util.List;

public class PostEnergyConverter {
	private void convert(PostEnergyViewModel source, PostEnergyViewCache dest) {
		dest.record_count = convertStringToInt(source.record_count);
		dest.records = convertInfoList(source.records);
	}

	private void convertInfo(PostEnergyInfoViewModel source, PostEnergyInfoViewCache dest) {
		dest.record_id = source.record_id;
		dest.type = source.type;
		dest.date = source.date;
		dest.week = source.week;
		// Only energy_add is parsed, and an unparseable value gives 0; the other fields are
		// assigned as they are.
		dest.energy_add = convertStringToInt(source.energy_add);
		dest.description = source.description;
		dest.from_user = source.from_user;
	}

	private int convertStringToInt(String src) {
		int res = 0;
		try {
			if (HuRunUtils.isNotEmpty(src)) {
				res = Integer.parseInt(src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private ArrayList<PostLikeEntity> convertLikeList(List<PostLikeEntity> source) {
		ArrayList<PostLikeEntity> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<PostLikeEntity>(source);
		}
		return result;
	}

	/**
	 * 将基础的ViewModelClass转换成对应的ViewCacheClass的对象 在外边没有其他的数据补充的情况下
	 * 
	 * @param source
	 * @return
	 */
	public ArrayList<PostEnergyInfoViewCache> convertInfoList(List<PostEnergyInfoViewModel> source) {

		// Null or empty input yields null, not an empty list; otherwise there is one new cache
		// object per record, in source order.
		ArrayList<PostEnergyInfoViewCache> entitys = null;
		if (source != null && source.size() > 0) {
			entitys = new ArrayList<PostEnergyInfoViewCache>();
			for (PostEnergyInfoViewModel model : source) {
				PostEnergyInfoViewCache entity = new PostEnergyInfoViewCache();
				convertInfo(model, entity);
				entitys.add(entity);
			}
		}
		return entitys;

	}

	/**
	 * 将基础的ViewModelClass转换成对应的ViewCacheClass的对象 在外边没有其他的数据补充的情况下
	 * 
	 * @param source
	 * @return
	 */
	public PostEnergyViewCache convert(PostEnergyViewModel source) {
		// Always returns a cache; for a null source its fields keep their defaults.
		PostEnergyViewCache cache = new PostEnergyViewCache();
		if (source != null) {
			convert(source, cache);
		}
		return cache;
	}
}
