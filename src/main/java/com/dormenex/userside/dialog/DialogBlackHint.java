/*
 * Shows a one-button notice that the viewer can no longer watch the live stream. Type 1 picks the
 * message for being blacklisted and removed by the host; any other type picks the message for the
 * host having ended the broadcast. The button only forwards to BlackHint.onBlackHint and does not
 * dismiss the dialog, so the listener decides what follows. The window is centred, full width, and
 * gets an empty background drawable to drop the theme's frame.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormenex.userside.R;

public class DialogBlackHint extends Dialog {

    private TextView title ;
    private TextView sure ;
    private int type;

    /**
     * Must be set through setBlackHint before sure is tapped, since onBlackHint is called on it
     * directly.
     */
    public BlackHint blackHint;

    public DialogBlackHint(Context context, int themeResId,int type) {
        super(context, themeResId);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black_hint);

        title = findViewById(R.id.title);
        sure = findViewById(R.id.sure);
        // Only the value 1 selects the blacklist text; 0, 2 or any other value falls through to
        // the broadcast-ended text.
        if(type == 1){
            title.setText("主播拉入黑名单，被移出直播间，不能观看直播了！");
        }else {
            title.setText("主播已下播，不能观看直播了！");
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackHint.onBlackHint();
            }
        });
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width and height changes take effect only once the modified attributes are written
        // back here.
        dialogWindow.setAttributes(lp);
        // 消除边框
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setBlackHint(BlackHint blackHint){
        this.blackHint = blackHint;
    }

    public interface BlackHint{
        void onBlackHint();
    }



}
