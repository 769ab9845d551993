package com.normero.activity;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.normero.widget.CustomToolbar;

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
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = toolbar.getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) titles.append(menu.getItem(i).getTitle()).append(' ');
        assertEquals("搜索成绩 导出备份 从备份恢复 添加小部件 导出成绩 CSV/JSON 主题颜色 智能魔方 关于 最近删除 成绩统计 Cuber Lite 公式训练统计 局域网联机 公式表 Square-1 求解器 ", titles.toString());
    }
}
