/*
 * Builds and shows a bottom-anchored text-entry dialog each time showVideoCommentDialog is called,
 * and passes trimmed, non-empty text to an OnGetContentListener. The class is not a Dialog itself:
 * each call creates a fresh Dialog and inflates the chat layout. It then wires the back-key and
 * send handlers, focuses the input, and sizes the window full-width at the bottom.
 * setGetContentListener must be called before the user sends.
 */
package com.dormenex.userside.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dormenex.userside.R;

public class ChatDialog {


    private OnGetContentListener onGetContentListener;
    private Context mContext;

    public ChatDialog(Context context) {
        this.mContext = context;
    }

    /*设置回调*/
    public void setGetContentListener(OnGetContentListener onGetContentListener) {
        this.onGetContentListener = onGetContentListener;
    }

    /*展示*/
    public void showVideoCommentDialog() {
        /*1、使用Dialog、设置style*/
        final Dialog dialog = new Dialog(mContext, R.style.video_comment_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_chat, null);
        PPEditTextView editText = view.findViewById(R.id.text_chat);
        /*监听返回按钮、dialog消失*/
        editText.setOnBackKeyEventListener(new PPEditTextView.OnBackKeyEventListener() {
            @SuppressLint("HandlerLeak")
            @Override
            public boolean onBackKeyEvent() {
                // Returning true tells PPEditTextView's listener the back key was handled; the
                // dialog closes 200 ms later through a Handler created on the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 200);
                return true;
            }
        });
        View sendBtn = view.findViewById(R.id.send);
        /*发送*/
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of whitespace counts as empty and gets the toast.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    onGetContentListener.onGetContent(content);
                    dialog.dismiss();
                    editText.setText("");
                }
            }
        });

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is requested before the dialog is shown, so the input is the focused view when it
        // appears.
        editText.requestFocus();
        /*2、设置内容*/
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        /*3、设置window属性*/
        Window window = dialog.getWindow();
        // Only the width is set on these params; gravity goes through window.setGravity, and
        // setAttributes applies the width.
        WindowManager.LayoutParams lp =
                window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        /*4、dialog也需要展示*/
        dialog.show();

    }

    /*回调*/
    public interface OnGetContentListener {
        void onGetContent(String conetent);
    }
}
