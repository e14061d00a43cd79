/*
 * Fills a post-list view cache from a post entity: recommended users, recommended groups, and the
 * news items. String fields are parsed into ints and booleans along the way. Each section is reset
 * before it is rebuilt, and a bad item is skipped with its stack trace printed.
 * `convertItemViewModels` is called once all three sections are in place. A second method maps a
 * list of post details into item caches with the same field rules as the news items.
 */
package com.youdao.bll.converter;

import com.jalrabex.utils.HuRunUtils;
import com.youdao.dal.model.YDPostEntity;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.YDPostListViewCache;
import com.youdao.ui.viewmodel.PostGroupModel;
import com.youdao.ui.viewmodel.PostGroupModel.PostGroup;
import com.youdao.ui.viewmodel.PostUserModel;
import com.youdao.ui.viewmodel.PostUserModel.PostUser;

import java.util.ArrayList;
import java.util.List;

public class YDPostViewCacheConverter
{
	
	public void convertYDPostViewCache(YDPostListViewCache viewdata, YDPostEntity entity){
		// A null cache is replaced by a new local instance before filling.
		if(viewdata==null){
			viewdata = new YDPostListViewCache();
		}
		
		if(entity!=null){
			viewdata.cid = entity.cid;
			// The user model is cleared first, so an empty or failed user list leaves it null
			// rather than stale.
			viewdata.mUserModel=null;
			if (HuRunUtils.isNotEmpty(entity.userList))
			{
				// A user that fails to parse is skipped and the remaining users are still added.
				try
				{
					if(HuRunUtils.isNotEmpty(entity.userList.list) && entity.userList.list.size()>0){
						viewdata.mUserModel = new PostUserModel();
						// An unparsable sort value drops to the outer catch, which discards the
						// whole user model.
						viewdata.mUserModel.sort = Integer.parseInt(entity.userList.sort);
						viewdata.mUserModel.userList = new ArrayList<PostUser>();
						for (int i = 0; i < entity.userList.list.size(); i++)
						{
							try
							{
							PostUser model=new PostUser();
							model.uid = entity.userList.list.get(i).uid;
							model.nickname = entity.userList.list.get(i).nickname;
							model.header = entity.userList.list.get(i).header;
							model.shortDesc = entity.userList.list.get(i).shortDesc;
							// A relation that does not parse as an int skips only this user.
							model.relation = Integer.parseInt(entity.userList.list.get(i).relation);
							model.url = entity.userList.list.get(i).url;
							viewdata.mUserModel.userList.add(model);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					viewdata.mUserModel=null;
				}
			}
			// Groups follow the same reset-then-rebuild rule as users.
			viewdata.mGroupModel=null;
			if (HuRunUtils.isNotEmpty(entity.groupList))
			{
				try
				{
					if(HuRunUtils.isNotEmpty(entity.groupList.list) && entity.groupList.list.size()>0){
						viewdata.mGroupModel = new PostGroupModel();
						viewdata.mGroupModel.sort = Integer.parseInt(entity.groupList.sort);
						viewdata.mGroupModel.groupList = new ArrayList<PostGroup>();
						for (int i = 0; i < entity.groupList.list.size(); i++)
						{
							try
							{
							PostGroup model=new PostGroup();
							model.gid = entity.groupList.list.get(i).gid;
							model.nickname = entity.groupList.list.get(i).nickname;
							model.header = entity.groupList.list.get(i).header;
							model.shortDesc = entity.groupList.list.get(i).shortDesc;
							// Relation is parsed only when present; otherwise the group keeps the
							// model's default.
							if(HuRunUtils.isNotEmpty(entity.groupList.list.get(i).relation))
							{
								model.relation = Integer.parseInt(entity.groupList.list.get(i).relation);
							}
							model.url = entity.groupList.list.get(i).url;
							// isverify is true only for "0". A null isverify throws, which
							// skips that item.
							model.isverify = entity.groupList.list.get(i).isverify.equals("0")?true:false;
							viewdata.mGroupModel.groupList.add(model);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					viewdata.mGroupModel=null;
				}
			}
			// An existing list is reused, and a new one is created only when the list is empty.
			// Clearing it either way means this entity's items replace the earlier ones.
			if(HuRunUtils.isEmpty(viewdata.mNewsList)){
				viewdata.mNewsList = new ArrayList<TabPostItemViewCache>();
			}
			viewdata.mNewsList.clear();
			
			if (HuRunUtils.isNotEmpty(entity.newsList))
			{
				// A malformed item is skipped; the other items are kept.
				try
				{
					for (int i = 0; i <entity.newsList.size(); i++)
					{
						try
						{
						TabPostItemViewCache model=new TabPostItemViewCache();
						model.uid =entity.newsList.get(i).userInfo.uid;
						model.nickname =entity.newsList.get(i).userInfo.nickname;
						model.hearder =entity.newsList.get(i).userInfo.header;
						// Every numeric field here is parsed from a string, and any failure or
						// missing user info skips this item.
						model.add_time = Integer.parseInt(entity.newsList.get(i).addTime);
						model.news_id = Integer.parseInt(entity.newsList.get(i).newsId);
						model.title = entity.newsList.get(i).title;
						model.short_desc = entity.newsList.get(i).shortDesc;
						model.content = entity.newsList.get(i).content;
						model.url = entity.newsList.get(i).url;
						
						model.type = Integer.parseInt(entity.newsList.get(i).type);
						
						// Each image list is copied into a new list owned by the item; a null
						// source list throws and skips the item.
						model.vedio_img = new ArrayList<String>();
						model.vedio_img.addAll(entity.newsList.get(i).vedioImgList);
						model.thumb_img = new ArrayList<String>();
						model.thumb_img.addAll(entity.newsList.get(i).thumbImgList);
						model.middle_img = new ArrayList<String>();
						model.middle_img.addAll(entity.newsList.get(i).middleImgList);
						model.sourceImg = new ArrayList<String>();
						model.sourceImg.addAll(entity.newsList.get(i).sourceImgList);
						model.imginfo = new ArrayList<>();
						model.imginfo.addAll(entity.newsList.get(i).imginfo);
						
						model.isLove = Integer.parseInt(entity.newsList.get(i).isLove);
						// isEnergy is true only when the value parses to exactly 1.
						model.isEnergy = Integer.parseInt(entity.newsList.get(i).isGiveEnergy)==1;
						model.loves = Integer.parseInt(entity.newsList.get(i).loveCnt);
						model.total_comment = Integer.parseInt(entity.newsList.get(i).commentCnt);
						model.energys = Integer.parseInt(entity.newsList.get(i).energy);
						model.source = entity.newsList.get(i).source;
						
						viewdata.mNewsList.add(model);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Runs only for a non-null entity, after all three sections are rebuilt.
			viewdata.convertItemViewModels();
		}
	}
	
	
	/**
	 * Returns null for null input and an empty list for empty input. An item that fails is skipped
	 * and the other items are returned.
	 */
	public List<TabPostItemViewCache> convertSearchPostList(List<YDPostEntity.PostDetailInfo> attentionPostList){
		List<TabPostItemViewCache> list=null;
		if (attentionPostList!=null)
		{
			list=new ArrayList<TabPostItemViewCache>();
			// The variable is reused across iterations, but each pass assigns a new instance
			// before adding, so items are never shared.
			TabPostItemViewCache model;
			
			for (int i = 0; i <attentionPostList.size(); i++)
			{
				try
				{
					model=new TabPostItemViewCache();
					model.uid =attentionPostList.get(i).userInfo.uid;
					model.nickname =attentionPostList.get(i).userInfo.nickname;
					model.hearder =attentionPostList.get(i).userInfo.header;
					// As with the news items, a failed int parse, a null user info or a null image
					// list skips only this entry.
					model.add_time = Integer.parseInt(attentionPostList.get(i).addTime);
					model.news_id = Integer.parseInt(attentionPostList.get(i).newsId);
					model.title = attentionPostList.get(i).title;
					model.short_desc = attentionPostList.get(i).shortDesc;
					model.content = attentionPostList.get(i).content;
					model.url = attentionPostList.get(i).url;
					
					model.type = Integer.parseInt(attentionPostList.get(i).type);
					
					model.vedio_img = new ArrayList<String>();
					model.vedio_img.addAll(attentionPostList.get(i).vedioImgList);
					model.thumb_img = new ArrayList<String>();
					model.thumb_img.addAll(attentionPostList.get(i).thumbImgList);
					model.middle_img = new ArrayList<String>();
					model.middle_img.addAll(attentionPostList.get(i).middleImgList);
					model.sourceImg = new ArrayList<String>();
					model.sourceImg.addAll(attentionPostList.get(i).sourceImgList);
					model.imginfo = new ArrayList<>();
					model.imginfo.addAll(attentionPostList.get(i).imginfo);
					
					model.isLove = Integer.parseInt(attentionPostList.get(i).isLove);
					// isEnergy is true only when the value parses to exactly 1.
					model.isEnergy = Integer.parseInt(attentionPostList.get(i).isGiveEnergy)==1;
					model.loves = Integer.parseInt(attentionPostList.get(i).loveCnt);
					model.total_comment = Integer.parseInt(attentionPostList.get(i).commentCnt);
					model.energys = Integer.parseInt(attentionPostList.get(i).energy);
					model.source = attentionPostList.get(i).source;
					
					list.add(model);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
}
