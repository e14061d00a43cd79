// Stand-in for the RongCloud IM SDK: a small working chat input bar, a text field and a send button.
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private final EditText input;
    private IExtensionClickListener listener;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendToggleClick(v, input.getText().toString());
                    input.setText("");
                }
            }
        });
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClick(input);
                }
            }
        });
    }

    public void setConversation(Conversation.ConversationType type, String targetId) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void setExtensionClickListener(IExtensionClickListener clickListener) {
        if (listener != null) {
            input.removeTextChangedListener(listener);
        }
        listener = clickListener;
        input.addTextChangedListener(clickListener);
    }
}
