/*
 * Starts a local HTTP server from UpdateServer over a temporary folder and points the About
 * screen's update_url preference at it, so the check reads the update.json and changelog files
 * that serve() writes. check() taps the About row whose description starts with the update label,
 * then waits for its progress dialog to close, and each test reads the dialog or toast that
 * follows. The server is started before and stopped after every test.
 */
package com.normero.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ResourceIds;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private AboutActivity about;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress() for the URL.
        server = UpdateServer.start(folder.getRoot(), 0);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // commit() writes synchronously, so the check sees the URL.
        about.getSharedPreferences("normero", 0).edit()
                .putString("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json").commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void serve(int versionCode) throws Exception {
        // Version code 2 is expected to count as newer and 1 as the same version.
        Files.write(folder.getRoot().toPath().resolve("update.json"), ("{\"versionCode\":" + versionCode
                + ",\"versionName\":\"1.1\",\"releaseUrl\":\"http://127.0.0.1/r\",\"notes\":\"inline\"}").getBytes("UTF-8"));
        new File(folder.getRoot(), "changelog").mkdir();
        // The notes come from changelog/1.1.md: the heading is dropped, and the bullet and
        // numbered lines both show as "- " items.
        Files.write(folder.getRoot().toPath().resolve("changelog/1.1.md"), "# 1.1\n* 新增更新检查\n1. 修复\n".getBytes("UTF-8"));
    }

    /** Taps 检查更新 in About and waits for the progress dialog to give way to the result. */
    private void check() throws InterruptedException {
        LinearLayout list = about.findViewById(ResourceIds.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // String.valueOf turns a missing description into "null", so startsWith never sees
            // null.
            if (String.valueOf(row.getContentDescription()).startsWith("检查更新")) row.performClick();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        // The check runs in the background, so the progress dialog is still showing right after
        // the tap.
        assertTrue(progress.isShowing());
        SolveListTest.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void aNewerVersionShowsTheDialogWithTheNotes() throws Exception {
        serve(2);
        check();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("新版本 1.1 可用\n\n- 新增更新检查\n- 修复", message.getText().toString());
    }

    @Test
    public void theSameVersionIsUpToDate() throws Exception {
        serve(1);
        check();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingFileIsAFailure() throws Exception {
        // Nothing is served, so update.json is missing and the check must fail.
        check();
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
    }
}
