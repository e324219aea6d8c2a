/*
 * Single text-entry dialog used for two edits, chosen by num. With 1 it shows a nickname title and
 * text input; with 2 it shows a phone-number title and numeric input. Confirm reads the text and
 * shows a toast when it is empty; otherwise it passes num and the text to CallBackCompile and
 * dismisses. Any other num leaves the layout's default title and input type.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.userside.R;
import com.dormenex.userside.utils.ToastUtil;

public class CompileNicknameDialog extends Dialog {

    private Context mContext;
    /**
     * Mode selector that is sent back to the callback, so one listener can tell the two edits
     * apart.
     */
    private int num;
    private TextView title;
    private ImageView close;
    private EditText edText;
    private TextView Goto;
    public CompileNicknameDialog.CallBackCompile callBackCompile;

    public CompileNicknameDialog(@NonNull Context context, int themeResId,int num) {
        super(context, themeResId);
        this.mContext = context;
        this.num = num;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comile_nickname);

        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        edText = findViewById(R.id.ed_text);
        Goto = findViewById(R.id.Goto);

        if (num == 1){
            title.setText("修改昵称");
            edText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if (num == 2){
            title.setText("更换手机号");
            edText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so spaces alone count as content; for example, " "
                // passes the empty check and is sent.
                String content = edText.getText().toString();
                if (TextUtils.isEmpty(content)){
                    ToastUtil.showLong(mContext,"请填写信息");
                }else {
                    // num is sent unchanged, including values other than 1 or 2.
                    callBackCompile.finishCompile(num,content);
                    dismiss();
                }

            }
        });
    }

    public interface CallBackCompile {
        void finishCompile(int num,String content);
    }

    public void setCallBackCompile(CompileNicknameDialog.CallBackCompile callBackCompile) {
        this.callBackCompile = callBackCompile;
    }

}
