/*
 * Lists the supplied issue beans in a vertical list and reports the tapped row to a callback. The
 * constructor stores the list and onCreate builds the adapter over it. The adapter's item listener
 * forwards its int to the callback and dismisses the dialog, while the close icon only dismisses.
 * The callback has to be set before any row can be tapped.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.BackdropIssueAdapter;
import com.dormenex.userside.bean.KjhfsBean;

import java.util.ArrayList;
import java.util.List;

public class BackdropIssueDialog extends Dialog {

    private Context mContext;
    public BackdropIssueDialog.CallBack callBack;
    private ImageView close;
    private RecyclerView recycler;
    /**
     * The constructor replaces this default, so the adapter always receives the list the caller
     * passed.
     */
    private List<KjhfsBean.DataBean> dataBeans = new ArrayList<>();

    public BackdropIssueDialog(@NonNull Context context, int themeResId,List<KjhfsBean.DataBean> dataBeans) {
        super(context, themeResId);
        this.mContext = context;
        this.dataBeans = dataBeans;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backdrop_issue);

        close = findViewById(R.id.close);
        recycler = findViewById(R.id.recycler_Issue);

        BackdropIssueAdapter adapter = new BackdropIssueAdapter(mContext,dataBeans);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);

        adapter.setOnItem(new BackdropIssueAdapter.OnItem() {
            @Override
            public void item(int item) {
                // Passes on, unchanged, the int that BackdropIssueAdapter gives its OnItem
                // listener, then closes the dialog.
                callBack.finishCallBack(item);
                dismiss();
            }

        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Called only from a row tap; closing with the close icon never calls it.
     */
    public interface CallBack {
        void finishCallBack(int position);
    }

    public void setCallBack(BackdropIssueDialog.CallBack callBack) {
        this.callBack = callBack;
    }

}
