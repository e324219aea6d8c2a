// Stand-in for the UI kit's input bar: a text field and a send button.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public interface OnSendListener {
        void onSend(String text);
    }

    private final EditText input;
    private OnSendListener onSendListener;

    /**
     * Only a text field and a send button; the UI kit's input bar also has voice, emoji and plugin
     * panels.
     */
    public RongExtension(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setHint("输入消息");
        Button send = new Button(context);
        send.setText("发送");
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty() || onSendListener == null) return;
            onSendListener.onSend(text);
            input.setText("");
        });
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }
}
