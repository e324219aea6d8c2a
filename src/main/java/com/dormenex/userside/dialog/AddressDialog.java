/*
 * Shows an address picker in a dialog and hands the confirmed address text to a caller-supplied
 * callback. onCreate wires the picker's confirm listener: an empty result keeps the dialog open
 * with a toast, otherwise the callback fires and the dialog closes. setCallBackAddress must be
 * called before the user confirms, because the listener calls the callback directly.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ccb.addressselect.view.AddressSelectView;
import com.dormenex.userside.R;
import com.dormenex.userside.utils.ToastUtil;

public class AddressDialog extends Dialog {

    private Context mContext;
    private AddressSelectView addressSelect;
    public AddressDialog.CallBackAddress callBackAddress;


    public AddressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address);

        addressSelect = findViewById(R.id.addressSelect);

        addressSelect.setOnSelectConfirmListEner(new AddressSelectView.OnSelectConfirmListEner() {
            @Override
            public void onConfirm(String result) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one only shows the
                // toast and leaves the dialog up.
                if (TextUtils.isEmpty(result)){
                    ToastUtil.showLong(mContext,"请选择地址");
                }else {
                    callBackAddress.finishAddress(result);
                    dismiss();
                }
            }
        });

    }

    /**
     * Receives only the non-empty address string from the picker's confirm action.
     */
    public interface CallBackAddress {
        void finishAddress(String content);
    }

    public void setCallBackAddress(CallBackAddress callBackAddress) {
        this.callBackAddress = callBackAddress;
    }

}
