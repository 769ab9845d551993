/*
 * Drives CubeLiteActivity under Robolectric by playing the page's side: page calls methods on the
 * dcNative bridge the activity registered, and answer completes the last evaluateJavascript call
 * with a chosen result. The tests cover the loading screen, the backup and restore of records
 * through a file, export to Downloads, import through the document picker, and rebuilding the
 * WebView after renderer crashes. Background work is awaited with SolveListTest.waitFor, and
 * main-thread delays are passed with idleFor.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import unnamed.RecordBackupFile;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CubeLiteTest {
    /**
     * A two-record array used as the page's saved records; the same text is expected back
     * unchanged.
     */
    private static final String RECORDS = "[{\"t\":11250,\"d\":1700000000000},{\"t\":9870,\"d\":1700000060000}]";
    private ActivityController<CubeLiteActivity> controller;
    private CubeLiteActivity activity;

    /** 窗口得到焦点 120 ms 后建 WebView 并加载页面。 */
    @Before
    public void open() {
        controller = Robolectric.buildActivity(CubeLiteActivity.class).setup();
        activity = controller.get();
        controller.windowFocusChanged(true);
        // 200 ms passes the 120 ms delay, so a WebView exists when each test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private WebView web() {
        FrameLayout container = activity.findViewById(ResourceIds.web_container);
        // null when the container is empty, as right after a crash before the rebuild.
        return container.getChildCount() > 0 ? (WebView) container.getChildAt(0) : null;
    }

    /** The page calling dcNative.method(args). */
    private void page(String method, String... args) throws Exception {
        Object bridge = shadowOf(web()).getJavascriptInterface("dcNative");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method used here takes only String parameters.
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Allows the call even if the bridge class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // Runs the main-thread work the bridge call posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page answering the script that the activity evaluated last. */
    private String answer(String value) {
        String js = shadowOf(web()).getLastEvaluatedJavascript();
        ValueCallback<String> callback = shadowOf(web()).getLastEvaluatedJavascriptCallback();
        // Only the most recent callback is reachable, so each answer must come right after the
        // script it answers.
        callback.onReceiveValue(value);
        return js;
    }

    private boolean loading() {
        return activity.findViewById(ResourceIds.loading_view).getVisibility() == View.VISIBLE;
    }

    private String status() {
        return ((TextView) activity.findViewById(ResourceIds.loading_text)).getText().toString();
    }

    @Test
    public void pageLoadsAndLeavesTheLoadingState() throws Exception {
        assertEquals("file:///android_asset/cuber-lite.html", shadowOf(web()).getLastLoadedUrl());
        assertTrue(loading());
        assertEquals("加载中…", status());
        page("pageReady");
        assertFalse(loading());
        // The asset must exist and be non-empty in the test build.
        assertTrue(activity.getAssets().open("cuber-lite.html").available() > 0);
    }

    @Test
    public void recordsAreBackedUpAndRestoredIntoAnEmptyPage() throws Exception {
        RecordBackupFile backup = new RecordBackupFile(activity.getFilesDir());
        page("saveRecords", RECORDS);
        // Saving is asynchronous, hence the wait for the file contents.
        SolveListTest.waitFor(() -> RECORDS.equals(backup.readRecords()));

        controller.pause();
        // Pausing asks the page for cuber.dump(); the result comes back as a JSON string literal,
        // so it is quoted.
        assertTrue(answer(JSONObject.quote("[{\"t\":5000,\"d\":1}]")).contains("cuber.dump()"));
        SolveListTest.waitFor(() -> "[{\"t\":5000,\"d\":1}]".equals(backup.readRecords()));
        // A later empty dump must not replace the saved records.
        answer("\"[]\"");
        assertEquals("[{\"t\":5000,\"d\":1}]", backup.readRecords());
        controller.resume();
        // the pause's 600 ms fallback no longer pauses the resumed page
        ReflectionHelpers.setField(shadowOf(web()), "onPauseCalled", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(shadowOf(web()).wasOnPauseCalled());

        page("pageReady");
        // An empty page, zero records after pageReady, is what makes the activity restore the
        // backup.
        assertTrue(answer("0").contains("cuber.records().length"));
        SolveListTest.waitFor(() -> String.valueOf(shadowOf(web()).getLastEvaluatedJavascript()).contains("cuber.restore("));
        assertTrue(shadowOf(web()).getLastEvaluatedJavascript().contains(JSONObject.quote("[{\"t\":5000,\"d\":1}]")));
        assertFalse(RecordBackupFile.checkRecords(1, "[{\"t\":5000,\"d\":1}]"));
        assertFalse(RecordBackupFile.checkRecords(0, "[{\"t\":50"));
    }

    @Test
    public void exportWritesTheRecordsToDownloads() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The shadow resolver's first insert into Downloads is expected at id 1, so the exported
        // bytes land in out.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), out);
        page("exportRecords", RECORDS);
        SolveListTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name.matches("NormeRo-BLE-cuber-records-\\d{8}-\\d{6}\\.json"));
        assertEquals("Download", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("已导出到 Download/" + name, ShadowToast.getTextOfLatestToast());
        assertEquals(RECORDS, out.toString("UTF-8"));

        // An empty record list ends in the failure toast.
        page("exportRecords", "[]");
        assertEquals("导出失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importMergesAGoodFileAndRefusesABadOne() throws Exception {
        page("requestImport");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertArrayEquals(new String[]{"application/json", "text/plain", "application/octet-stream"},
                pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        Uri good = Uri.parse("content://docs/good.json");
        shadowOf(activity.getContentResolver()).registerInputStream(good, new ByteArrayInputStream(RECORDS.getBytes(StandardCharsets.UTF_8)));
        // receiveResult hands the document back as if the user had picked it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(good));
        SolveListTest.waitFor(() -> String.valueOf(shadowOf(web()).getLastEvaluatedJavascript()).contains("cuber.merge("));
        // Answering the merge with 2 stands for the page reporting two merged records, which sets
        // the count in the toast.
        assertTrue(answer("2").contains(JSONObject.quote(RECORDS)));
        assertEquals("导入了 2 条成绩", ShadowToast.getTextOfLatestToast());

        Uri bad = Uri.parse("content://docs/bad.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(bad, new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
        // Text that is not a records array ends in the refusal toast instead of a merge.
        SolveListTest.waitFor(() -> "导入失败：文件不是成绩记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rendererCrashesRebuildTwiceThenWaitForRetry() throws Exception {
        // Each of the first two crashes is followed by a new WebView within 500 ms.
        for (int i = 0; i < 2; i++) {
            WebView crashed = web();
            // Returning true reports the crash as handled, which keeps the app process alive.
            assertTrue(shadowOf(crashed).getWebViewClient().onRenderProcessGone(crashed, null));
            assertNull(web());
            assertTrue(loading());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNotNull(web());
            assertNotSame(crashed, web());
        }
        WebView crashed = web();
        // The third crash gets no rebuild.
        shadowOf(crashed).getWebViewClient().onRenderProcessGone(crashed, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(web());
        assertEquals("页面加载失败", status());
        View retry = activity.findViewById(ResourceIds.retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry rebuilds at once, without waiting on the looper.
        retry.performClick();
        assertNotNull(web());
        assertEquals("加载中…", status());
    }
}
