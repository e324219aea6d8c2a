/*
 * Shows a two-button confirm layout whose title comes from question(), which subclasses override
 * to ask other things. Views and listeners are set in onCreate, which runs once per instance, so a
 * dialog that is kept can be shown again with the same callback.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;

/**
 * Asks before the cache is cleared. Confirming calls Call.onCall, which does the clearing, and
 * closes.
 */
public class CacheDialog extends Dialog {

    private TextView title;
    private TextView cancel;
    private TextView sure;
    public Call call;

    public CacheDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.title);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        // question() is called here in onCreate, so the prompt text is fixed the first time the
        // dialog is shown.
        title.setText(question());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, confirming only closes the dialog. onCall runs before
                // dismiss, so its work starts while the dialog is still showing.
                if (call != null) {
                    call.onCall();
                }
                dismiss();
            }
        });
    }

    protected String question() {
        return "确定清除缓存吗？";
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public interface Call {
        void onCall();
    }
}
