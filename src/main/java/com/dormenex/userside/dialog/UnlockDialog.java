/*
 * Confirmation dialog on the shared dialog_confirm layout. Cancel dismisses, and confirm hands
 * "unlock" to the CallBack registered through setCallBack, then dismisses.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;

/**
 * Asks before an answer is bought. Confirming calls CallBack.finish, which sends the purchase, and
 * closes.
 */
public class UnlockDialog extends Dialog {

    private TextView title;
    private TextView cancel;
    private TextView sure;
    public CallBack callBack;

    public UnlockDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.title);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        title.setText("确定付费解锁该回答吗？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener acts while the dialog is still
                // showing. Without a callback, confirming only closes the dialog. "unlock" is the
                // only value ever passed.
                if (callBack != null) {
                    callBack.finish("unlock");
                }
                dismiss();
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void finish(String s);
    }
}
