/*
 * Shows a consent dialog before a charged consultation with a doctor. On creation it puts a
 * thank-you prefix and the doctor's name in front of the layout's own content text. Goto reports
 * "go" to the registered CallBack and closes only when the checkbox is ticked; otherwise it shows
 * a toast and stays open. Close just dismisses. The window spans the full width and is centred.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dormenex.userside.R;
import com.dormenex.userside.utils.ToastUtil;

public class ConsumeDialog extends Dialog {

    private TextView title;
    private ImageView close;
    private TextView content;
    private AppCompatCheckBox checkbox;
    private TextView Goto;

    private Context mContext;
    private String doctorName;
    /**
     * Set this through setCallBack before the user can tap Goto with the box checked, because
     * finishConsume is called on it directly.
     */
    public CallBack callBack;

    public ConsumeDialog(Context context, int themeResId,String doctorName) {
        super(context, themeResId);
        mContext = context;
        this.doctorName = doctorName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_consume);
        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        content = findViewById(R.id.content);
        checkbox = findViewById(R.id.checkbox);
        // Keeps the text the layout supplies and appends it after the prefix and doctorName, so
        // the result reads prefix, then the name, then the original layout text.
        String contentTv = content.getText().toString();
        content.setText("感谢您对"+doctorName+""+contentTv);
        Goto = findViewById(R.id.Goto);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox gates the action: an unchecked box leaves the dialog open and shows
                // a reminder toast, and the callback is not reached.
                if(checkbox.isChecked()){
                    callBack.finishConsume("go");
                    dismiss();
                }else {
                    ToastUtil.showShort(mContext,"请阅读消费提示");
                }
            }
        });
        // Sizes the window to wrap its content vertically and fill the width, centred on screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }
    public interface CallBack{
        void finishConsume(String type);
    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
}
