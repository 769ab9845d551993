package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.RecordBackupFile;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CubeLiteActivityTest {
    private static final String RECORDS = "[{\"t\":12340,\"d\":1},{\"t\":9870,\"d\":2}]";
    private final ActivityController<CubeLiteActivity> controller = Robolectric.buildActivity(CubeLiteActivity.class).setup();
    private final CubeLiteActivity activity = controller.get();

    /** The WebView is built 120 ms after the window gains focus. */
    private WebView page() {
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        FrameLayout container = activity.findViewById(ResourceIds.web_container);
        return (WebView) container.getChildAt(0);
    }

    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) m.invoke(bridge, args);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String waitForBackup(RecordBackupFile file) throws InterruptedException {
        for (int i = 0; i < 200 && file.readRecords() == null; i++) Thread.sleep(10);
        return file.readRecords();
    }

    @Test
    public void pageLoadsAndReadyLeavesTheLoadingState() throws Exception {
        WebView web = page();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/cuber-lite.html", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.loading_view).getVisibility());
        call(shadow.getJavascriptInterface("dcNative"), "pageReady");
        assertEquals(View.GONE, activity.findViewById(ResourceIds.loading_view).getVisibility());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.cuber.records"));
        try (InputStream in = activity.getAssets().open("cuber-lite.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String call : new String[]{"pageReady()", "saveRecords(", "exportRecords(", "requestImport()",
                    "records:", "merge:", "restore:", "dump:"}) {
                assertTrue(call, html.contains(call));
            }
        }
    }

    @Test
    public void savedRecordsAreRestoredIntoAnEmptyPage() throws Exception {
        WebView web = page();
        ShadowWebView shadow = shadowOf(web);
        Object bridge = shadow.getJavascriptInterface("dcNative");
        call(bridge, "saveRecords", RECORDS);
        RecordBackupFile file = new RecordBackupFile(activity.getFilesDir());
        assertEquals(RECORDS, waitForBackup(file));

        call(bridge, "pageReady");
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        for (int i = 0; i < 200 && !String.valueOf(shadow.getLastEvaluatedJavascript()).contains("restore"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("window.cuber.restore(\"[{\\\"t\\\":12340"));
        assertFalse(RecordBackupFile.checkRecords(0, "[]"));
        assertFalse(RecordBackupFile.checkRecords(0, "[{\"t\":1]"));
        assertFalse(RecordBackupFile.checkRecords(2, RECORDS));
    }

    @Test
    public void exportWritesTheNamedDownloadAndImportIsChecked() throws Exception {
        Object bridge = shadowOf(page()).getJavascriptInterface("dcNative");
        call(bridge, "exportRecords", RECORDS);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().matches("已导出到 Download/NormeRo-BLE-cuber-records-\\d{8}-\\d{6}\\.json"));

        call(bridge, "requestImport");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri bad = Uri.parse("content://docs/bad.json");
        shadowOf(activity.getContentResolver()).registerInputStream(bad, new ByteArrayInputStream("{}".getBytes()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
        for (int i = 0; i < 200 && !"导入失败：文件不是有效的成绩记录".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("导入失败：文件不是有效的成绩记录", ShadowToast.getTextOfLatestToast());

        Uri good = Uri.parse("content://docs/good.json");
        shadowOf(activity.getContentResolver()).registerInputStream(good, new ByteArrayInputStream(RECORDS.getBytes()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(good));
        ShadowWebView shadow = shadowOf((WebView) ((FrameLayout) activity.findViewById(ResourceIds.web_container)).getChildAt(0));
        for (int i = 0; i < 200 && !String.valueOf(shadow.getLastEvaluatedJavascript()).contains("merge"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals("已导入 2 条记录", ShadowToast.getTextOfLatestToast());
    }
}
