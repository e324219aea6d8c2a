package com.dormenex.userside.consult;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.TestSupport;
import com.dormenex.userside.ui.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;

/** Issue 5: the consult tab and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
    static final String USER = "13900000007";

    /** The texts of the given view id in the recycler's laid-out rows. */
    static List<String> texts(RecyclerView recycler, int id) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            out.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void consultTabListsFiltersSortsAndPages() {
        TestSupport.loginAs(USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_consult).performClick();
        ShadowLooper.idleMainLooper();
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        RecyclerView types = tab.findViewById(R.id.recycler_type);
        RecyclerView lives = tab.findViewById(R.id.home_lives);
        until(() -> list.getAdapter().getItemCount() == 5 && types.getAdapter().getItemCount() == 6
                && lives.getAdapter().getItemCount() == 3);
        assertEquals("情感咨询", texts(types, R.id.type_name).get(0));

        SmartRefreshLayout refresh = tab.findViewById(R.id.swipeRefresh);
        refresh.autoLoadMore();
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() != 6; i++) {
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            until(() -> true);
        }
        assertEquals(6, list.getAdapter().getItemCount());

        tab.findViewById(R.id.radioButton_4).performClick();
        until(() -> list.getAdapter().getItemCount() == 3);
        tab.findViewById(R.id.linear_consult_price).performClick();
        until(() -> texts(list, R.id.item_type).equals(List.of("赵磊", "周明", "王浩")));
        tab.findViewById(R.id.linear_consult_price).performClick();
        until(() -> texts(list, R.id.item_type).equals(List.of("王浩", "周明", "赵磊")));
    }
}
