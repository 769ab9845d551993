package com.normero.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ResourceIds;
import updateserver.UpdateServer;

/** The update check from About against the stand-in server on 127.0.0.1 (the app is version 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = UpdateServer.start(folder.getRoot(), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("normero", 0).edit()
                .putString("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Taps About's 检查更新 row. */
    private void check() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        LinearLayout rows = about.findViewById(ResourceIds.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("检查更新".equals(((TextView) row.findViewById(ResourceIds.title)).getText().toString())) row.performClick();
        }
    }

    @Test
    public void aNewerVersionShowsTheDialogWithTheChangelog() throws Exception {
        serve("update.json", "{\"versionCode\":2,\"versionName\":\"1.1\",\"releaseUrl\":\"http://127.0.0.1/r\",\"notes\":\"inline\"}");
        serve("changelog/1.1.md", "# 1.1\n* 统计页\n1. 检查更新\n");
        check();
        SolveListTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1\n\n- 统计页\n- 检查更新",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theSameVersionIsUpToDate() throws Exception {
        serve("update.json", "{\"versionCode\":1,\"versionName\":\"1.0\"}");
        check();
        SolveListTest.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMissingFileIsAnError() throws Exception {
        check();
        SolveListTest.waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
