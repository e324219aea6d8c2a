package com.dormenex.userside.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The resend countdown of an SMS-code button: 60 s of "Ns", then the button works again.
 */
public class TimeVerificationCodeUtils {

    public static void startTime(final TextView view) {
        view.setClickable(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                view.setText("重新获取验证码");
                view.setClickable(true);
            }
        }.start();
    }
}
