/*
 * Backs a sectioned comment list. setData splits a post's hot and full comment lists into up to
 * two sections, and getItemView binds each CommentEntity into a recycled row: author, floor, light
 * count, time, text, a scaled thumbnail and a quoted parent comment. Taps on the light icon, light
 * layout, copy and delete controls go to the View.OnClickListener given to the constructor, which
 * reads the comma-joined strings stored in each view's tag. Text taps, long presses and quote taps
 * go to an AddOnClickListener set through setClickListener. Callers set short-lived state with
 * setCopyType and addLightNum; the next bind of the matching row shows its menu or applies the
 * light once.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.newview2.SectionedBaseAdapter;
import com.jalrabex.data.CommentEntity;
import com.jalrabex.data.ParentComentInfoEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.MySpanWrapper;
import com.jalrabex.utils.TimeUtil;
import com.youdao.R;
import com.youdao.ui.viewcache.PostDetailViewCache;

import java.util.Date;
import java.util.LinkedList;

public class PostDataListAdapter extends SectionedBaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Sections in display order: index 0 is the hot list when it has entries, then the full list.
	 * It is null when setData gets a null post, which makes the section and row counts zero.
	 */
	public LinkedList<LinkedList<CommentEntity>> ReplyList;
	private AddOnClickListener listener;
	Context mContext;
	/**
	 * Set by startAnim and cleared by the first bind of the row whose comment id equals lightId,
	 * so the pressed icon is forced only once per startAnim.
	 */
	private boolean isAnimation = false;
	private Animation myAnimation_Translate;
	/**
	 * Selected comment id and its section, for the pop or copy menu; 0 means no selection, and
	 * both setData and the animation end reset it to 0.
	 */
	int replyId = 0;
	int replySection;
	/**
	 * Pending light set by addLightNum, consumed and reset to 0 by the next bind of the row with
	 * this comment id.
	 */
	long lightId = 0;
	int lType = 0;
	/**
	 * 1 shows only the copy label on the selected row; any other value shows the pop menu and
	 * hides the copy label.
	 */
	int copyType = 0;
	View.OnClickListener mClick;
	int totalnumber=0;
	/**
	 * Size of the hot list, or 0 when there is none; it decides whether section 0 counts as hot
	 * when delete tags are built.
	 */
	private int hotnumber;
	private View animView;
	

	/**
	 * mClick serves the light icon, light layout, copy and delete views and tells them apart by
	 * their tags. startAnim runs here so the animation and the isAnimation flag exist before the
	 * first bind.
	 */
	public PostDataListAdapter(Context mContext,View.OnClickListener mClick) {
		this.mClick = mClick;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		startAnim();

	}

	/**
	 * Rebuilds the sections on every call. The cache's own list objects are added, so light counts
	 * changed while binding land on the cache's entities too. Example: 3 hot and 20 full comments
	 * give two sections and hotnumber 3; with no hot comments the full list becomes section 0.
	 */
	public void setData(PostDetailViewCache postview) {
		hotnumber = 0;
		 ReplyList = new LinkedList<LinkedList<CommentEntity>>();
		if (postview != null) {
			 if(postview.hotComments != null && postview.hotComments.size() > 0) {
				 hotnumber=postview.hotComments.size();
				 ReplyList.add(postview.hotComments);
			 }
			 if(postview.allComments != null && postview.allComments.size() > 0) {
				 ReplyList.add(postview.allComments);
			 }
			 if(HuRunUtils.isNotEmpty(postview.hotComments) && postview.hotComments.size() <=0 && postview.allComments.size() <=0 ){
				 ReplyList=null;
			 }
			
		}else{
			ReplyList =null;
		}
		// Clears the selected comment so no menu stays open on the new data.
		replyId = 0;
	}

	private void setReplyId(int section, int replyId) {
		replySection = section;
		this.replyId = replyId;
	}

	public void startAnim() {
		// Moves the view 100 pixels upward over 1.2 seconds; the listener clears the selection
		// when it ends.
		myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);
		myAnimation_Translate.setDuration(1200);
		myAnimation_Translate.setAnimationListener(animationListener);
		isAnimation = true;
	}

	/**
	 * Records a light for the next bind of the row with this comment id. lType 1 also hides that
	 * row's pop menu; lType 1 and 2 both add one to lights, and lType is then stored as the
	 * entity's is_lighten.
	 */
	public void addLightNum(long comment_id, int lType) {
		this.lightId = comment_id;
		this.lType = lType;
	}

	/**
	 * Picks which row shows a menu and which menu it shows; a later setData or the animation end
	 * clears the choice.
	 */
	public void setCopyType(int section, int replyId, int copyType) {
		this.setReplyId(section, replyId);
		this.copyType = copyType;
	}

	public int getSection(int position) {
		return getSectionForPosition(position);
	}

	public int getChildPosition(int position) {
		return getPositionInSectionForPosition(position);
	}

	/**
	 * Turns a section-relative position into one index across all sections by adding the sizes of
	 * earlier sections. Example: with 3 hot and 20 full comments, section 1 position 4 gives 3 + 4
	 * = 7. With no sections the loop is skipped and the position comes back unchanged.
	 */
	private int getChildPos(int section, int position) {
		int pos = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (i < section) {
				pos = pos + ReplyList.get(i).size();
			}
		}
		return pos + position;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return ReplyList != null ? ReplyList.size() : 0;
	}

	@Override
	public int getCountForSection(int section) {
		return ReplyList != null ? ReplyList.get(section).size() : 0;
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		Reply reply = null;
		// Rows are recycled: a new row inflates its layout and stores its holder as the tag, and a
		// reused row reads that holder back. Every view state below must therefore be set on each
		// bind, or the previous comment's state would show.
		if (convertView == null) {
			reply = new Reply();
			convertView = initReply(reply);
		} else {
			reply = (Reply) convertView.getTag();
		}
		reply.author.setText(ReplyList.get(section).get(position).nickname);
		if (ReplyList.get(section).get(position).isLandlord == 1) {
			reply.discuss_user.setVisibility(View.VISIBLE);
		} else {
			reply.discuss_user.setVisibility(View.GONE);
		}
		reply.lights_floor.setText(ReplyList.get(section).get(position).floor + "楼");
		// The tag holds the comment id and the current light state joined by a comma, for mClick
		// to split.
		reply.discuss_lighticon.setTag(ReplyList.get(section).get(position).comment_id + ","
				+ ReplyList.get(section).get(position).is_lighten);
		reply.discuss_lighticon.setOnClickListener(mClick);
		// When both a hot and a full section exist, rows of the hot section hide the separator
		// line; all other rows show it.
		if (ReplyList.size() == 2 && section == 0) {
			reply.bg_line.setVisibility(View.INVISIBLE);
		} else {
			reply.bg_line.setVisibility(View.VISIBLE);
		}
		reply.discuss_lighticon.setBackgroundResource(ReplyList.get(section).get(position).is_lighten == 1 ? R.drawable.ic_idea_press
				: R.drawable.ic_idea_nor);
		int lights = ReplyList.get(section).get(position).lights;
		// Right after startAnim, the row just lighted shows the pressed icon once whatever
		// is_lighten says; clearing isAnimation hands later binds back to is_lighten.
		if (lightId == ReplyList.get(section).get(position).comment_id && isAnimation) {
			
			reply.discuss_lighticon.setBackgroundResource(R.drawable.ic_idea_press); 
			isAnimation = false;
		}
		
		// replyId is compared with comment_id, not with a row index, so callers of setCopyType
		// must pass the comment id as its replyId argument. The section must match too, because
		// one comment can appear in both the hot and all sections.
		if (ReplyList.get(section).get(position).comment_id == replyId && section == replySection) {
			if (copyType == 1) {
				reply.copyLayout.setVisibility(View.VISIBLE);
			} else {
				reply.popLayout.setVisibility(View.VISIBLE);
				reply.copyLayout.setVisibility(View.GONE);
			}
		} else {
			reply.popLayout.setVisibility(View.GONE);
			reply.copyLayout.setVisibility(View.GONE);
		}

		// Applies the pending light to the entity itself, so the new count and state survive row
		// recycling. Clearing lightId and lType stops the increment repeating on later binds.
		// Example: lights 4 with lType 2 shows 5 and sets is_lighten to 2; any other lType leaves
		// lights unchanged but still becomes is_lighten.
		if (lightId == ReplyList.get(section).get(position).comment_id) {
			if (lType == 1) {
				reply.popLayout.setVisibility(View.GONE);
				ReplyList.get(section).get(position).lights++;
			} else if (lType == 2) {
				ReplyList.get(section).get(position).lights++;
			}
			lights = ReplyList.get(section).get(position).lights;
			ReplyList.get(section).get(position).is_lighten = lType;
			lightId = 0;
			lType = 0;

		}

		// Zero or negative counts hide the number but keep its space, since INVISIBLE still takes
		// part in layout.
		if (lights <= 0) {
			reply.lightNum.setVisibility(View.INVISIBLE);
		} else {
			reply.lightNum.setVisibility(View.VISIBLE);
			reply.lightNum.setText(lights + "");
		}
		// A non-empty add_time is parsed as a whole number and multiplied by 1000 before TimeUtil
		// formats it; an empty string shows a fixed label instead. Text that is not a number
		// throws NumberFormatException.
		String addTime = ReplyList.get(section).get(position).add_time.equals("") ? "刚刚" : TimeUtil
				.getTimeStr(Long.parseLong(ReplyList.get(section).get(position).add_time) * 1000);
		reply.addTime.setText(addTime);

		reply.mySpanWrapper.setData(mContext, reply.comment_content,
				ReplyList.get(section).get(position).comment_content);

		// A thumbnail shows only when thumb_img is non-empty and thumb_size contains an x;
		// otherwise the image view is hidden.
		boolean mreutrn = ((ReplyList.get(section).get(position).thumb_img != null) && (!ReplyList.get(section).get(
				position).thumb_img.equals("")));
		if (mreutrn) {

			// thumb_size is split at its first x into width and height, so 800x600 gives w 800 and
			// h 600; text that is not a number on either side throws NumberFormatException.
			if (ReplyList.get(section).get(position).thumb_size.indexOf("x") > -1) {

				int w = Integer.valueOf(ReplyList.get(section)
						.get(position).thumb_size.substring(0, ReplyList.get(section).get(position).thumb_size.indexOf("x")));
				int h = Integer.valueOf(ReplyList.get(section)
						.get(position).thumb_size.substring(ReplyList.get(section).get(position).thumb_size.indexOf("x") + 1));

				// Scale the thumbnail size into the 340 x 200 preview bounds
				Double double1 = ((double) h * 1.0) / ((double) w * 1.0);
				ViewGroup.LayoutParams layoutParams = reply.discuss_getimage.getLayoutParams();
				// The cases are tried in order, with double1 being height over width. Example:
				// 800x600 has ratio 0.75, between 200/340 and 1.7, so the wider side is fitted:
				// width 340, height 600*340/800 = 255. 100x500 hits the second case: height 340,
				// width kept at 100.
				if ((h <= 340) & (w <= 340)) {
					layoutParams.height = h;
					layoutParams.width = w;
				} else if (((h > 340) & (w <= 200))) {
					layoutParams.height = 340;
					layoutParams.width = w;
				} else if (((w > 200) & (h > 340)) & (double1 > 1.7)) {
					layoutParams.height = 340;
					layoutParams.width = 200;
				} else if (((w > 340) | (h > 340)) & (double1 > 200.0 / 340) & (double1 < 1.7)) {

					if (w > h) {
						layoutParams.height = (int) (((double) h * 340 / (double) w) * 1.0);
						layoutParams.width = 340;

					} else {
						layoutParams.height = 340;
						layoutParams.width = (int) (((double) w * 340 / (double) h) * 1.0);
					}
				} else if (((w > 340) & (h >= 200)) & (double1 < 200.0 / 340)) {
					layoutParams.height = 200;
					layoutParams.width = 340;
				} else if (((h < 200) & (w > 340))) {
					layoutParams.height = h;
					layoutParams.width = 340;
				}
	            
				reply.discuss_getimage.setVisibility(View.VISIBLE);
				reply.discuss_getimage.setLayoutParams(layoutParams);
				
				// centerCrop fills the computed box, and the gray placeholder shows until the
				// image has loaded.
				Glide.with(mContext).load(ReplyList.get(section).get(position).thumb_img).placeholder(R.drawable.comments_gray).centerCrop()
						.into(reply.discuss_getimage);
				
				// A tap opens the full comment_img, passed as both arguments, not the thumbnail.
				// The listener captures section and position, so it reads whichever entity is at
				// that place when tapped.
				reply.discuss_getimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HuRunUtils.toBigImage(ReplyList.get(section).get(position).comment_img, ReplyList.get(section).get(position).comment_img, mContext);
					}
				});
			} else {
				reply.discuss_getimage.setVisibility(View.GONE);
			}
			
			
		} else {
			
			reply.discuss_getimage.setVisibility(View.GONE);
			
		}

		// Quoted parent comment. isShow 1 shows its text and a thumbnail sized by the same rules
		// as above. isShow 0 shows a fixed notice in place of the quote when any text or image
		// remains, and hides the block otherwise. Any other value, or no parent, hides the block.
		final ParentComentInfoEntity parentComentInfoEntity = ReplyList.get(section).get(position).parentComentInfo;
		if (HuRunUtils.isNotEmpty(parentComentInfoEntity)) {
			 if(parentComentInfoEntity.isShow == 1){
				 reply.mReplyLayout.setVisibility(View.VISIBLE);
				 reply.mReplyImage.setVisibility(View.VISIBLE);
				 reply.mySpanWrapper.setData(mContext, reply.mReplyText,
							parentComentInfoEntity.commentContent);
				 if(HuRunUtils.isNotEmpty(parentComentInfoEntity.thumbImg)){
					 if (parentComentInfoEntity.thumbSize.indexOf("x") > -1) {

							int w = Integer.valueOf(parentComentInfoEntity.thumbSize
									.substring(0, parentComentInfoEntity.thumbSize.indexOf("x")));
							int h = Integer.valueOf(parentComentInfoEntity.thumbSize
									.substring(parentComentInfoEntity.thumbSize
											.indexOf("x") + 1));

							Double double1 = ((double) h * 1.0) / ((double) w * 1.0);
							ViewGroup.LayoutParams layoutParams = reply.mReplyImage
									.getLayoutParams();
							// Same case order as the row's thumbnail, applied to the parent's
							// thumbSize; for example 300x200 fits inside 340 and keeps its size.
							if ((h <= 340) & (w <= 340)) {
								layoutParams.height = h;
								layoutParams.width = w;
							} else if (((h > 340) & (w <= 200))) {
								layoutParams.height = 340;
								layoutParams.width = w;
							} else if (((w > 200) & (h > 340)) & (double1 > 1.7)) {
								layoutParams.height = 340;
								layoutParams.width = 200;
							} else if (((w > 340) | (h > 340))
									& (double1 > 200.0 / 340) & (double1 < 1.7)) {

								if (w > h) {
									layoutParams.height = (int) (((double) h * 340 / (double) w) * 1.0);
									layoutParams.width = 340;

								} else {
									layoutParams.height = 340;
									layoutParams.width = (int) (((double) w * 340 / (double) h) * 1.0);
								}
							} else if (((w > 340) & (h >= 200))
									& (double1 < 200.0 / 340)) {
								layoutParams.height = 200;
								layoutParams.width = 340;
							} else if (((h < 200) & (w > 340))) {
								layoutParams.height = h;
								layoutParams.width = 340;
							}

							reply.mReplyImage.setVisibility(View.VISIBLE);
							reply.mReplyImage.setLayoutParams(layoutParams);

							Glide.with(mContext).load(parentComentInfoEntity.thumbImg).placeholder(R.drawable.comments_gray).centerCrop()
									.into(reply.mReplyImage);

							reply.mReplyImage.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The enlarged view gets the parent's commentImg with an empty
									// second argument.
									HuRunUtils.toBigImage(parentComentInfoEntity.commentImg,
											"",
											mContext);
								}
							});
						} else {
							reply.mReplyImage.setVisibility(View.GONE);
						}
					
				 
				 }else{
				    reply.mReplyImage.setVisibility(View.GONE);
				}
				
			}
			 else if(parentComentInfoEntity.isShow == 0){
				 if(HuRunUtils.isNotEmpty(parentComentInfoEntity.thumbImg) ||HuRunUtils.isNotEmpty(parentComentInfoEntity.commentContent)){
					 reply.mReplyLayout.setVisibility(View.VISIBLE);
					 reply.mReplyText.setText("原评论已被残忍的删除啦");
					 reply.mReplyImage.setVisibility(View.GONE);
				 } else{
					 reply.mReplyLayout.setVisibility(View.GONE); 
				 }
				 
				 
			 }else{
				 reply.mReplyLayout.setVisibility(View.GONE);
			 }
		}else{
			reply.mReplyLayout.setVisibility(View.GONE);
		}
		
		// A long press reports "section,comment_id" and consumes the event only when a listener is
		// set; with no listener it returns false and leaves the event unconsumed.
		reply.comment_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongClick(section + "," + ReplyList.get(section).get(position).comment_id);
					return true;
				}

				return false;
			}
		});
		reply.comment_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(section + "," + ReplyList.get(section).get(position).comment_id);

			}
		});
		// The row area sends the same string as a tap on the text, so the listener cannot tell the
		// two apart.
		reply.replyItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(section + "," + ReplyList.get(section).get(position).comment_id);

			}
		});
		// Tag format: comment_id,nickname,uid, then the flat index from getChildPos, for example
		// "55,name,9,7".
		reply.toquote_layout.setTag(ReplyList.get(section).get(position).comment_id + ","
				+ ReplyList.get(section).get(position).nickname + "," + ReplyList.get(section).get(position).uid + ","
				+ getChildPos(section, position));
		// The quote tap passes the comment's text and image fields straight to replyClick, not the
		// tag above.
		reply.toquote_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {

					listener.replyClick(v, ReplyList.get(section).get(position).comment_content,
							ReplyList.get(section).get(position).thumb_img,
							ReplyList.get(section).get(position).comment_img,
							ReplyList.get(section).get(position).thumb_size);

				}
			}
		});
		// Delete controls show only when a uid is stored and equals the comment's uid; an empty
		// stored uid always hides them.
		boolean uisme = ReplyList.get(section).get(position).uid.equals(MySharedPreferencesMgr.getString("uid", ""));
		if (MySharedPreferencesMgr.getString("uid", "").equals("") ? false : uisme) {
			reply.dele_layout.setVisibility(View.VISIBLE);
			reply.dele_line.setVisibility(View.VISIBLE);
			
		} else {
			reply.dele_layout.setVisibility(View.GONE);
			reply.dele_line.setVisibility(View.GONE);
		}
		// Tag is comment_id, an index and "hot" or "all". In the hot section the index field is
		// the section number, which is 0 there. Elsewhere it is the row's position within its
		// section, so with hot comments present section 1 position 2 gives "id,2,all".
		if(hotnumber>0){
			if(section == 0){
				reply.dele_layout.setTag(ReplyList.get(section).get(position).comment_id + "," + section+",hot");
			}else{
				reply.dele_layout.setTag(ReplyList.get(section).get(position).comment_id + "," + position+",all");
			}
		}else {
			reply.dele_layout.setTag(ReplyList.get(section).get(position).comment_id + "," + position+",all");
		}
		
		// The copy label's tag holds the text after any leading mention, ready for mClick to copy.
		reply.copyLayout.setTag(getContent(ReplyList.get(section).get(position).comment_content));
		reply.copyLayout.setOnClickListener(mClick);
		reply.dele_layout.setOnClickListener(mClick);
		// The avatar is drawn through a circle transform, with a default head shown until it
		// loads.
		Glide.with(mContext).load(ReplyList.get(section).get(position).header)
				.placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(mContext)).into(reply.user_header);
		reply.light_layout.setTag(ReplyList.get(section).get(position).comment_id + ","
				+ ReplyList.get(section).get(position).is_lighten);
		reply.light_layout.setOnClickListener(mClick);
		// The light button inside the pop menu is reset to the unpressed icon on every bind,
		// whatever is_lighten says.
		reply.light.setBackgroundResource(R.drawable.ic_idea_nor);
		// The uid check runs again at tap time, so it follows the stored uid at that moment rather
		// than at bind time.
		reply.user_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean uisme = ReplyList.get(section).get(position).uid.equals(MySharedPreferencesMgr.getString("uid", ""));
				if(MySharedPreferencesMgr.getString("uid", "").equals("") ? false : uisme){
					HuRunUtils.toMyselfCenter(ReplyList.get(section).get(position).uid, mContext);
				}else{
					HuRunUtils.toOtherCenter(ReplyList.get(section).get(position).uid, mContext);
				}
				
				
			}
		});

		return convertView;
	}

	
	

	/**
	 * Headers are labelled only from the section count: with two sections, section 0 gets the hot
	 * label and section 1 the newest label; with one section it gets the newest label.
	 */
	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
		Header header = null;
		if (convertView == null) {
			// Inflated without a parent; the holder is stored as the tag so recycled headers skip
			// the lookups.
			convertView = mInflater.inflate(R.layout.item_reply_group, null);
			header = new Header();
			header.groupImg = (ImageView) convertView.findViewById(R.id.discuss_icon);
			header.name = (TextView) convertView.findViewById(R.id.discusstxt_title);
			header.number = (TextView) convertView.findViewById(R.id.discusstxt_number);
            convertView.setTag(header);
		}else{
			header = (Header) convertView.getTag();
		}
		
		
		 if(ReplyList.size()==2){
			 if(section == 0){
				 header.name.setText("最亮评论");
			 }else{
				 header.name.setText("最新评论");
			 }
		 }else if(ReplyList.size()==1){
			 header.name.setText("最新评论");
		 }
		

		return convertView;
	}

	/**
	 * Looks up each view the row layout provides once and keeps it in the holder, which is set as
	 * the view's tag for getItemView to reuse.
	 */
	private View initReply(Reply reply) {
		View view = mInflater.inflate(R.layout.layout_discuss_itemone, null);
		reply.replyItem = (RelativeLayout)view.findViewById(R.id.reply_item);
		reply.author = (TextView) view.findViewById(R.id.discuss_nickname);
		reply.lightNum = (TextView) view.findViewById(R.id.lights_number);
		reply.addTime = (TextView) view.findViewById(R.id.discuss_time);
		reply.lights_floor = (TextView) view.findViewById(R.id.lights_floor);
		reply.comment_content = (TextView) view.findViewById(R.id.discuss_comment);
		reply.discuss_lighticon = (ImageView) view.findViewById(R.id.discuss_lighticon);
		reply.bg_line = view.findViewById(R.id.line_bg);
		reply.popLayout = (LinearLayout) view.findViewById(R.id.pop_layout);
		reply.quote = (ImageView) view.findViewById(R.id.to_quote);
		reply.light = (ImageView) view.findViewById(R.id.to_light);
		reply.dele_btn = (ImageView) view.findViewById(R.id.dele_btn);
		reply.dele_line = view.findViewById(R.id.dele_line);
		reply.copyLayout = (TextView) view.findViewById(R.id.copy_layout);
		reply.light_layout = (RelativeLayout) view.findViewById(R.id.light_layout);
		reply.toquote_layout = (RelativeLayout) view.findViewById(R.id.toquote_layout);
		reply.dele_layout = (RelativeLayout) view.findViewById(R.id.dele_layout);
		reply.discuss_commentall = (TextView) view.findViewById(R.id.discuss_commentall);
		reply.user_header = (ImageView) view.findViewById(R.id.my_imageheard);
		reply.discuss_getimage = (ImageView) view.findViewById(R.id.discuss_getimage);
		reply.discuss_user = (TextView) view.findViewById(R.id.discuss_user);
		reply.mReplyLayout = (LinearLayout) view.findViewById(R.id.reply_relativelayout);
		reply.mReplyText = (TextView) view.findViewById(R.id.reply_discuss_comment);
		reply.mReplyImage = (ImageView) view.findViewById(R.id.reply_discuss_getimage);
		reply.mySpanWrapper = new MySpanWrapper();
		view.setTag(reply);
		return view;
	}

	/**
	 * Until a listener is set, text taps, long presses and quote taps do nothing.
	 */
	public void setClickListener(AddOnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holder for section header views; binding only updates name.
	 */
	class Header {
		ImageView groupImg;
		TextView name;
		TextView number;
	}

	/**
	 * Per-row holder kept in the row view's tag; each row has its own MySpanWrapper for its text
	 * and the quoted text.
	 */
	class Reply {
		TextView author;
		TextView lightNum;
		TextView addTime;
		TextView lights_floor;
		ImageView discuss_lighticon;
		TextView comment_content;
		RelativeLayout replyItem;
		View bg_line;
		LinearLayout  popLayout;
		ImageView quote;
		ImageView light;
		RelativeLayout light_layout;
		RelativeLayout toquote_layout;
		ImageView dele_btn;
		View dele_line;
		TextView discuss_commentall;
		RelativeLayout dele_layout;
		TextView copyLayout;
		ImageView user_header;
		ImageView discuss_getimage;
		TextView discuss_user;
		
		LinearLayout mReplyLayout;
		TextView mReplyText;
		ImageView mReplyImage;
		
		MySpanWrapper mySpanWrapper;
	}

	/**
	 * onClick and onLongClick receive "section,comment_id" strings; replyClick gets the tapped
	 * view and the comment's text and image fields.
	 */
	public interface AddOnClickListener {
		void onLongClick(String sectionAndCommentId);
        void onClick(String sectionAndCommentId);
        void replyClick(View v, String content, String thumbImg, String img, String thumbSize);
	}

	/**
	 * Returns the text after the first </at> marker, dropping everything up to and including it,
	 * since 5 is the marker's length; without the marker the text is returned unchanged. Example:
	 * "<at>name</at>hi" gives "hi".
	 */
	public String getContent(String content) {
		String repltcontent = "";
		if (content.indexOf("</at>") != -1) {
			repltcontent = content.substring(content.indexOf("</at>") + 5);
		} else {
			repltcontent = content;
		}
		return repltcontent;
	}

	
	/**
	 * When the translate animation ends, the animated view is hidden, the menu selection is
	 * cleared and the list is rebound so no row keeps its menu.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			animView.setVisibility(View.INVISIBLE);
			replyId = 0;
			notifyDataSetChanged();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

}
