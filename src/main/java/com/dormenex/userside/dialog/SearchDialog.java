/*
 * Confirmation dialog on the shared dialog_confirm layout. Cancel dismisses, and confirm passes
 * "clear" to the CallBack registered through setCallBack.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;

/**
 * Asks before the search history is cleared. Confirming calls CallBack.finish, and the caller
 * dismisses this dialog.
 */
public class SearchDialog extends Dialog {

    private TextView title;
    private TextView cancel;
    private TextView sure;
    public CallBack callBack;

    public SearchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.title);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        title.setText("确定清空搜索记录吗？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This handler never dismisses the dialog itself.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, confirming does nothing and the dialog stays open. With one,
                // the dialog remains showing until the listener closes it.
                if (callBack != null) {
                    callBack.finish("clear");
                }
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void finish(String t);
    }
}
