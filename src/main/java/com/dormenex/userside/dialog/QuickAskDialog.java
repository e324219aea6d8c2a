/*
 * Builds one radio button per price tier when the dialog is created. Each button is tagged with
 * its tier bean, so the ask button can recover the bean from whichever button is checked. The
 * RadioGroup keeps the choice to a single tier. On a valid choice, the ask button dismisses and
 * then hands the tier's id and price to the CallQuick set through setCallQuick. The close button
 * only dismisses.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.AskDwBean;
import com.dormenex.userside.utils.ToastUtil;

/**
 * Price tiers of a quick question, one radio button each. Asking closes the dialog and passes the
 * checked tier's id and price to CallQuick. The tiers may not have arrived yet (null data).
 */
public class QuickAskDialog extends Dialog {

    private TextView close;
    private RadioGroup tiers;
    private TextView sure;

    private Context mContext;
    private AskDwBean.DataBean askData;
    public CallQuick callQuick;

    public QuickAskDialog(Context context, int themeResId, AskDwBean.DataBean askData) {
        super(context, themeResId);
        mContext = context;
        this.askData = askData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quick_ask);
        close = findViewById(R.id.close);
        tiers = findViewById(R.id.tiers);
        sure = findViewById(R.id.sure);
        // With null data or a null list, the group stays empty, and pressing ask only ever shows
        // the toast.
        if (askData != null && askData.getList() != null) {
            for (int i = 0; i < askData.getList().size(); i++) {
                RadioButton button = new RadioButton(mContext);
                // Each button gets its own id. getCheckedRadioButtonId later returns that id, and
                // findViewById turns it back into the button.
                button.setId(View.generateViewId());
                button.setTag(askData.getList().get(i));
                // The label is the price with the coin suffix: a price of 30 shows as "30金币".
                button.setText(askData.getList().get(i).getPrice() + "金币");
                button.setTextSize(15);
                tiers.addView(button);
            }
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is checked, the group reports -1 and findViewById returns null for
                // it. The null branch below then shows a toast and keeps the dialog open.
                View checked = tiers.findViewById(tiers.getCheckedRadioButtonId());
                if (checked == null) {
                    ToastUtil.showShort(mContext, "请选择提问价格");
                    return;
                }
                // Every button added above carries a ListBean tag, so the cast holds for whichever
                // one is checked.
                AskDwBean.DataBean.ListBean tier = (AskDwBean.DataBean.ListBean) checked.getTag();
                // The caller finishes its screen once the question is posted, so close first.
                dismiss();
                if (callQuick != null) {
                    callQuick.quickFinish(tier.getId(), tier.getPrice());
                }
            }
        });
    }

    public void setCallQuick(CallQuick callQuick) {
        this.callQuick = callQuick;
    }

    public interface CallQuick {
        void quickFinish(int id, int pa);
    }
}
