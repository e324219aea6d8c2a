/*
 * Keeps one fragment per tab. Each fragment is created the first time its tab is chosen and after
 * that is only hidden and shown, so a tab keeps its state while another tab is visible. The field
 * current records the shown tab and is what showTab compares against. The screen also observes the
 * Teacher singleton, switches tabs when notified with the newcomer-benefit text, and detaches in
 * onDestroy so the singleton stops holding this activity.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.eventBus.Teacher;
import com.dormenex.userside.ui.fragment.ConsultFragment;
import com.dormenex.userside.ui.fragment.HomeFragment;
import com.dormenex.userside.ui.fragment.MessageFragment;
import com.dormenex.userside.ui.fragment.MineFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * The main screen: four tabs (home, consult, messages, mine). "新人福利" from the home tab switches to the
 * consult tab, where the newcomer chooses the consultant for the free minutes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Observer {
    private TextView[] tabs;
    /**
     * Indexed like tabs: 0 home, 1 consult, 2 messages, 3 mine. A null slot means that tab has not
     * been opened yet.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means nothing has been shown yet, so the first showTab hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        tabs = new TextView[]{findViewById(R.id.main_home), findViewById(R.id.main_consult),
                findViewById(R.id.main_msg), findViewById(R.id.main_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        Teacher.getInstance().addObserver(this);
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * Shows the fragment of tab i, creating it the first time, and hides the one shown before.
     */
    public void showTab(int i) {
        // Tapping the tab that is already shown does nothing.
        if (i == current) {
            return;
        }
        // For example, showTab(2) while tab 0 is shown hides the home fragment, adds a new
        // MessageFragment, colors only tab 2 and sets current to 2. A later showTab(0) hides that
        // fragment and shows the existing home fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[i] == null) {
            fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new ConsultFragment()
                    : i == 2 ? new MessageFragment() : new MineFragment();
            transaction.add(R.id.main_container, fragments[i]);
        } else {
            transaction.show(fragments[i]);
        }
        // Commits even if the state has already been saved, so a switch after onSaveInstanceState
        // does not throw.
        transaction.commitAllowingStateLoss();
        for (int t = 0; t < tabs.length; t++) {
            tabs[t].setTextColor(ContextCompat.getColor(this, t == i ? R.color.login : R.color.black_999));
        }
        current = i;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Any other notification argument is ignored.
        if ("新人福利".equals(arg)) {
            showTab(1);
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Teacher.getInstance().deleteObserver(this);
    }
}
