/*
 * Two-column grid of call-time packages from the constructor's list, shown by PurchaseAdapter in
 * the dialog_time_list layout. The buy button finds the flagged package and passes its id to the
 * SetGo registered with set(). Buying does not dismiss, so the sheet stays up after a purchase
 * request. Pressing buy again calls SetGo again with the current choice. The close button only
 * dismisses.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.PurchaseAdapter;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.utils.ToastUtil;

import java.util.List;

/**
 * Call-time packages of a consultant. Buying passes the flagged package's id to SetGo.CallBack;
 * the caller closes the dialog when the purchase answer arrives.
 */
public class PurchaseDialog extends Dialog {

    private TextView close;
    private TextView sure;
    private RecyclerView recycler;

    private Context mContext;
    /**
     * Kept by reference; it must not be null, since the adapter gets it and the buy button
     * iterates over it.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime;
    public SetGo setGo;

    public PurchaseDialog(Context context, int themeResId, List<BuyTimeBean.DataBean.ListBean> listTime) {
        super(context, themeResId);
        mContext = context;
        this.listTime = listTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_list);
        close = findViewById(R.id.close);
        sure = findViewById(R.id.sure);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        PurchaseAdapter adapter = new PurchaseAdapter(mContext);
        recycler.setAdapter(adapter);
        adapter.setRecharge(listTime);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here 0 means "no choice", and the last flagged bean wins. For example, ids 3, 7
                // with flags true, false give 3. A package with id 0 counts as unchosen.
                int id = 0;
                for (int i = 0; i < listTime.size(); i++) {
                    if (listTime.get(i).isFlag()) {
                        id = listTime.get(i).getId();
                    }
                }
                if (id != 0) {
                    // setGo is called without a null check, so set() has to be called before the
                    // user can press buy.
                    setGo.CallBack(id);
                } else {
                    // Nothing chosen: a toast asks for a package and the dialog stays open.
                    ToastUtil.showShort(mContext, "请选择规格");
                }
            }
        });
    }

    public void set(SetGo setGo) {
        this.setGo = setGo;
    }

    public interface SetGo {
        void CallBack(int id);
    }
}
