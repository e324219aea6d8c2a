/*
 * Callbacks a search bar sends to its owner.
 */
package com.dormenex.userside.util;

public interface CallKitSearchBarListener {
    //开始搜索时的回调
    public void onSearchStart(String text);

    //点击清除键时的回调
    void onClearButtonClick();

    //点击软键盘上“搜索”键时的回调
    void onSoftSearchKeyClick();
}
