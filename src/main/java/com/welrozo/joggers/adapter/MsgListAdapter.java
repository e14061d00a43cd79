package com.welrozo.joggers.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.store.PrefsStore;

import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.data.ConversationListEntity;
import com.jalrabex.domain.GroupPush;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.TimeUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list adapter. It keeps its own list, so later changes to a list passed to setData
 * do not alter the rows.
 */
public class MsgListAdapter extends BaseAdapter
{
	private List<ConversationListEntity> msgList;

	private boolean isCheck = true;
	/** 上下文Context */
	private Context mContext;

	public MsgListAdapter(Context pContext)
	{
		mContext = pContext;
		this.msgList = new ArrayList<ConversationListEntity>();
	}

	/**
	 * Returns a copy, so editing the result does not change the adapter's rows.
	 */
	public List<ConversationListEntity> getData(){
		List<ConversationListEntity> newData = new ArrayList<>();
		newData.addAll(this.msgList);
		return newData;
	}

	List<GroupPush> mGps = null;
	/**
	 * isCheck is true only when "push_all" is stored as "1". mGps is parsed only then, and only
	 * when "push_gids" is neither "-2" nor empty. It is never cleared here, so in every other case
	 * an earlier parsed list stays.
	 */
	public void setGpsValues(){
		isCheck = PrefsStore
				.getInstance(HuPuApp.getAppInstance())
				.getString("push_all", "-1")
				.equals("1") ? true : false;
		if (isCheck) {
			String values = PrefsStore
					.getInstance(HuPuApp.getAppInstance())
					.getString("push_gids", "");
			if (!values.equals("-2")&&HuRunUtils.isNotEmpty(values)) {
				mGps = (List) HuRunUtils.fromJson(values,
						new TypeToken<List<GroupPush>>() {
						}.getType());
			}
		}

	}

	/**
	 * Reloads the push settings before binding, so the ring logic in getView uses current values.
	 */
	public void setData(List<ConversationListEntity> msgList)
	{
		setGpsValues();
		this.msgList.clear();
		if (msgList != null)
		{
			this.msgList.addAll(msgList);
		}

		notifyDataSetChanged();
	}

	/**
	 * Neither reloads the push settings nor notifies the list. The caller must call
	 * notifyDataSetChanged itself.
	 */
	public void setDataNoRefresh(List<ConversationListEntity> msgList){
		this.msgList.clear();
		if (msgList != null)
		{
			this.msgList.addAll(msgList);
		}
	}

