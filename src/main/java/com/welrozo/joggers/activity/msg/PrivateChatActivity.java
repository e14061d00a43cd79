/*
 * Chat screen for one private or group conversation. Each time it is shown, it reloads up to 100
 * of the latest messages from RongIMClient into mMessages, which ChatAdapter renders. It reloads
 * again whenever EventBus delivers a sent or received message for this conversation, and it
 * listens only between onResume and onPause. Text, images and voice go out through RongIM,
 * SendImageManager and AudioRecordManager, so new messages reach the list through those events or
 * the next resume, never by being added locally. Each reload also clears the unread count and
 * broadcasts msg_num_change.
 */
package com.welrozo.joggers.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.untils.RongCloudEvent;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.pic.ChangePicActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私聊/群聊页：target_id为对方uid或跑团id，chat_type为"private"或"group"，chat_title为标题，headImg为对方头像(小助手)，
 * chat_no_input为1时只看不发(本地没有该跑团)。列出会话的消息；文字、图片(ChatExtensionModule的图片插件)和语音经
 * RongCloudEvent的发送监听发出；点消息、点头像交给RongCloudEvent。
 */
public class PrivateChatActivity extends JalraBexActivity implements IExtensionClickListener {
	/**
	 * Request code for the picture picker, matched in onActivityResult.
	 */
	private static final int REQUEST_PICTURE = 101;
	/**
	 * Upper bound on how many messages a reload fetches. Older ones are not shown.
	 */
	private static final int MESSAGE_COUNT = 100;
	private String mTargetId;
	private Conversation.ConversationType mType;
	private String mHeadImg;
	private ListView mList;
	private final List<Message> mMessages = new ArrayList<Message>();
	private final ChatAdapter mAdapter = new ChatAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_chat);
		mTargetId = getIntent().getStringExtra("target_id");
		// Any chat_type other than "group", a missing one included, opens a private conversation.
		mType = "group".equals(getIntent().getStringExtra("chat_type")) ? Conversation.ConversationType.GROUP
				: Conversation.ConversationType.PRIVATE;
		mHeadImg = getIntent().getStringExtra("headImg");
		((TextView) findViewById(R.id.chat_title)).setText(getIntent().getStringExtra("chat_title"));
		mList = (ListView) findViewById(R.id.chat_list);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mMessages, which the adapter renders in the same order.
				onMessageClick(view, mMessages.get(position));
			}
		});
		RongExtension extension = (RongExtension) findViewById(R.id.rc_extension);
		extension.setConversation(mType, mTargetId);
		extension.setExtensionClickListener(this);
		// With chat_no_input set to 1 the input bar is hidden, so nothing can be sent from this
		// screen.
		if (getIntent().getIntExtra("chat_no_input", 0) == 1) {
			extension.setVisibility(View.GONE);
		}
		setOnClickListener(R.id.chat_back);
		// 与打开聊天的各处一样，先用保存的token连上IM
		RongCloudUtil.getInstance().reconnectWithSavedToken();
	}

	/** 显示时才读会话：收到的消息随到随读 */
	@Override
	protected void onResume() {
		super.onResume();
		// Events that arrive while the screen is hidden are missed, so showMessages runs right
		// after registering to catch up.
		EventBus.getDefault().register(this);
		showMessages();
	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		// Stops any voice clip started here once the screen leaves the foreground.
		AudioPlayManager.getInstance().stopPlay();
		super.onPause();
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.chat_back) {
			finish();
		}
	}

	/** 读完会话：清未读数、通知未读数变化，列出最近的消息(旧的在上) */
	private void showMessages() {
		RongCloudUtil.getInstance().clearUnreadStatus(mType, mTargetId);
		sendBroadcast(new Intent("msg_num_change"));
		// The client returns newest first. Reversing puts the oldest at the top, and setSelection
		// then scrolls to the newest at the bottom. A null result keeps the current list
		// unchanged.
		List<Message> latest = RongIMClient.getInstance().getLatestMessages(mType, mTargetId, MESSAGE_COUNT);
		if (latest == null) {
			return;
		}
		Collections.reverse(latest);
		mMessages.clear();
		mMessages.addAll(latest);
		mAdapter.notifyDataSetChanged();
		mList.setSelection(mMessages.size() - 1);
	}

	private boolean isThisConversation(Message message) {
		// Both the conversation type and the target id must match, so a group chat and a private
		// chat with the same id stay apart.
		return message.getConversationType() == mType && mTargetId.equals(message.getTargetId());
	}

	/** 发出的消息 */
	public void onEventMainThread(Message message) {
		// EventBus picks the overload by the posted event's type and runs it on the main thread,
		// so the list can be updated here.
		if (isThisConversation(message)) {
			showMessages();
		}
	}

	public void onEventMainThread(Event.OnReceiveMessageEvent event) {
		if (isThisConversation(event.getMessage())) {
			showMessages();
		}
	}

	public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
		// Send failures in other conversations are ignored.
		if (isThisConversation(event.getMessage())) {
			showToast("消息发送失败");
		}
	}

	private boolean isSelf(Message message) {
		// Compares against the uid saved at login. Logout blanks that key.
		return MySharedPreferencesMgr.getString("uid", "").equals(message.getSenderUserId());
	}

	private UserInfo senderOf(Message message) {
		UserInfo info = message.getContent().getUserInfo();
		// Prefers the user info carried in the message content, then looks the sender up by id.
		// The result can still be null, which the adapter allows for.
		return info != null ? info : RongCloudEvent.getInstance().getUserInfo(message.getSenderUserId());
	}

	/** RongCloudEvent不处理的点击：语音播放，图片看大图 */
	private void onMessageClick(View view, Message message) {
		// A true return from RongCloudEvent means it handled the click, and nothing below runs.
		if (RongCloudEvent.getInstance().onMessageClick(this, view, message)) {
			return;
		}
		MessageContent content = message.getContent();
		if (content instanceof VoiceMessage) {
			AudioPlayManager.getInstance().startPlay(this, ((VoiceMessage) content).getUri(), null);
		} else if (content instanceof ImageMessage) {
			// An image without a remote uri has nothing to show in the viewer, so the click is
			// ignored.
			if (((ImageMessage) content).getRemoteUri() == null) {
				return;
			}
			// The viewer takes a list even for a single image.
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(((ImageMessage) content).getRemoteUri().toString());
			Intent intent = new Intent(this, BigImageActivity.class);
			intent.putStringArrayListExtra("imgs", imgs);
			startActivity(intent);
		}
	}

	@Override
	public void onSendToggleClick(View v, String text) {
		// Whitespace-only input is dropped, but the untrimmed text is sent, so "  hi " goes out as
		// "  hi ". The same text is passed as the push content, with empty push data.
		if (!TextUtils.isEmpty(text.trim())) {
			RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mType, TextMessage.obtain(text)), text, "", null);
		}
	}

	@Override
	public void onPluginClicked(IPluginModule pluginModule, int index) {
		// Only the image plugin is handled, and the picker is limited to one picture.
		if (pluginModule instanceof ImagePlugin) {
			Intent intent = new Intent(this, ChangePicActivity.class);
			intent.putExtra("picCount", 1);
			startActivityForResult(intent, REQUEST_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
			List<Uri> images = new ArrayList<Uri>();
			ArrayList<String> paths = data.getStringArrayListExtra("selectImageList");
			for (int i = 0; paths != null && i < paths.size(); i++) {
				images.add(Uri.parse("file://" + paths.get(i)));
			}
			onImageResult(images, false);
		}
	}

	@Override
	public void onImageResult(List<Uri> selectedImages, boolean origin) {
		SendImageManager.getInstance().sendImages(mType, mTargetId, selectedImages, origin);
	}

	/** 按住录音，松开发出 */
	@Override
	public void onVoiceInputToggleTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Playback stops before recording starts, so the two never overlap.
			AudioPlayManager.getInstance().stopPlay();
			AudioRecordManager.getInstance().startRecord(v.getRootView(), mType, mTargetId);
			((Button) v).setText(R.string.rc_audio_input_hover);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			AudioRecordManager.getInstance().stopRecord();
			((Button) v).setText(R.string.rc_audio_input);
		}
	}

	@Override
	public void onLocationResult(double lat, double lng, String poi, Uri thumb) {
	}

	@Override
	public void onSwitchToggleClick(View v, ViewGroup container) {
	}

	@Override
	public void onEmoticonToggleClick(View v, ViewGroup container) {
	}

	@Override
	public void onPluginToggleClick(View v, ViewGroup container) {
	}

	@Override
	public void onMenuClick(int root, int sub) {
	}

	@Override
	public void onEditTextClick(EditText editText) {
	}

	/**
	 * Returning false leaves key events unconsumed. The other extension callbacks around it do
	 * nothing.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onExtensionCollapsed() {
	}

	@Override
	public void onExtensionExpanded(int height) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/** 一条消息一行：头像、名字，文字或图片；自己的消息用靠右的一行 */
	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Message message = mMessages.get(position);
			final UserInfo sender = senderOf(message);
			boolean self = isSelf(message);
			// A new row is inflated for every position and convertView is ignored, since rows for
			// self and for others use different layouts.
			convertView = LayoutInflater.from(PrivateChatActivity.this).inflate(
					self ? R.layout.item_private_chat_right : R.layout.item_private_chat, parent, false);
			ImageView header = (ImageView) convertView.findViewById(R.id.chat_item_header);
			// For others, the headImg extra wins when it is set. Otherwise, and always for one's
			// own messages, the sender's portrait is used, or "" when there is none.
			String headUrl = !self && !TextUtils.isEmpty(mHeadImg) ? mHeadImg
					: sender != null && sender.getPortraitUri() != null ? sender.getPortraitUri().toString() : "";
			Glide.with(PrivateChatActivity.this).load(headUrl).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(PrivateChatActivity.this)).into(header);
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sender can be null here when neither the message nor RongCloudEvent has user
					// info.
					RongCloudEvent.getInstance().onUserPortraitClick(PrivateChatActivity.this, mType, sender);
				}
			});
			((TextView) convertView.findViewById(R.id.chat_item_name)).setText(sender != null ? sender.getName() : "");
			TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
			ImageView image = (ImageView) convertView.findViewById(R.id.chat_item_image);
			MessageContent content = message.getContent();
			// Image messages show only the image view, and every other type shows only the text
			// view.
			image.setVisibility(content instanceof ImageMessage ? View.VISIBLE : View.GONE);
			text.setVisibility(content instanceof ImageMessage ? View.GONE : View.VISIBLE);
			if (content instanceof ImageMessage) {
				Glide.with(PrivateChatActivity.this).load(((ImageMessage) content).getRemoteUri())
						.placeholder(R.drawable.bg_def_small).into(image);
			} else if (content instanceof TextMessage) {
				text.setText(((TextMessage) content).getContent());
			} else if (content instanceof VoiceMessage) {
				// Shows the voice duration, so a duration of 5 reads "[语音] 5″".
				text.setText("[语音] " + ((VoiceMessage) content).getDuration() + "″");
			} else if (content instanceof LocationMessage) {
				text.setText("[位置] " + ((LocationMessage) content).getPoi());
			} else if (content instanceof RichContentMessage) {
				text.setText("[链接]" + ((RichContentMessage) content).getTitle());
			} else if (content instanceof InformationNotificationMessage) {
				text.setText(((InformationNotificationMessage) content).getMessage());
			} else {
				// Unknown content types get empty text.
				text.setText("");
			}
			return convertView;
		}
	}
}
