package com.dormenex.userside.base;

/**
 * The view and callback types shared by PresenterImpl, ModelImpl and the screens.
 */
public interface LoginContract {

    interface IView {
        void request(Object data);

        void fail(String msg);
    }

    interface MyCallBack {
        void CallBack(Object content);

        void fail(String msg);
    }
}
