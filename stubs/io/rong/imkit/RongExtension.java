// Stand-in for the RongCloud IM SDK: a small working chat input bar. A voice toggle switches the text field for a
// hold-to-talk button, whose touches go to the listener; one button for each plugin that the registered
// extension modules give the conversation's type; a send button that hands the typed text to the listener.
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * Unlike the SDK's input bar, this one has no emoticon or plugin board toggle, so it never calls
 * onEmoticonToggleClick or onPluginToggleClick.
 */
public class RongExtension extends LinearLayout {

    private final Button voiceToggle;
    private final EditText input;
    private final Button voiceInput;
    private final LinearLayout plugins;
    private IExtensionClickListener listener;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        voiceToggle = new Button(context);
        voiceToggle.setText("语音");
        addView(voiceToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        voiceInput = new Button(context);
        voiceInput.setText("按住 说话");
        voiceInput.setVisibility(GONE);
        addView(voiceInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        plugins = new LinearLayout(context);
        addView(plugins, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voice = voiceInput.getVisibility() != VISIBLE;
                voiceInput.setVisibility(voice ? VISIBLE : GONE);
                input.setVisibility(voice ? GONE : VISIBLE);
                voiceToggle.setText(voice ? "键盘" : "语音");
                if (listener != null) {
                    listener.onSwitchToggleClick(v, RongExtension.this);
                }
            }
        });
        voiceInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onVoiceInputToggleTouch(v, event);
                }
                return true;
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendToggleClick(v, input.getText().toString());
                    input.setText("");
                }
            }
        });
        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClick(input);
                }
            }
        });
    }

    /** Shows a button for each plugin that the registered modules give this type of conversation. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        // The target id is not kept here, unlike the SDK's input bar, which keeps the type and
        // target for its plugins.
        plugins.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                final int index = plugins.getChildCount();
                Button button = new Button(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPluginClicked(plugin, index);
                        }
                    }
                });
                plugins.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Empty here, so the fragment is not kept; the SDK's input bar keeps it for its plugins and
     * pickers to start from.
     */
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
