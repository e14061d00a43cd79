/*
 * Turns a home-page entity into the fields of a main view cache. Each list section (focus
 * pictures, channels, topics, showtime pictures, news banners, news, Q&A and activities) is mapped
 * item by item into a fresh list of view models. The flash-sale and live blocks are either copied
 * into new caches or set to null. Each activity also gets a countdown text built from the entity's
 * `now` value, using `checkCountDownTime` and `append`. `convert` writes into the cache it is
 * handed and calls `convertItemViewModels` only after every section is set.
 */
package com.youdao.bll.converter;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalrabex.bll.converter.AbstractConverter;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.dal.data.BBSPublicData;
import com.youdao.dal.model.YDMainEntity;
import com.youdao.dal.model.YDMainEntity.ActivityEntity;
import com.youdao.dal.model.YDMainEntity.ChannelsEntity;
import com.youdao.dal.model.YDMainEntity.FocusPictureEntity;
import com.youdao.dal.model.YDMainEntity.GearNewsBannerEntity;
import com.youdao.dal.model.YDMainEntity.PostListEntity;
import com.youdao.dal.model.YDMainEntity.ShowtimeEntity;
import com.youdao.dal.model.YDMainEntity.TopicsEntity;
import com.youdao.ui.viewcache.FlashInfoViewCache;
import com.youdao.ui.viewcache.LiveInfoViewCache;
import com.youdao.ui.viewcache.YDMainViewCache;
import com.youdao.ui.viewmodel.ActivityViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.youdao.ui.viewmodel.ImageViewModel;
import com.youdao.ui.viewmodel.NewsBannerViewModel;
import com.youdao.ui.viewmodel.NewsViewModel;
import com.youdao.ui.viewmodel.PlatViewModel;
import com.youdao.ui.viewmodel.QuestionViewModel;
import com.youdao.ui.viewmodel.ShowTimeViewModel;
import com.youdao.ui.viewmodel.TopicViewModel;

import java.util.ArrayList;
import java.util.Random;

public class YDMainViewCacheConverter extends AbstractConverter<YDMainEntity,YDMainViewCache>
{
	/**
	 * One span object is shared by every builder; each builder gets `append` called once, so it
	 * carries a single colored range.
	 */
	ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F19715"));
	
	public YDMainViewCacheConverter(YDMainViewCache viewCache)
	{
		super(viewCache);
	}

