/*
 * Hosts a bundled HTML page in a WebView and links it to native code through the JavaScript bridge
 * "dcNative", which the page uses to signal readiness, back up, export and import its records. The
 * WebView is built after the window first gains focus. Once the page reports it is ready, a native
 * backup is restored into it, but only if the page holds no records. On each pause the page's
 * records are dumped and backed up before the WebView is paused; an onResume in between cancels
 * that pause through a request counter. Renderer crashes tear down the WebView and rebuild it
 * while crashRetries allows, then fall back to an error view with a retry button.
 */
package com.normero.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.APP;
import com.normero.widget.CustomToolbar;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BaseActivity;
import unnamed.ExportUtils;
import unnamed.LayoutRes;
import unnamed.PluralRes;
import unnamed.RecordBackupFile;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.TwoStepCounter;

public class CubeLiteActivity extends BaseActivity
{
	private static final String PAGE_URL = "file:///android_asset/cuber-lite.html";
	/**
	 * Request code for the document picker opened by openImportPicker; onActivityResult ignores
	 * results carrying any other code.
	 */
	private static final int REQUEST_IMPORT = 18721;

	private final long startUptime = SystemClock.uptimeMillis();
	/**
	 * Shared by onRenderProcessGone, which advances it, and by the retry button and
	 * onPageFinished, which reset it. Together they bound how many times in a row a crashed
	 * renderer is rebuilt automatically.
	 */
	private final TwoStepCounter crashRetries = new TwoStepCounter();
	private ProgressBar progressBar;
	private View loadingView;
	private TextView statusText;
	private View retryView;
	private FrameLayout container;
	private WebView webView;
	/**
	 * Backup of the page's records in the app files directory; it is written and read only on
	 * worker threads.
	 */
	private RecordBackupFile recordStore;
	/**
	 * Set by the first attachWebView so repeated focus gains do not start another attach. Only
	 * RetryRunnable clears it.
	 */
	private boolean attaching;
	/**
	 * True once the current pause request has paused the WebView, so the dump callback and the
	 * timeout do not both pause it.
	 */
	private boolean paused;
	/**
	 * Token bumped by each onPause dump and each onResume; a pending pause acts only if the token
	 * still matches its own.
	 */
	private int pauseRequest;
	/**
	 * While true, progress and page-finished events leave the loading overlay alone, so the error
	 * text and retry button stay visible.
	 */
	private boolean errorShown;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		trackEvent("activity.create");
		setContentView(LayoutRes.activity_cube_lite);
		recordStore = new RecordBackupFile(getFilesDir());

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CustomToolbar toolbar = findViewById(ResourceIds.toolbar);
		toolbar.setTitle(StringRes.title_cube_lite);
		setSupportToolbar(toolbar);
		toolbar.setBackgroundColor(APP.getThemeColor());
		toolbar.setItemColor(APP.getItemColor());
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getBackDispatcher().onBackPressed();
			}
		});

		progressBar = findViewById(ResourceIds.progress_bar);
		loadingView = findViewById(ResourceIds.loading_view);
		statusText = findViewById(ResourceIds.loading_text);
		retryView = findViewById(ResourceIds.retry_button);
		container = findViewById(ResourceIds.web_container);
		retryView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With webView null (destroyed after the last allowed crash) the view is rebuilt;
				// otherwise the existing one reloads the page.
				showLoading();
				// Resetting gives automatic crash recovery a fresh budget after a manual retry.
				crashRetries.reset();
				if (webView == null)
				{
					createWebView(container);
				}
				else
				{
					webView.loadUrl(PAGE_URL);
				}
			}
		});
		showLoading();
		setRequestedOrientation(APP.orientations[APP.orientationIndex]);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			trackEvent("window.focus");
			// Attaching 120 ms after focus defers WebView construction until the window is shown.
			// Later focus gains reach attachWebView again but stop at its guard.
			container.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					attachWebView();
				}
			}, 120L);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
		// Invalidates any dump callback or timeout still pending from onPause. For example,
		// onPause takes request 5; onResume makes pauseRequest 6; the late callback compares 5
		// with 6 and does not pause the resumed WebView.
		pauseRequest++;
		if (webView != null)
		{
			webView.onResume();
			webView.resumeTimers();
		}
	}

	@Override
	protected void onPause()
	{
		// The dump has to be requested while the WebView is still running, so it is requested
		// before the superclass pause.
		dumpRecordsAndPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (webView != null)
		{
			webView.loadUrl("about:blank");
			webView.stopLoading();
			// The bridge and clients are detached before destroy so the page cannot call back into
			// a finishing activity.
			webView.removeJavascriptInterface("dcNative");
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			View parent = (View) webView.getParent();
			if (parent instanceof FrameLayout)
			{
				((FrameLayout) parent).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	private void attachWebView()
	{
		if (attaching || isFinishing() || isDestroyed())
		{
			return;
		}
		attaching = true;
		trackEvent("attach.begin");
		createWebView(container);
	}

	private void createWebView(FrameLayout layout)
	{
		// At most one WebView exists at a time: a live field makes every later call return at once
		// until destroyWebView clears it.
		if (webView != null || isFinishing() || isDestroyed())
		{
			return;
		}
		// Built on the application context, so the view holds no reference to this activity.
		WebView view = new WebView(getApplicationContext());
		trackEvent("webview.constructed");
		configureWebView(view);
		view.setWebChromeClient(new ProgressChromeClient());
		view.setWebViewClient(new PageClient(this, layout));
		layout.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The field is assigned before loadUrl, so pageReady's restore check, which reads webView,
		// finds it set.
		webView = view;
		view.addJavascriptInterface(new JsBridge(this), "dcNative");
		view.loadUrl(PAGE_URL);
		trackEvent("load.requested");
	}

	private void configureWebView(WebView view)
	{
		view.setBackgroundColor(APP.getThemeColor());
		view.setLongClickable(false);
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		view.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return true;
			}
		});
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(false);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setMediaPlaybackRequiresUserGesture(true);
	}

	/**
	 * Tears down a WebView, usually one whose renderer is gone, and clears the field only when it
	 * still points at that same view, so a newer WebView is not dropped.
	 */
	private void destroyWebView(WebView view)
	{
		if (view == null)
		{
			return;
		}
		// Any failure during teardown is swallowed so crash recovery can still go on to rebuild or
		// give up.
		try
		{
			view.setWebChromeClient(null);
			view.setWebViewClient(null);
			ViewParent parent = view.getParent();
			if (parent instanceof FrameLayout)
			{
				((FrameLayout) parent).removeView(view);
			}
			view.destroy();
		}
		catch (Throwable ignored)
		{
		}
		if (webView == view)
		{
			webView = null;
		}
	}

	/**
	 * Validates on the UI thread, writes on the worker thread "cuber-export", and returns to the
	 * UI thread for the toast with the saved path or a failure message.
	 */
	private void exportRecords(String records)
	{
		if (!ExportUtils.isValidRecordsJson(records))
		{
			showToast(getString(StringRes.export_failed));
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String path = writeExportFile(records);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showToast(path != null ? getString(StringRes.export_saved, path)
								: getString(StringRes.export_failed));
					}
				});
			}
		}, "cuber-export").start();
	}

	/**
	 * Returns a path to show the user, or null on any failure. From API 29 the file goes into the
	 * shared Downloads collection through MediaStore and the result is relative,
	 * DIRECTORY_DOWNLOADS + "/" + name. Before that it is written to the app-specific external
	 * files directory and the absolute path is returned.
	 */
	private String writeExportFile(String records)
	{
		byte[] data = records.getBytes(StandardCharsets.UTF_8);
		String name = ExportUtils.buildExportFileName(System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= 29)
		{
			ContentValues cv = new ContentValues();
			cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			cv.put(MediaStore.MediaColumns.MIME_TYPE, "application/json");
			cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
			Uri uri = null;
			try
			{
				uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
				if (uri == null)
				{
					return null;
				}
				OutputStream out = getContentResolver().openOutputStream(uri);
				if (out == null)
				{
					return null;
				}
				try
				{
					out.write(data);
					out.flush();
				}
				finally
				{
					out.close();
				}
				return Environment.DIRECTORY_DOWNLOADS + "/" + name;
			}
			catch (Exception e)
			{
				// Removes the MediaStore entry created by insert so a failed write leaves no empty
				// download behind.
				if (uri != null)
				{
					try
					{
						getContentResolver().delete(uri, null, null);
					}
					catch (Exception ignored)
					{
					}
				}
				return null;
			}
		}
		File dir = getExternalFilesDir(null);
		if (dir == null)
		{
			return null;
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return file.getAbsolutePath();
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			closeQuietly(out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMPORT || resultCode != RESULT_OK || data == null)
		{
			return;
		}
		final Uri uri = data.getData();
		if (uri == null)
		{
			return;
		}
		// The file is read on a worker thread. Validation and the merge run back on the UI thread
		// because WebView calls have to be made on the thread that created the view.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String records = readUriText(uri);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (records == null || !ExportUtils.isValidRecordsJson(records))
						{
							showToast(getString(StringRes.import_failed));
							return;
						}
						mergeRecords(records);
					}
				});
			}
		}, "cuber-import").start();
	}

	private void openImportPicker()
	{
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The wildcard type is narrowed by the MIME types listed in EXTRA_MIME_TYPES. The catch
		// below turns a missing picker app into a failure toast.
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, ExportUtils.exportMimeTypes());
		try
		{
			startActivityForResult(intent, REQUEST_IMPORT);
		}
		catch (Exception e)
		{
			showToast(getString(StringRes.import_failed));
		}
	}

	/**
	 * Asks the page for its record count: -1 when window.cuber.records is absent. Only an exact 0
	 * leads to a restore, so a page without that API, or one already holding records, is never
	 * overwritten.
	 */
	private void checkRecordsAndRestore()
	{
		if (webView == null || recordStore == null)
		{
			return;
		}
		webView.evaluateJavascript(
				"(window.cuber&&window.cuber.records)?window.cuber.records().length:-1",
				new ValueCallback<String>()
				{
					@Override
					public void onReceiveValue(String value)
					{
						int count;
						try
						{
							// The result arrives as JSON text such as 0 or "0"; unquote strips the
							// quotes and the double is truncated to an int. Unparsable text aborts
							// the restore.
							count = (int) Double.parseDouble(unquote(value));
						}
						catch (Exception e)
						{
							return;
						}
						if (count != 0)
						{
							// Already has records; never overwrite.
							return;
						}
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								String records = recordStore.readRecords();
								// The backup is read off the UI thread, and the restore goes ahead
								// only if RecordBackupFile.checkRecords accepts it.
								if (!RecordBackupFile.checkRecords(0, records))
								{
									return;
								}
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										// The WebView may have been destroyed while the backup was
										// being read.
										if (webView == null)
										{
											return;
										}
										// JSONObject.quote turns the backup into a JavaScript
										// string literal, for example [1] into "[1]", so the page
										// receives it as text and not as code.
										webView.evaluateJavascript(
												"(window.cuber&&window.cuber.restore)?window.cuber.restore(" + JSONObject.quote(records) + "):-1",
												null);
										trackEvent("records.restored");
									}
								});
							}
						}, "cuber-restore").start();
					}
				});
	}

	private void mergeRecords(String records)
	{
		if (webView == null)
		{
			return;
		}
		String arg = JSONObject.quote(records);
		// The page's merge result selects the toast. Missing API (-1) or unparsable text (r stays
		// -1) means failure, 0 means nothing new, and for example "3" shows the plural message
		// with 3.
		webView.evaluateJavascript(
				"(window.cuber&&window.cuber.merge)?window.cuber.merge(" + arg + "):-1",
				new ValueCallback<String>()
				{
					@Override
					public void onReceiveValue(String value)
					{
						int r = -1;
						try
						{
							r = (int) Double.parseDouble(unquote(value));
						}
						catch (Exception ignored)
						{
						}
						if (r < 0)
						{
							showToast(getString(StringRes.import_failed));
						}
						else if (r == 0)
						{
							showToast(getString(StringRes.import_none));
						}
						else
						{
							showToast(getResources().getQuantityString(PluralRes.records_imported, r, r));
						}
						trackEvent("records.imported");
					}
				});
	}

	private void dumpRecordsAndPause()
	{
		final WebView view = webView;
		if (view == null)
		{
			return;
		}
		// paused is cleared before the dump so that whichever of the dump callback or the 600 ms
		// timeout runs first pauses the WebView, and the other sees paused set and does nothing.
		// Neither pauses once onResume has moved pauseRequest on.
		paused = false;
		// This call's token. The counter is bumped before the dump so that the request lives on in
		// both closures.
		final int request = ++pauseRequest;
		view.evaluateJavascript("(window.cuber&&window.cuber.dump)?window.cuber.dump():''",
				new ValueCallback<String>()
				{
					@Override
					public void onReceiveValue(String value)
					{
						backupAndPause(view, value, request);
					}
				});
		// Pause anyway if the dump result has not arrived in time.
		view.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!paused && request == pauseRequest)
				{
					pauseWebView(view);
				}
			}
		}, 600L);
	}

	private void backupAndPause(WebView view, String value, int request)
	{
		// Dump results that are blank or just [] are not backed up, so an empty page never
		// overwrites an existing backup. For example, a result of "\"\"" unquotes to an empty
		// string and is skipped.
		String records = unquote(value);
		if (records != null && !records.trim().isEmpty() && !"[]".equals(records.trim()))
		{
			backupRecords(records);
		}
		// Pauses only if neither the timeout nor another path has paused yet and no onResume or
		// newer pause has superseded this request.
		if (!paused && request == pauseRequest)
		{
			pauseWebView(view);
		}
	}

	private void pauseWebView(WebView view)
	{
		paused = true;
		view.onPause();
		// WebView.pauseTimers is process-wide, so it halts timers for all WebViews, not only this
		// one.
		view.pauseTimers();
	}

	/**
	 * Each call starts its own worker thread. saveRecords reaches this from the bridge thread, not
	 * the UI thread.
	 */
	private void backupRecords(final String records)
	{
		if (recordStore == null)
		{
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				recordStore.writeRecords(records);
			}
		}, "cuber-backup").start();
	}

	private void trackEvent(String event)
	{
	}

	private void showToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void showLoading()
	{
		// Cleared so that progress updates and page-finished events may hide the overlay again on
		// the new load.
		errorShown = false;
		if (loadingView != null)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		if (statusText != null)
		{
			statusText.setText(StringRes.loading);
		}
		if (retryView != null)
		{
			retryView.setVisibility(View.GONE);
		}
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
			progressBar.setProgress(0);
		}
	}

	private void showError()
	{
		// Shown at most once per load; a later showLoading re-arms it.
		if (errorShown || isFinishing() || isDestroyed())
		{
			return;
		}
		errorShown = true;
		if (loadingView != null)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		if (statusText != null)
		{
			statusText.setText(StringRes.load_failed);
		}
		if (retryView != null)
		{
			retryView.setVisibility(View.VISIBLE);
		}
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	private void giveUp()
	{
		// Like showError but without its guard, so it also applies when an error is already shown.
		errorShown = true;
		if (loadingView != null)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		if (statusText != null)
		{
			statusText.setText(StringRes.load_failed);
		}
		if (retryView != null)
		{
			retryView.setVisibility(View.VISIBLE);
		}
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
		trackEvent("render.giveup");
	}

	private void hideLoading()
	{
		if (isFinishing() || isDestroyed())
		{
			return;
		}
		if (loadingView != null)
		{
			loadingView.setVisibility(View.GONE);
		}
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns an evaluateJavascript result into plain text. A quoted JSON string is decoded by
	 * JSONTokener, so escapes such as \n become real characters; anything else, like 3, is
	 * returned trimmed, and a malformed string gives null.
	 */
	private static String unquote(String value)
	{
		if (value == null)
		{
			return null;
		}
		String trimmed = value.trim();
		if (trimmed.length() >= 2
				&& trimmed.charAt(0) == '"'
				&& trimmed.charAt(trimmed.length() - 1) == '"')
		{
			try
			{
				return String.valueOf(new JSONTokener(trimmed).nextValue());
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return trimmed;
	}

	private String readUriText(Uri uri)
	{
		InputStream in = null;
		try
		{
			in = getContentResolver().openInputStream(uri);
			return in == null ? null : readStreamText(in);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			closeQuietly(in);
		}
	}

	/**
	 * Reads at most about 4 MiB (4,194,304 bytes). Once the buffered total passes that, null is
	 * returned and the import fails as invalid.
	 */
	private String readStreamText(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, read);
			if (out.size() > 4 * 1024 * 1024)
			{
				return null;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void closeQuietly(Closeable c)
	{
		if (c == null)
		{
			return;
		}
		try
		{
			c.close();
		}
		catch (Exception ignored)
		{
		}
	}

	private class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (newProgress >= 100)
			{
				trackEvent("progress.100");
			}
			// The error overlay takes priority: progress is ignored while errorShown is set.
			// Reaching 100 hides the overlay and anything lower shows and updates the bar.
			if (progressBar != null && !errorShown)
			{
				if (newProgress >= 100)
				{
					hideLoading();
				}
				else
				{
					if (progressBar.getVisibility() != View.VISIBLE)
					{
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage message)
		{
			// Returning true marks console messages as handled, so the default console logging
			// does not run.
			return true;
		}
	}

	/**
	 * Object exposed to the page as "dcNative". Its methods run on a WebView background thread, so
	 * UI work is posted with runOnUiThread. The weak reference does not keep a closed activity
	 * alive.
	 */
	private static class JsBridge
	{
		private final WeakReference<CubeLiteActivity> activityRef;

		private JsBridge(CubeLiteActivity activity)
		{
			this.activityRef = new WeakReference<CubeLiteActivity>(activity);
		}

		private CubeLiteActivity getActivity()
		{
			return activityRef.get();
		}

		@JavascriptInterface
		public void pageReady()
		{
			final CubeLiteActivity activity = getActivity();
			if (activity == null)
			{
				return;
			}
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.trackEvent("page.ready");
					activity.hideLoading();
					activity.checkRecordsAndRestore();
				}
			});
		}

		@JavascriptInterface
		public void saveRecords(String records)
		{
			CubeLiteActivity activity = getActivity();
			if (activity != null)
			{
				activity.backupRecords(records);
			}
		}

		@JavascriptInterface
		public void exportRecords(final String records)
		{
			final CubeLiteActivity activity = getActivity();
			if (activity == null)
			{
				return;
			}
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.exportRecords(records);
				}
			});
		}

		@JavascriptInterface
		public void requestImport()
		{
			final CubeLiteActivity activity = getActivity();
			if (activity == null)
			{
				return;
			}
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.openImportPicker();
				}
			});
		}
	}

	private class PageClient extends WebViewClient
	{
		private final CubeLiteActivity activity;
		private final FrameLayout layout;

		private PageClient(CubeLiteActivity activity, FrameLayout layout)
		{
			this.activity = activity;
			this.layout = layout;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			trackEvent("page.finished");
			// Only a completed load of the bundled page resets the crash counter, so a page that
			// crashes before finishing keeps using up the retry budget.
			if (PAGE_URL.equals(url))
			{
				crashRetries.reset();
			}
			if (PAGE_URL.equals(url) && !errorShown)
			{
				hideLoading();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			// Failures of subresources such as images are ignored; only main-frame errors show the
			// retry view.
			if (request != null && request.isForMainFrame())
			{
				showError();
			}
			super.onReceivedError(view, request, error);
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			{
				return false;
			}
			CubeLiteActivity.this.trackEvent("render.gone");
			CubeLiteActivity.this.destroyWebView(view);
			// crashRetries bounds renderer-crash recovery: while advance() returns true the WebView is
			// rebuilt after 400 ms, otherwise the error view is shown and the user must tap retry,
			// which resets the counter.
			if (crashRetries.advance())
			{
				showLoading();
				layout.postDelayed(new RetryRunnable(this), 400L);
			}
			else
			{
				giveUp();
			}
			// Returning true tells WebView that the crash was handled, so the app process is not
			// killed along with the renderer.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// The older error callback gives no request, so it matches the failing URL against the
			// page address.
			if (PAGE_URL.equals(failingUrl))
			{
				showError();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Static, with a PageClient reference, to rebuild the WebView after a renderer crash. It
	 * clears attaching so a later focus gain can attach again, and createWebView still refuses if
	 * a view already exists.
	 */
	private static class RetryRunnable implements Runnable
	{
		private final PageClient client;

		private RetryRunnable(PageClient client)
		{
			this.client = client;
		}

		public void run()
		{
			if (client.activity.isFinishing() || client.activity.isDestroyed())
			{
				return;
			}
			client.activity.attaching = false;
			client.activity.createWebView(client.layout);
		}
	}
}
