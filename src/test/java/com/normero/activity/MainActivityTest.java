/*
 * Starts the main screen and checks that it reaches RESUMED, runs under the app's own application
 * class, and shows a toolbar titled with the default session name over a menu whose titles appear
 * in a fixed order. With 80 saved solves it also checks the layout: the list sits exactly between
 * the scramble and the keypad, the keypad is fully on screen, and scrolling loads the second page.
 * That check runs with the default configuration and with a phone-sized one.
 */
package com.normero.activity;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.normero.widget.CustomToolbar;

import unnamed.DatabaseHelper;
import unnamed.R;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void appStartsOnTheMainScreenWithToolbarAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue(activity.getApplication() instanceof com.normero.APP);
        assertNotNull(activity.getSupportActionBar());
        CustomToolbar toolbar = activity.findViewById(ResourceIds.toolbar);
        // the default session's row names it from the first start
        assertEquals(activity.getString(R.string.default_item_name), toolbar.getTitle().toString());
        // The menu is filled after posted work runs, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = toolbar.getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) titles.append(menu.getItem(i).getTitle()).append(' ');
        // The loop appends a space after every title, hence the trailing space.
        assertEquals("搜索成绩 导出备份 从备份恢复 添加小部件 导出成绩 CSV/JSON 主题颜色 智能魔方 分组 成绩走势图 关于 最近删除 成绩统计 Cuber Lite 公式训练统计 局域网联机 公式表 Square-1 求解器 ", titles.toString());
    }

    /**
     * With 80 solves saved, the list fills the space between the scramble and the keypad as the
     * window lays them out, the whole keypad is on screen, and scrolling to the end shows the next page.
     */
    private void listShowsRowsAndScrollsToTheNextPage() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Times run from 10000 to 10079 and every row uses the same scramble.
        for (int i = 0; i < 80; i++) {
            ContentValues v = new ContentValues();
            v.put("rest", 10000 + i);
            v.put("resp", 0);
            v.put("resd", 1);
            v.put("scr", "R U");
            helper.insertResult(0, v);
        }
        helper.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first page holds 50 of the 80 solves.
        SolveListTest.waitFor(() -> activity.resultRepository.getItemCount() == 50);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(ResourceIds.solveList);
        View keypad = activity.findViewById(ResourceIds.keypad);
        assertTrue(list.getChildCount() > 0);
        // The edges must meet exactly: no gap between scramble and list, or between list and
        // keypad.
        assertEquals(activity.scrambleView.getBottom(), list.getTop());
        assertEquals(list.getBottom(), keypad.getTop());
        // The keypad ends at its parent's bottom.
        assertEquals(((View) keypad.getParent()).getHeight(), keypad.getBottom());
        View submit = keypad.findViewById(ResourceIds.submitButtonId);
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        // The submit button must have a height and end within the decor view, so it is fully
        // visible.
        assertTrue(submit.getHeight() > 0 && at[1] + submit.getHeight() <= activity.getWindow().getDecorView().getHeight());
        // Scrolling far past the end makes the list load the next page, bringing the count to 80.
        list.scrollBy(0, 100000);
        SolveListTest.waitFor(() -> activity.resultRepository.getItemCount() == 80);
    }

    @Test
    public void theSolveListFillsTheScreen() throws Exception {
        listShowsRowsAndScrollsToTheNextPage();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theSolveListFillsAPhoneScreen() throws Exception {
        listShowsRowsAndScrollsToTheNextPage();
    }
}
