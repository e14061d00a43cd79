/*
 * Builds TopicItemViewCache objects from two sources. changeToTopicItem maps one
 * TopicDetailViewModel through convert. convertTopicItem maps a list of YDTopicItemEntity records,
 * giving each one a default resource picked at random from BBSPublicData.DEFAULT_RES.
 */
package com.youdao.bll.converter;

import com.jalrabex.bll.converter.AbstractConverter;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.dal.data.BBSPublicData;
import com.youdao.dal.model.YDTopicItemEntity;
import com.youdao.ui.viewcache.TopicItemViewCache;
import com.youdao.ui.viewmodel.TopicDetailViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TopicDetailConverter extends
		AbstractConverter<TopicDetailViewModel, TopicItemViewCache> {

	@Override
	protected void convert(TopicDetailViewModel source, TopicItemViewCache dest) {
		dest.topic_id = source.topic_id;
		dest.name = source.name;
		dest.short_desc = source.short_desc;
		converPosterImgs(source.poster_img, dest);
		converThumbImgs(source.thumb_img, dest);
		dest.sort = source.sort;
		convertAddTime(source.short_desc, dest);
		convertPV(source.pv,dest);
	}

	/**
	 * Sets addtime only when the text parses as a long; otherwise the field keeps its previous
	 * value.
	 */
	private void convertAddTime(String src, TopicItemViewCache dest) {
		try {
			if (HuRunUtils.isNotEmpty(src)) {
				dest.addtime = Long.parseLong(src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void convertPV(String src, TopicItemViewCache dest) {
		try {
			if (HuRunUtils.isNotEmpty(src)) {
				dest.pv = Integer.parseInt(src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void converThumbImgs(ArrayList<String> thumbImgs,
			TopicItemViewCache dest) {
		// A null or empty source leaves dest.thumb_img unchanged. Otherwise an existing list is
		// reused, then cleared and refilled, so no earlier images remain; posterImg is handled the
		// same way.
		if (thumbImgs != null && thumbImgs.size() != 0) {
			if (dest.thumb_img == null) {
				dest.thumb_img = new ArrayList<String>();
			}
			dest.thumb_img.clear();
			dest.thumb_img.addAll(thumbImgs);
		}
	}

	private void converPosterImgs(ArrayList<String> posterImgs,
			TopicItemViewCache dest) {
		if (posterImgs != null && posterImgs.size() != 0) {
			if (dest.posterImg == null) {
				dest.posterImg = new ArrayList<String>();
			}
			dest.posterImg.clear();
			dest.posterImg.addAll(posterImgs);
		}
	}

	public TopicItemViewCache changeToTopicItem(TopicDetailViewModel source) {
		TopicItemViewCache dest = null;
		if (source != null) {
			dest = new TopicItemViewCache();
			convert(source, dest);
		}
		return dest;
	}

	public List<TopicItemViewCache> convertTopicItem(List<YDTopicItemEntity> source) {
		List<TopicItemViewCache> result = null;
		if (source != null) {
			result = new ArrayList<TopicItemViewCache>();
			// One Random serves the whole loop, and nextInt(5) picks indexes 0 to 4, so
			// DEFAULT_RES must hold at least five entries.
			Random random = new Random();
			for (YDTopicItemEntity item : source) {
				TopicItemViewCache city = new TopicItemViewCache();
				city.topic_id = item.topicId;
				city.name = item.title;
				city.short_desc = item.shortDesc;
				// Each item gets its own new lists, so later changes to the cache's lists do not
				// alter the entity's lists.
				city.posterImg = new ArrayList<String>();
				city.posterImg.addAll(item.posterImg);
				city.thumb_img = new ArrayList<String>();
				city.thumb_img.addAll(item.thumbImg);
				city.defRes = BBSPublicData.DEFAULT_RES[random.nextInt(5)];
				result.add(city);
			}
		}
		return result;
	}
}
