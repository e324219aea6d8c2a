package com.dormenex.userside.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.DoctorImpressionAdapter;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 详情-印象
 */
public class ImpressionFragment extends BaseFragment {

    private ArrayList<DoctorDetailBean.DataBean.YinxiangBean> impressionBeans = new ArrayList<>();
    private RecyclerView recycler;
    private DoctorImpressionAdapter doctorImpressionAdapter;


    @Override
    protected int getLayout() {
        return R.layout.fragment_impression;
    }

    @Override
    protected void initView() {
        recycler = mView.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds a new adapter bound to impressionBeans, so items passed in earlier through
     * addImpressions appear once the view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        doctorImpressionAdapter = new DoctorImpressionAdapter(getActivity());
        recycler.setAdapter(doctorImpressionAdapter);
        doctorImpressionAdapter.setImpressions(impressionBeans);

    }

    /**
     * Appends to what is already held, so repeated calls add duplicates instead of replacing the
     * list. Before the view exists, the list waits for onActivityCreated.
     */
    public void addImpressions(List<DoctorDetailBean.DataBean.YinxiangBean> list) {
        impressionBeans.addAll(list);
        if (doctorImpressionAdapter != null) {
            doctorImpressionAdapter.setImpressions(impressionBeans);
        } else if (recycler != null) {
            doctorImpressionAdapter = new DoctorImpressionAdapter(getActivity());
            recycler.setAdapter(doctorImpressionAdapter);
            doctorImpressionAdapter.setImpressions(impressionBeans);
        }

    }

}
