/*
 * Maps a PostDetailModel into a PostDetailViewCache for the post detail view. changeToViewModel
 * creates the cache and calls convert, which copies post fields and parses numeric strings with
 * zero fallbacks. Each list is copied into a fresh list, or set to null when the source is null or
 * empty. The new lists hold the same element references as the source lists.
 */
package com.youdao.bll.converter;

import com.jalrabex.bll.converter.AbstractConverter;
import com.jalrabex.data.CommentEntity;
import com.jalrabex.domain.ImgInfo;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewcache.PostDetailViewCache;
import com.youdao.ui.viewmodel.PostDetailModel;
import com.youdao.ui.viewmodel.PostLoveModel;
import com.youdao.ui.viewmodel.PostStateModel;
import com.youdao.ui.viewmodel.PostTagModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PostDetailConverter extends AbstractConverter<PostDetailModel, PostDetailViewCache> {

	@Override
	protected void convert(PostDetailModel source, PostDetailViewCache dest) {
		if (source.postInfo != null) {
			dest.news_id = convertStringToInt(source.postInfo.news_id);
			dest.type = convertStringToInt(source.postInfo.type);
			dest.uid = source.postInfo.uid;
			dest.nickname = source.postInfo.nickname;
			dest.friendstatus = convertStringToInt(source.postInfo.friendstatus);
			dest.header = source.postInfo.header;
			dest.title = source.postInfo.title;
			dest.short_desc = source.postInfo.short_desc;
			dest.sourceImg = convertStringList(source.postInfo.sourceImg);
			dest.middle_img = convertStringList(source.postInfo.middle_img);
			dest.thumb_img = convertStringList(source.postInfo.thumb_img);
			dest.content = source.postInfo.content;
			dest.tag = convertTagList(source.postInfo.tag);
			// Timestamps are parsed as long, and a missing or malformed add_time becomes 0.
			dest.add_time = convertStringToLong(source.postInfo.add_time);
			dest.total_comment = convertStringToInt(source.postInfo.total_comment);
			dest.loves = convertStringToInt(source.postInfo.loves);
			dest.imginfo = convertImgInfoList(source.postInfo.imginfo);
			dest.block = convertBlockList(source.postInfo.block);
			dest.energys = convertStringToInt(source.postInfo.energy);
			dest.energy_pay_count = convertStringToInt(source.postInfo.energy_pay_count);
		}
		dest.isLove = convertStringToInt(source.isLove);
		dest.isCollect = convertStringToInt(source.isCollect);
		dest.bannerImg = source.bannerImg;
		dest.is_paid_energy = source.is_paid_energy;
		dest.can_pay_energy = convertStringToInt(source.can_pay_energy);
		dest.loveList = convertLoveList(source.loveList);
		dest.hotComments = convertCommentList(source.hotComments);
		// newComment feeds allComments as a LinkedList, and lastNId is then taken from its final
		// element; for example, comments with ids 7, 8 and 9 give lastNId 9. When there are no
		// comments, lastNId is left untouched.
		dest.allComments = convertCommentList(source.newComment);
		if (dest.allComments != null && dest.allComments.size() > 0) {
			dest.lastNId = dest.allComments.get(dest.allComments.size() - 1).comment_id;
		}
	}

	/**
	 * Null, empty or unparseable text yields 0, and the parse error is only printed; the long
	 * variant below follows the same rule.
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
	 * Each list helper below returns a new list with the same elements, or null for a null or
	 * empty source, so an empty list and a missing one look the same to the view.
	 */
	private ArrayList<String> convertStringList(List<String> source) {
		ArrayList<String> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<String>(source);
		}
		return result;
	}

	private LinkedList<CommentEntity> convertCommentList(List<CommentEntity> source) {
		LinkedList<CommentEntity> result = null;
		if (source != null && source.size() > 0) {
			result = new LinkedList<CommentEntity>(source);
		}
		return result;
	}

	private ArrayList<PostLoveModel> convertLoveList(List<PostLoveModel> source) {
		ArrayList<PostLoveModel> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<PostLoveModel>(source);
		}
		return result;
	}

	private ArrayList<PostStateModel> convertBlockList(List<PostStateModel> source) {
		ArrayList<PostStateModel> result = null;
		if (source != null && source.size() > 0) {
			result = new ArrayList<PostStateModel>(source);
		}
		return result;
	}

	private ArrayList<PostTagModel> convertTagList(List<PostTagModel> source){
		ArrayList<PostTagModel> result = null;
		if (source != null&&source.size()>0) {
			result = new ArrayList<PostTagModel>(source);
		}
		return result;
	}
	
	
	private ArrayList<ImgInfo> convertImgInfoList(List<ImgInfo> source){
		ArrayList<ImgInfo> result =null;
		if (source != null && source.size()>0) {
			result = new ArrayList<ImgInfo>(source);
		}
		return result;
	}
	
	@Override
	public PostDetailViewCache changeToViewModel(PostDetailModel source) {
		// Returns null for a null source rather than an empty cache.
		PostDetailViewCache dest = null;
		if (source != null) {
			dest = new PostDetailViewCache();
			convert(source, dest);
		}
		return dest;
	}

}
