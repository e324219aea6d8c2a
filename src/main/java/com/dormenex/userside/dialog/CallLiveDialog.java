/*
 * Two-button prompt that reports the user's answer to a live call as a status code: the consent
 * button sends 0 and the resist button sends 1. Both handlers dismiss first and then invoke the
 * callback. The listener must be set before either button is tapped.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;

public class CallLiveDialog extends Dialog {

    private TextView callConsent;
    private TextView callResist;
    public CallLiveStatus callLiveStatus;

    public CallLiveDialog(Context context, int theme) {
        super(context, theme);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_live);
        callConsent = findViewById(R.id.call_consent);
        callResist = findViewById(R.id.call_resist);

        callConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callLiveStatus.onCallLiveStatus(0);
            }
        });

        callResist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callLiveStatus.onCallLiveStatus(1);
            }
        });

    }

    /**
     * Receives 0 from the consent button or 1 from the resist button; this dialog sends no other
     * values.
     */
    public interface CallLiveStatus {
        void onCallLiveStatus(int status);
    }

    public void setCallLiveStatus(CallLiveStatus callLiveStatus) {
        this.callLiveStatus = callLiveStatus;
    }


}
