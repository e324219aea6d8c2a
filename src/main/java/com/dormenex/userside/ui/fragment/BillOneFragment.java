/*
 * Lists bills of type 1 in a RecyclerView. initData creates a PresenterImpl, attaches this
 * fragment as its view and requests "api/home/bill" with type "1", parsed as BillsBean. The parsed
 * reply comes back through request, which builds a BillDataAdapter for the same type. initView
 * must have set recycler before that reply arrives, and onDestroy releases the presenter.
 */
package com.dormenex.userside.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.BillDataAdapter;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.BillsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillOneFragment extends BaseFragment implements LoginContract.IView {


    private RecyclerView recycler;
    private PresenterImpl presenter;

    public BillOneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bill_one;
    }

    @Override
    protected void initView() {
        recycler = mView.findViewById(R.id.recycler);
    }


    @Override
    protected void initData() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
        Map<String, Object> map = new HashMap<>();
        // The string "1" here and the int 1 given to BillDataAdapter in request must stay in step;
        // BillTwoFragment uses 2 for both.
        map.put("type", "1");
        presenter.sendMessage(getActivity(), "api/home/bill", map, BillsBean.class);
    }

    @Override
    public void request(Object response) {
        // Any response that is not a BillsBean is ignored.
        if (response instanceof BillsBean) {
            BillsBean billsBean = (BillsBean) response;
            List<BillsBean.DataBeanX.BillBean.DataBean> dataBeans = billsBean.getData().getBill().getData();
            // Each reply replaces the adapter with a new one over the latest list.
            recycler.setAdapter(new BillDataAdapter(getActivity(), 1, dataBeans));
        }
    }

    @Override
    public void fail(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
