/*
 * ViewModel with two LiveData outputs, each filled by one server request through ModelImpl with
 * the application context. liveslist posts an empty parameter map, while home forwards the
 * caller's map unchanged. A successful reply is cast to the bean class the request named and set
 * on the matching LiveData, so observers receive each new result. Failures show the server's
 * message as a toast.
 */
package com.dormenex.userside.mode;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dormenex.userside.app.MyApp;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.ModelImpl;
import com.dormenex.userside.bean.HomeBean;
import com.dormenex.userside.bean.LivesListBean;
import com.dormenex.userside.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The home tab's data: the live rooms (mediatorLiveData) and the home page (homeBeanLiveData).
 */
public class HomeMode extends ViewModel {
    public final MutableLiveData<HomeBean> homeBeanLiveData = new MutableLiveData<>();
    public final MediatorLiveData<LivesListBean> mediatorLiveData = new MediatorLiveData<>();

    /** A failed load shows as an empty list, so the list and its refresh spinner settle. */
    public void liveslist() {
        // A new ModelImpl is created per request; nothing is shared between calls.
        new ModelImpl().sendMessage(MyApp.getContext(), "api/home/liveslist", new HashMap<String, Object>(), LivesListBean.class, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                mediatorLiveData.setValue((LivesListBean) content);
            }

            @Override
            public void fail(String msg) {
                ToastUtil.showShort(MyApp.getContext(), msg);
                // The literal has the same nesting as a real reply, with data.data as an empty
                // array. Observers can therefore read it exactly as they read a successful result.
                mediatorLiveData.setValue(new Gson().fromJson("{\"data\":{\"data\":[]}}", LivesListBean.class));
            }
        });
    }

    public void home(Map<String, Object> params) {
        new ModelImpl().sendMessage(MyApp.getContext(), "api/home/index", params, HomeBean.class, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                homeBeanLiveData.setValue((HomeBean) content);
            }

            @Override
            public void fail(String msg) {
                // Unlike liveslist, a failed home load only shows a toast. homeBeanLiveData keeps
                // its previous value and its observers are not called.
                ToastUtil.showShort(MyApp.getContext(), msg);
            }
        });
    }
}
