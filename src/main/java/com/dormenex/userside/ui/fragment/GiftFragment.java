package com.dormenex.userside.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.DoctorGiftAdapter;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment {


    private RecyclerView recycler;
    private DoctorGiftAdapter giftAdapter;
    private ArrayList<DoctorDetailBean.DataBean.GiftBean> giftBeans=new ArrayList<>();

    public GiftFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView() {
        recycler = mView.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after initView has assigned recycler. Gifts added through addGifts before
        // this point are handed to the new adapter.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        giftAdapter = new DoctorGiftAdapter(getActivity());
        recycler.setAdapter(giftAdapter);
        giftAdapter.setGiftBeans(giftBeans);
    }
    public void addGifts(List<DoctorDetailBean.DataBean.GiftBean> gifts){
        // Gifts are appended, not replaced: calling this twice with the same list shows each gift
        // twice.
        giftBeans.addAll(gifts);

        // The adapter is null when this runs before onActivityCreated; before the view exists
        // the gifts wait for onActivityCreated.
        if (giftAdapter != null) {
            giftAdapter.setGiftBeans(giftBeans);
        }else if (recycler != null) {
            giftAdapter = new DoctorGiftAdapter(getActivity());
            recycler.setAdapter(giftAdapter);
            giftAdapter.setGiftBeans(giftBeans);
        }
    }
}
