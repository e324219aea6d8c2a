package com.dormenex.userside.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Input field of the chat bar that reports the Back key while the keyboard is up, so the bar can
 * close together with the keyboard.
 */
public class PPEditTextView extends EditText {

    private OnBackKeyEventListener onBackKeyEventListener;

    public PPEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Without a listener the key goes on as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyEventListener != null) {
            return onBackKeyEventListener.onBackKeyEvent();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackKeyEventListener(OnBackKeyEventListener onBackKeyEventListener) {
        this.onBackKeyEventListener = onBackKeyEventListener;
    }

    public interface OnBackKeyEventListener {
        boolean onBackKeyEvent();
    }
}