	@Override
	protected void convert(YDMainEntity t, YDMainViewCache viewCache)
	{
		// The integer timestamp is stored as text.
		viewCache.updateTime = Integer.toString(t.updated_at);
		// A section is rebuilt only when its source list is non-empty. An empty source leaves
		// whatever list the cache already held, unlike the flash and live blocks, which are
		// nulled.
		if (HuRunUtils.isNotEmpty(t.focusPicture))
		{
			viewCache.bannerViewModels = new ArrayList<BannerViewModel>();
			for (FocusPictureEntity entity : t.focusPicture)
			{
				BannerViewModel model = new BannerViewModel();
				model.imageUrl = entity.pictureUrl;
				model.linkUrl = entity.linkUrl;
				viewCache.bannerViewModels.add(model);
			}
		}
		if (HuRunUtils.isNotEmpty(t.channels))
		{
			viewCache.platViewModels = new ArrayList<PlatViewModel>();
			for (ChannelsEntity entity : t.channels)
			{
				PlatViewModel model = new PlatViewModel();
				model.platName = entity.title;
				model.iconUrl = entity.image;
				model.linkUrl = entity.scheme;
				viewCache.platViewModels.add(model);
			}
		}
		
		// The flash block needs both the object and its id to be non-empty; otherwise the cache's
		// flash block is cleared to null.
		if(HuRunUtils.isNotEmpty(t.flashInfo) && HuRunUtils.isNotEmpty(t.flashInfo.id))
		{
			viewCache.flashInfo = new FlashInfoViewCache();
			viewCache.flashInfo.id = t.flashInfo.id;
			viewCache.flashInfo.url = t.flashInfo.url;
			viewCache.flashInfo.imageUrl = t.flashInfo.imageUrl;
			viewCache.flashInfo.cardName = t.flashInfo.cardName;
			viewCache.flashInfo.title = t.flashInfo.title;
			// The parses run in order, and the first failure skips the rest. For example, an
			// unparsable startTime leaves warmupTime set, but endTime, currentTime and both prices
			// stay at whatever the new cache holds.
			try
			{
				viewCache.flashInfo.warmupTime = Integer.parseInt(t.flashInfo.warmupTime);
				viewCache.flashInfo.startTime = Integer.parseInt(t.flashInfo.startTime);
				viewCache.flashInfo.endTime = Integer.parseInt(t.flashInfo.endTime);
				viewCache.flashInfo.currentTime = Integer.parseInt(t.flashInfo.currentTime);
				viewCache.flashInfo.costPrice = Float.parseFloat(t.flashInfo.costPrice);
				viewCache.flashInfo.goodsPrice = Float.parseFloat(t.flashInfo.goodsPrice);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			viewCache.flashInfo = null;
		}
		
		if(HuRunUtils.isNotEmpty(t.liveInfo) && HuRunUtils.isNotEmpty(t.liveInfo.id))
		{
			viewCache.liveInfo = new LiveInfoViewCache();
			viewCache.liveInfo.id = t.liveInfo.id;
			// The nickname is prefixed with a "speaker:" label; the user info is read without a
			// null check.
			viewCache.liveInfo.userName = "主讲:"+t.liveInfo.userInfo.nickname;
			viewCache.liveInfo.header = t.liveInfo.userInfo.header;
			viewCache.liveInfo.imageUrl = t.liveInfo.imageUrl;
			viewCache.liveInfo.joinNum = t.liveInfo.joinNum;
			viewCache.liveInfo.msgNum = t.liveInfo.msgNum;
			viewCache.liveInfo.liveTitle = t.liveInfo.title;
			viewCache.liveInfo.statusMsg = t.liveInfo.statusMsg;
			viewCache.liveInfo.wkStatus = t.liveInfo.getStatus();
		}
		else
		{
			viewCache.liveInfo = null;
		}
		
		if(HuRunUtils.isNotEmpty(t.topics))
		{
			viewCache.topicViewModels = new ArrayList<TopicViewModel>();
			for(TopicsEntity entity : t.topics)
			{
				TopicViewModel model = new TopicViewModel();
				model.topic = entity.name;
				if(HuRunUtils.isNotEmpty(model.topic)){
					// All '#' characters are removed before the length is measured. "#running
					// club#" becomes "running club" (12 chars) and is shown as "#runni...#". A
					// topic of five or fewer chars keeps its original text, including any '#'.
					String topicShowText = model.topic.replace("#", "");
					if(topicShowText.toCharArray().length>5){
						model.topicShowText = "#" + topicShowText.substring(0, 5)+"...#";
					}else{
						model.topicShowText = model.topic;
					}
				}else{
					model.topicShowText = "";
				}
				model.topicId = entity.topic_id;
				model.topicShort = entity.short_desc;
				model.thumbImg = entity.thumb_img;
				// The index is drawn from 0 to 4, so DEFAULT_RES must hold at least five entries.
				Random random = new Random();
				model.imgResId = BBSPublicData.DEFAULT_RES[random.nextInt(5)];
				// The first thumbnail is used when there is one; otherwise the random default
				// resource stands in as the image.
				if(HuRunUtils.isNotEmpty(entity.thumb_img)){
					model.img = entity.thumb_img.get(0);
				}else{
					model.img = model.imgResId;
				}
				viewCache.topicViewModels.add(model);
			}
		}
		
		if(HuRunUtils.isNotEmpty(t.showtime))
		{
			viewCache.showTimeViewModels = new ArrayList<ShowTimeViewModel>();
			for(ShowtimeEntity entity : t.showtime)
			{
				ShowTimeViewModel model = new ShowTimeViewModel();
				model.imageViewModel = new ImageViewModel();
				model.imageViewModel.imageUrl = entity.pictureUrl;
				model.linkUrl = entity.linkUrl;
				viewCache.showTimeViewModels.add(model);
			}
		}
		
		if(HuRunUtils.isNotEmpty(t.gearNewsBanner))
		{
			viewCache.newsBannerViewModels = new ArrayList<NewsBannerViewModel>();
			for(GearNewsBannerEntity entity : t.gearNewsBanner)
			{
				NewsBannerViewModel model = new NewsBannerViewModel();
				model.imageUrl = entity.image;
				model.title = entity.title;
				model.linkUrl = entity.scheme;
				viewCache.newsBannerViewModels.add(model);
			}
		}
		
		if(HuRunUtils.isNotEmpty(t.gearNews))
		{
			viewCache.newsViewModels = new ArrayList<NewsViewModel>();
			for(PostListEntity entity : t.gearNews)
			{
				NewsViewModel model = new NewsViewModel();
				// Without a thumbnail, imageUrl is left unset.
				if(entity.thumb_img.size()>0){
					model.imageUrl = entity.thumb_img.get(0);
				}
				model.title = entity.title;
				model.des = entity.content;
				// The raw content is kept in `des`, and an HTML-parsed copy is kept for display.
				model.desSpaned = Html.fromHtml(entity.content);
				model.id = entity.news_id;
				viewCache.newsViewModels.add(model);
			}
		}
		
		if(HuRunUtils.isNotEmpty(t.qa))
		{
			viewCache.questionViewModels = new ArrayList<QuestionViewModel>();
			for(PostListEntity entity : t.qa)
			{
				QuestionViewModel model = new QuestionViewModel();
				model.question = entity.title;
				model.answer = entity.content;
				model.answerSpanned = Html.fromHtml(entity.content);
				model.id = entity.news_id;
				viewCache.questionViewModels.add(model);
			}
		}
		
		if(HuRunUtils.isNotEmpty(t.activity))
		{
			viewCache.activityViewModels = new ArrayList<ActivityViewModel>();
			for(ActivityEntity entity : t.activity)
			{
				ActivityViewModel model = new ActivityViewModel();
				model.imageUrl = entity.img;
				model.title = entity.title;
				model.linkUrl = entity.link;
				model.startTime = entity.start_time;
				model.endTime = entity.end_time;
				model.countDownTime = entity.countDown;
				model.thumb_img = entity.thumb_img;
				
				// The entity's `now` is the reference time for every activity in this pass.
				checkCountDownTime(model,t.now);
				viewCache.activityViewModels.add(model);
			}
		}
		
		// This runs last, so it sees every section this conversion set.
		viewCache.convertItemViewModels();
	}
	
	/**
	 * Picks one of three texts for an activity: ended, time until end, or time until start. All
	 * timestamps are normalised to milliseconds first, then compared against `now`.
	 */
	private void checkCountDownTime(ActivityViewModel model,String now){
		
		String currentTime = String.valueOf(System.currentTimeMillis());
		// A missing `now`, or the literal text "null", falls back to the device clock.
		if(HuRunUtils.isEmpty(now)||now.equals("null")){
			now = currentTime;
		}
		
		// timestamps shorter than the current millisecond value are taken as seconds
		long countDownTime = Long.parseLong(now);
		long endTime = Long.parseLong(model.endTime);
		if(now.length()<currentTime.length()){
			countDownTime = countDownTime * 1000;
		}
		if(model.endTime.length() < currentTime.length())
		{
			endTime = endTime * 1000;
		}
		long startTime = Long.parseLong(model.startTime);
		if(model.startTime.length()<currentTime.length()){
			startTime = startTime * 1000;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The end check comes first, so an activity whose start equals its end reports as ended.
		if(countDownTime>=endTime)
		{
			builder.append("活动已结束");
		}
		else if(countDownTime>=startTime && countDownTime<endTime)
		{
			builder.append("距离活动结束还有");
			append(endTime-countDownTime, builder);
		}
		else
		{
			// Reaching here means `now` is before the start time.
			builder.append("距离活动开始还有");
			append(startTime-countDownTime, builder);
		}
		model.countDownTimeSpan = builder;
		
	}

	/**
	 * Writes the duration in the largest whole unit among minutes, hours and days, truncating
	 * toward zero, and colors the number together with its unit. For example, 5,400,000 ms gives
	 * 90 minutes, which becomes 1 hour and is written as "1" plus the hour unit.
	 */
	private void append(long time, SpannableStringBuilder builder2)
	{
		int min = (int) (1.0f * time / (60*1000));
		if(min<60){
			String ms = Integer.toString(min);
			builder2.append(ms);
			builder2.append("分钟");
			// The span start backs up over the digits plus the two-character unit, so the number
			// and the unit are colored together.
			builder2.setSpan(foregroundColorSpan, builder2.length()-ms.toCharArray().length-2, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			int hour = (int) (1.0f * min / 60);
			if(hour<24){
				String hs = Integer.toString(hour);
				builder2.append(hs);
				builder2.append("小时");
				builder2.setSpan(foregroundColorSpan, builder2.length()-hs.toCharArray().length-2, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				// 50 hours gives 2 days. The day unit is one character, hence the -1 in the span
				// start.
				int day = (int) (1.0f * hour / 24);
				String ds = Integer.toString(day);
				builder2.append(ds);
				builder2.append("天");
				builder2.setSpan(foregroundColorSpan, builder2.length()-ds.toCharArray().length-1, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}	
}
