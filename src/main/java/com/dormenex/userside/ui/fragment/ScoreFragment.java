package com.dormenex.userside.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.DoctorScoreAdapter;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 详情-评分
 */
public class ScoreFragment extends BaseFragment {

    private ArrayList<DoctorDetailBean.DataBean.YinxiangBean> scoreBeans = new ArrayList<>();
    private RecyclerView recycler;
    private DoctorScoreAdapter doctorScoreAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_score;
    }

    /**
     * The adapter is bound to scoreBeans, so ratings passed in before the view exists show up.
     */
    @Override
    protected void initView() {
        recycler = mView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        doctorScoreAdapter = new DoctorScoreAdapter(getActivity());
        recycler.setAdapter(doctorScoreAdapter);
        doctorScoreAdapter.setScores(scoreBeans);
    }

    @Override
    protected void initData() {
    }

    /**
     * Appends to what is already held, as the impression tab does.
     */
    public void addScores(List<DoctorDetailBean.DataBean.YinxiangBean> list) {
        scoreBeans.addAll(list);
        if (doctorScoreAdapter != null) {
            doctorScoreAdapter.setScores(scoreBeans);
        }
    }
}
