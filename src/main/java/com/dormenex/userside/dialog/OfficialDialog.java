/*
 * Sheet that lists the consultants passed to the constructor, one per row, through
 * OfficialDialogAdapter. When the adapter reports a row by its position, the position goes to the
 * CallOfficial registered with setCallOfficial, and then the sheet dismisses itself. The close
 * button only dismisses. Callers turn the position back into a consultant using their own list.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.OfficialDialogAdapter;
import com.dormenex.userside.bean.SearchBean;

import java.util.List;

/**
 * Sheet of the official consultants (the caller's counList rows, asked with is_xzs). A row's call
 * button reports its position to CallOfficial and closes; its chat button opens the chat itself.
 */
public class OfficialDialog extends Dialog {

    private TextView close;
    private RecyclerView recycler;

    private Context mContext;
    /**
     * Held by reference from the constructor and handed to the adapter only when the dialog is
     * first created.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans;
    public CallOfficial callOfficial;

    public OfficialDialog(Context context, int themeResId, List<SearchBean.DataBeanX.DataBean> dataBeans) {
        super(context, themeResId);
        mContext = context;
        this.dataBeans = dataBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_official);
        close = findViewById(R.id.close);
        recycler = findViewById(R.id.recycler);
        // Vertical list, one consultant per row.
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        OfficialDialogAdapter adapter = new OfficialDialogAdapter(mContext);
        recycler.setAdapter(adapter);
        // The caller's list itself, so positions index the caller's rows.
        adapter.setData(dataBeans);
        adapter.setOnItem(new OfficialDialogAdapter.OnItem() {
            @Override
            public void item(int position) {
                if (callOfficial != null) {
                    // Only the position is reported, not the bean itself. If no listener is set,
                    // the tap still closes the sheet.
                    callOfficial.officialFinish(position);
                }
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports nothing to the listener.
                dismiss();
            }
        });
    }

    public void setCallOfficial(CallOfficial callOfficial) {
        this.callOfficial = callOfficial;
    }

    public interface CallOfficial {
        void officialFinish(int position);
    }
}
