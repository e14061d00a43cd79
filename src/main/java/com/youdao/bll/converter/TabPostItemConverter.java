/*
 * Maps feed items from TabPostItemModel to TabPostItemViewCache. convertList walks the source and
 * calls convert for each item. convert parses numeric strings with zero fallbacks and copies each
 * list into a new list, or null. It also derives broadType from the item's boards.
 */
package com.youdao.bll.converter;

import com.jalrabex.data.CommentEntity;
import com.jalrabex.domain.ImgInfo;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewmodel.BoardInfoModel;
import com.youdao.ui.viewmodel.PostLoveModel;
import com.youdao.ui.viewmodel.PostStateModel;
import com.youdao.ui.viewmodel.TabPostItemModel;

import java.util.ArrayList;
import java.util.List;

public class TabPostItemConverter {
	/**
	 * The item must be non-null, because its fields are read without a check; a null entry in the
	 * list given to convertList throws NullPointerException.
	 */
	public void convert(TabPostItemModel source, TabPostItemViewCache dest) {
		dest.news_id = convertStringToInt(source.news_id);
		dest.type = convertStringToInt(source.type);
		// Several destination fields take source fields of other names, e.g. header goes to
		// hearder, vedioImgList to vedio_img, energy to energys, energy_pay_count to energyCount
		// and is_paid_energy to isEnergy.
		dest.hearder = source.header;
		dest.title = source.title;
		dest.content = source.content;
		dest.add_time = convertStringToLong(source.add_time);
		dest.total_comment = convertStringToInt(source.total_comment);
		dest.loves = convertStringToInt(source.loves);
		dest.nickname = source.nickname;
		dest.uid = source.uid;
		dest.short_desc = source.short_desc;
		dest.sourceImg = convertStringList(source.source_img);
		dest.thumb_img = convertStringList(source.thumb_img);
		dest.middle_img = convertStringList(source.middle_img);
		dest.vedio_img = convertStringList(source.vedioImgList);
		dest.imginfo = convertImgInfoList(source.imginfo);
		dest.comments = convertCommentList(source.comments);
		dest.isLove = convertStringToInt(source.isLove);
		dest.isCollect = convertStringToInt(source.isCollect);
		dest.loveList = convertLoveList(source.loveList);
		dest.block = convertBlockList(source.block);
		dest.energys = convertStringToInt(source.energy);
		dest.energyCount = convertStringToInt(source.energy_pay_count);
		dest.isEnergy = source.is_paid_energy;
		dest.broadType = convertBoard(source.board);
	}

	/**
	 * Yields 0 for null, empty or unparseable text; for example "3" gives 3 and "3.5" gives 0.
	 */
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

	private long convertStringToLong(String src) {
		long res = 0;
		try {
			if (HuRunUtils.isNotEmpty(src)) {
				res = Long.parseLong(src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Like the other list helpers here, returns a fresh list holding the same elements, or null
	 * when the source is null or empty.
	 */
	private ArrayList<String> convertStringList(List<String> source) {
		ArrayList<String> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<String>();
			result.addAll(source);
		}
		return result;
	}

	private ArrayList<ImgInfo> convertImgInfoList(List<ImgInfo> source) {
		ArrayList<ImgInfo> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<ImgInfo>();
			result.addAll(source);
		}
		return result;
	}

	private ArrayList<CommentEntity> convertCommentList(List<CommentEntity> source) {
		ArrayList<CommentEntity> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<CommentEntity>();
			result.addAll(source);
		}
		return result;
	}

	private ArrayList<PostLoveModel> convertLoveList(List<PostLoveModel> source) {
		ArrayList<PostLoveModel> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<PostLoveModel>();
			result.addAll(source);
		}
		return result;
	}

	private ArrayList<PostStateModel> convertBlockList(List<PostStateModel> source) {
		ArrayList<PostStateModel> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<PostStateModel>();
			result.addAll(source);
		}
		return result;
	}

	/**
	 * Returns 1 as soon as any non-null board has boardId "hotans", and 2 otherwise, including for
	 * a null or empty list; for example boards ["x","hotans"] give 1.
	 */
	private int convertBoard(List<BoardInfoModel> source) {
		if (source != null && source.size() > 0) {
			for (BoardInfoModel item : source) {
				if (item != null) {
					if ("hotans".equals(item.boardId)) {
						return 1;
					}
				}
			}
		}
		return 2;
	}

	/**
	 * Returns null for a null source but an empty list for an empty one, and output order matches
	 * input order.
	 */
	public List<TabPostItemViewCache> convertList(List<TabPostItemModel> source) {
		if (source != null) {
			List<TabPostItemViewCache> dest = new ArrayList<TabPostItemViewCache>();
			for (TabPostItemModel item : source) {
				TabPostItemViewCache destItem = new TabPostItemViewCache();
				convert(item, destItem);
				dest.add(destItem);
			}
			return dest;
		}
		return null;
	}
}
