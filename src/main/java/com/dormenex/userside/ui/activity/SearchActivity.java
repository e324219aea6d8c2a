/*
 * Lets the user type a search keyword, keeps past keywords as a tag history, and opens
 * SearchResultActivity with the keyword in the "search" extra. initPresenter creates the
 * RecordsDao. initSearch reads the records on an IO thread, then on the main thread replaces
 * recordList and pushes it into the tag adapter built in initData. Pressing Enter runs search(),
 * which also stores the keyword, and onRestart reloads the history so a keyword saved before
 * leaving appears on return. The delete icon opens a SearchDialog whose finish callback wipes all
 * records and reloads the now empty history.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.db.RecordsDao;
import com.dormenex.userside.dialog.SearchDialog;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.search.FlowLayout;
import com.dormenex.userside.view.search.TagAdapter;
import com.dormenex.userside.view.search.TagFlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchDialog.CallBack {


    private ImageView searchImg;
    private EditText searchEd;
    private ImageView back, searchDelete;
    private TextView searchClose;
    private SearchDialog searchDialog;
    private RecordsDao recordsDao;
    /**
     * Backing list of history keywords. initSearch points this field at a new list object on each
     * load, so the new list is also handed to the adapter explicitly.
     */
    private List<String> recordList = new ArrayList<>();
    private TagFlowLayout recycleSearch;
    private TagAdapter<String> mRecordsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached after super.onCreate, so searchEd must already be bound by
        // then; it reacts only to the Enter key.
        searchEd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One Enter press delivers both a down and an up event, so matching only
                // ACTION_DOWN keeps it from searching twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before leaving for the result page.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                   search();
                }

                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it as well.
                return false;
            }
        });
    }
    private void search() {
        String name = searchEd.getText().toString();
        // Empty or null text shows a toast asking for a proper keyword, and nothing is opened or
        // recorded.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLong(getActivity(), "请正确输入关键字");
            return;
        }
        startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("search", name));
        // The keyword is stored after the result page is launched, and it appears among the tags
        // when onRestart reloads the history.
        recordsDao.addRecords(name);
    }
    @Override
    protected void initPresenter() {
        recordsDao = new RecordsDao(getActivity());
        // Requests the writable database once during setup; the returned handle is not kept.
        recordsDao.getWritableDatabase();
    }



    @Override
    protected void initView() {
        searchImg = findViewById(R.id.search_img);
        searchEd = findViewById(R.id.search_ed);
        back = findViewById(R.id.back);
        searchClose = findViewById(R.id.search_close);
        searchDelete = findViewById(R.id.search_delete);
        recycleSearch = findViewById(R.id.recycle_search);
        back.setOnClickListener(this);
        searchDelete.setOnClickListener(this);
        searchClose.setOnClickListener(this);
        searchImg.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the history each time the user comes back, which picks up keywords saved by
        // search().
        initSearch();
    }

    @Override
    protected void initData() {

        // The load starts before the adapter exists. Its result arrives later on the main thread,
        // and if the adapter is still null at that point only recordList is replaced.
        initSearch();
          // Each tag inflates item_history without attaching it to the parent. Tapping a tag
          // reopens the result page with that keyword but does not save it again.
          mRecordsAdapter = new TagAdapter<String>(recordList ) {

              @Override
              public View getView(FlowLayout parent, int position, final String item) {

                  View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, recycleSearch, false);
                  TextView text1 = inflate.findViewById(R.id.text1);
                  text1.setText(item);
                  text1.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("search", item));
                      }
                  });

                  return inflate;
              }
          };
          //设置适配器
          recycleSearch.setAdapter(mRecordsAdapter);
    }

    private void initSearch() {
        // Runs the DAO query on Schedulers.io() and delivers the list on the main thread, where
        // views may be touched. The emitter sends one value and never completes.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                emitter.onNext(recordsDao.getRecordsByNumber());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) throws Exception {
                        // The old list is emptied, then the field points to the freshly queried
                        // list. That list is given to the adapter, and notifyDataChanged makes the
                        // tags redraw.
                        recordList.clear();
                        recordList= list;
                        if (mRecordsAdapter != null) {
                            mRecordsAdapter.setData(recordList);
                            mRecordsAdapter.notifyDataChanged();
                        }
                    }
                });

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_close:
                searchEd.setText("");
                break;
            case R.id.search_delete:
                // A new dialog is built on each tap with this activity as its callback. Its window
                // is sized to wrap its content and centered before show().
                searchDialog = new SearchDialog(getActivity(), R.style.HomeDialog);
                searchDialog.setCallBack(this);
                Window window = searchDialog.getWindow();
                if (searchDialog != null && window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER;
                    }
                }
                searchDialog.show();
                break;
            case R.id.search_img:
                // Uses the same empty check as search(), but this path only opens the result page
                // and does not add the keyword to the history.
                String name = searchEd.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showLong(getActivity(), "请正确输入关键字");
                    return;
                }
                startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("search", name));
                break;
        }
    }

    @Override
    public void finish(String t) {
        // SearchDialog calls this. It dismisses the dialog, deletes every stored record, then
        // reloads so the tag list shows empty.
        searchDialog.dismiss();
        recordsDao.deleteAllRecords();
        initSearch();
    }
}
