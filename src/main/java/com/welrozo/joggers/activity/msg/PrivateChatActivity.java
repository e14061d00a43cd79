package com.welrozo.joggers.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 私聊/群聊页：target_id为对方uid或跑团id，chat_type为"private"或"group"
 */
public class PrivateChatActivity extends JalraBexActivity {
	private String mTargetId;
	private Conversation.ConversationType mType;
	private EditText mInput;
	private TextView mMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_chat);
		mTargetId = getIntent().getStringExtra("target_id");
		mType = "group".equals(getIntent().getStringExtra("chat_type")) ? Conversation.ConversationType.GROUP
				: Conversation.ConversationType.PRIVATE;
		((TextView) findViewById(R.id.chat_title)).setText(getIntent().getStringExtra("chat_title"));
		mInput = (EditText) findViewById(R.id.chat_input);
		mMessages = (TextView) findViewById(R.id.chat_messages);
		setOnClickListener(R.id.chat_back);
		setOnClickListener(R.id.chat_send);
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.chat_back) {
			finish();
		} else if (id == R.id.chat_send) {
			send(mInput.getText().toString().trim());
		}
	}

	private void send(final String text) {
		if (HuRunUtils.isEmpty(text)) {
			return;
		}
		RongIM.getInstance().getRongIMClient().sendMessage(mType, mTargetId, TextMessage.obtain(text), text, "",
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						mMessages.append(text + "\n");
						mInput.setText("");
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
						showToast("消息发送失败");
					}
				});
	}
}
