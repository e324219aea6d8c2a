/*
 * Installs its layout only when setContentView(View) is called. The override first sets the given
 * view, then replaces it with the busy layout and wires the roger button to dismiss.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;

public class DoctorBusyDialog extends Dialog {

    private TextView roger;
    private Context mContext;

    public DoctorBusyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Resolves to the int-resource overload, so it does not re-enter this override.
        setContentView(R.layout.dialog_doctor_busy);
        roger = findViewById(R.id.roger);
        roger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
