/*
 * Confirmation dialog built on the shared dialog_confirm layout. onCreate sets the question text,
 * and wires Cancel to only dismiss. The confirm button dismisses and then reports to the
 * CallCancel registered through setCallBack. Without a registered callback, confirming just closes
 * the dialog.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;

/**
 * Asks before the viewer leaves the live room. The dialog closes first, since confirming finishes
 * the room screen.
 */
public class CloseLiveDialog extends Dialog {

    private TextView title;
    private TextView cancel;
    private TextView sure;
    public CallCancel callBack;

    public CloseLiveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.title);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        // Only this title differs from the other dialogs that use dialog_confirm; the three views
        // are found by the ids that layout provides.
        title.setText("确定退出直播间吗？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) {
                    // "close" is the only value this dialog ever passes, so a listener does not
                    // need to inspect the argument.
                    callBack.cancel("close");
                }
            }
        });
    }

    public void setCallBack(CallCancel callBack) {
        this.callBack = callBack;
    }

    public interface CallCancel {
        void cancel(String type);
    }
}
