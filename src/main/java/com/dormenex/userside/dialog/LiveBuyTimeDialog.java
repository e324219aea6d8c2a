/*
 * Bottom sheet where the viewer picks one co-host time package from the list given to the
 * constructor. BuyLiveTimeAdapter shows that list in a two-column grid of the dialog_time_list
 * layout. The buy button scans the same list object for a flagged bean and passes its id to the
 * LiveCallBuyBack set through setListCallBuyBack. The close button only dismisses.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.BuyLiveTimeAdapter;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.utils.ToastUtil;

import java.util.List;

/**
 * Bottom sheet of co-host time packages in the live room. Buying passes the chosen package's id
 * to LiveCallBuyBack and closes.
 */
public class LiveBuyTimeDialog extends Dialog {

    private TextView close;
    private TextView sure;
    private RecyclerView recycler;

    private Context mContext;
    /**
     * The caller's list, kept by reference. It must not be null, because onCreate hands it to the
     * adapter and the buy button iterates over it.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime;
    public LiveCallBuyBack liveCallBuyBack;

    public LiveBuyTimeDialog(Context context, int themeResId, List<BuyTimeBean.DataBean.ListBean> listTime) {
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
        // Two packages per row.
        recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        BuyLiveTimeAdapter adapter = new BuyLiveTimeAdapter(mContext);
        recycler.setAdapter(adapter);
        adapter.setRecharge(listTime);
        adapter.setOnItem(new BuyLiveTimeAdapter.OnItem() {
            @Override
            public void item(int i) {
                // The choice is kept in the beans' flags and read back on buying.
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here 0 means "nothing chosen". The loop does not stop at the first match, so if
                // several beans were flagged the last one wins. For example, flags false, true,
                // true with ids 5, 8, 9 give 9. A package whose real id is 0 is treated the same
                // as no choice.
                int id = 0;
                for (int i = 0; i < listTime.size(); i++) {
                    if (listTime.get(i).isFlag()) {
                        id = listTime.get(i).getId();
                    }
                }
                // With no choice, a toast asks the user to pick a package, and the sheet stays
                // open for another try.
                if (id == 0) {
                    ToastUtil.showShort(mContext, "请选择规格");
                    return;
                }
                if (liveCallBuyBack != null) {
                    liveCallBuyBack.liveBuyTimeChoice(id);
                }
                // The dismiss happens after the callback, so the listener runs while the sheet is
                // still showing. With no listener set, the chosen id is dropped and the sheet
                // simply closes.
                dismiss();
            }
        });

        // Full width at the bottom of the screen, as the other time sheets.
        Window window = getWindow();
        if (window != null) {
            // The layout parameters are applied after setContentView in onCreate. The null check
            // skips resizing when the dialog has no window.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void setListCallBuyBack(LiveCallBuyBack liveCallBuyBack) {
        this.liveCallBuyBack = liveCallBuyBack;
    }

    public interface LiveCallBuyBack {
        void liveBuyTimeChoice(int type);
    }
}