	/**
	 * An index at or past the end is ignored instead of throwing.
	 */
	public void removeItem(int position)
	{
		if (this.msgList.size() > position)
		{
			this.msgList.remove(position);
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount()
	{
		return this.msgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end. getView then binds nothing and returns the row as it is.
		if (position >= getCount())
		{
			return null;
		} else{
			return this.msgList.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConversationListEntity curConversation = (ConversationListEntity) getItem(position);
		MsgItemHolder holder;
		if (null == convertView) {
			holder = new MsgItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.ring = (ImageView) convertView.findViewById(R.id.msg_ring);
			holder.name = (TextView) convertView.findViewById(R.id.msg_name);
			holder.tag = (TextView) convertView.findViewById(R.id.msg_tag);
			holder.date = (TextView) convertView.findViewById(R.id.msg_date);
			holder.newMsg = (TextView) convertView.findViewById(R.id.new_msg);
			convertView.setTag(holder);
		}else {
			holder = (MsgItemHolder) convertView.getTag();
		}
		if (curConversation != null) {
			// System conversations use a local drawable. When that resource id is 0, only the text
			// is cleared and the icon keeps whatever a recycled row showed.
			if (curConversation.getConversation().getConversationType() == Conversation.ConversationType.SYSTEM) {
				if (curConversation.getHeaderRes() != 0) {
					Glide.with(mContext).load(
							curConversation.getHeaderRes()).transform(new GlideCircleTransform(mContext)).into(
							holder.icon);
					holder.name.setText(curConversation.getName());
					holder.tag.setText(HuRunUtils.getHtml(curConversation.getContent()));
				} else {
					holder.name.setText("");
					holder.tag.setText("");
				}
			} else {

				if (TextUtils.isEmpty(curConversation.getHeader())) {
					Glide.with(mContext).load(
							R.drawable.group_image_nor)
							.transform(new GlideCircleTransform(mContext)).into(holder.icon);
				} else {
					Glide.with(mContext)
							.load(curConversation.getHeader())
							.placeholder(R.drawable.group_image_nor).transform(new GlideCircleTransform(mContext))
							.into(holder.icon);
				}

				// Reset on every bind because rows are recycled. The group branches below may show
				// the ring again.
				holder.ring.setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(curConversation.getName())) {
					if (curConversation.getConversation()
							.getConversationType() == Conversation.ConversationType.GROUP) {
						holder.name.setText("[群组]"
								+ curConversation.getConversation()
								.getTargetId());

						// When the setting is on, a background lookup shows the ring only for
						// groups switched off in mGps. When it is off, every group shows the ring.
						if (isCheck) {
							new GroupPushTask(holder.ring).execute(curConversation.getConversation()
									.getTargetId());
						} else {
							holder.ring.setVisibility(View.VISIBLE);
						}

					} else {
						holder.name.setText(curConversation.getConversation()
								.getTargetId());
					}
				} else {
					if (curConversation.getConversation()
							.getConversationType() == Conversation.ConversationType.GROUP) {
						holder.name.setText("[群组]" + curConversation.getName());
						if (isCheck) {
							new GroupPushTask(holder.ring).execute(curConversation.getConversation()
									.getTargetId());
						} else {
							holder.ring.setVisibility(View.VISIBLE);
						}

					} else {
						holder.name.setText(curConversation.getName());
					}

				}

				MessageContent content = curConversation.getConversation()
						.getLatestMessage();
				if (content instanceof TextMessage) {
					String tag = ((TextMessage) content).getContent();
					holder.tag.setText(tag);
				} else if (content instanceof InformationNotificationMessage) {
					String tag = ((InformationNotificationMessage) content)
							.getMessage();
					holder.tag.setText(tag);
				} else if (content instanceof ImageMessage) {
					holder.tag.setText("[图片]");
				} else if (content instanceof VoiceMessage) {
					holder.tag.setText("[语音]");
				} else if (content instanceof RichContentMessage) {
					holder.tag.setText("[链接]" + ((RichContentMessage) content).getTitle());
				} else {
					holder.tag.setText("");
				}

			}
			// Must run after the message-type switch, because it overrides the tag text chosen
			// there.
			if (!TextUtils.isEmpty(curConversation.getConversationType()) && "customJoggers".equals(curConversation.getConversationType())) {
				holder.tag.setText(curConversation.getContent());
			}

			holder.date.setText(TimeUtil.getTimeStr(curConversation
					.getConversation().getReceivedTime()));

			int countMsg = curConversation.getConversation()
					.getUnreadMessageCount();
			// Counts above 999 show as "...". For example, 1000 shows "..." and 7 shows "7". A
			// count of 0 hides the badge.
			holder.newMsg.setText(countMsg > 999 ? "..." : countMsg + "");
			if (countMsg > 0) {
				holder.newMsg.setVisibility(View.VISIBLE);
			} else {
				holder.newMsg.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Shows the ring view it was given once the lookup reports the group's push as off. It never
	 * hides the ring; getView does that before starting the task.
	 */
	class GroupPushTask extends AsyncTask<String,Integer,Boolean> {
		private View ring;

		public GroupPushTask(View view) {
			this.ring = view;
		}

		@Override
		protected void onPostExecute(Boolean isOff) {
			super.onPostExecute(isOff);
			if (isOff) {
				ring.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {

			return isGroupPushOff(params);
		}

		/**
		 * args[0] is the group target id. is_open "0" means closed and "1" means open. With no
		 * parsed list, the result is false.
		 */
		protected Boolean isGroupPushOff(String... args) {
			if (mGps != null) {
				for (int i = 0; i < mGps.size(); i++) {
					GroupPush item = mGps.get(i);
					if (item.getGid().equals(args[0]) && item.getIs_open().equals("0")) {//关闭  打开 1
						return true;
					}
				}
			}
			return false;

		}

	}

	class MsgItemHolder {
		ImageView ring;
		ImageView icon;
		TextView name;
		TextView tag;
		TextView date;
		TextView newMsg;
	}

}
