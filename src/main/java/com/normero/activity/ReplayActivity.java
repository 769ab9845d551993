/*
 * Replays a recorded solve on a 3D cube. onCreate wires the views and listeners and leaves the
 * controls disabled. A single-thread loader then parses the scramble, move history and review
 * spans off the UI thread and hands them to loadReplayData on the UI thread. The seek bar, segment
 * clicks and the playback ticker all move index; seekToIndex or the ticker redraws the cube and
 * calls updateInfoText. updateInfoText ends by calling fetchOptimalHint, which fills the
 * optimalSteps cache either directly or through OptimalHintTask on solverExecutor. lastHintIndex
 * stops a refresh from requesting the same step twice.
 */
package com.normero.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.normero.APP;
import com.normero.view.ReplaySegmentsView;
import com.normero.view.SmartCube3DView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppExecutor;
import unnamed.AttrIds;
import unnamed.BaseActivity;
import unnamed.ColorResolver;
import unnamed.CubeUtils;
import unnamed.CubeUtils.Placement;
import unnamed.DisplayUtils;
import unnamed.FormulaData;
import unnamed.FormulaIndex;
import unnamed.LayoutIds;
import unnamed.MoveAnalysis;
import unnamed.MoveAnalysis.MoveSegment;
import unnamed.ReplayTimeline;
import unnamed.ReplayTimeline.TimelineEntry;
import unnamed.ResourceIds;
import unnamed.ReviewSpanUtils;
import unnamed.ReviewSpanUtils.ReviewSpan;
import unnamed.SolverClient;

/**
 * Replay screen: steps a 3D cube through a recorded solve. states[i] is the cube state after i
 * turns (states[0] is the scrambled state), and timeline[i] holds the time and face of the turn
 * that leads to it, so states.length is expected to exceed timeline.size() by one.
 */
public class ReplayActivity extends BaseActivity {

	/**
	 * Turn suffix, picked by face % 3 in updateInfoText, while MV_F gives the face letter by face
	 * / 3. For example, face 7 gives 'F' (7 / 3 = 2) plus "2" (7 % 3 = 1), so it shows "F2".
	 */
	public static final String[] MV_S = {"", "2", "'"};
	private static final String MV_F = "URFDLB";

	public MoveAnalysis moveAnalysis;
	public TextView algorithmText;
	public HorizontalScrollView algorithmScroll;
	public String[] states;
	public List<TimelineEntry> timeline;
	/**
	 * Current position in states, kept between 0 and states.length - 1 by seekToIndex and the seek
	 * listener; states[index] is what the cube shows.
	 */
	public int index;
	public boolean playing;

	public TextView tvMove, tvProgress, tvTps, tvOptimal;
	public SmartCube3DView cubeView;
	public SeekBar seekBar;
	public Button btnPlay, btnHalf, btnOne, btnDouble;
	public TextView tvStatus;
	public ReplaySegmentsView segmentsView;
	/**
	 * Segment boundaries passed in the intent, either of which may be null; updateInfoText uses
	 * segMs when it is non-empty and otherwise falls back to segSteps.
	 */
	public int[] segSteps;
	public long[] segMs;
	public List<ReviewSpan> reviewList;
	/**
	 * One placement per position, read by updateReviewOverlay with the current index.
	 */
	public Placement[] reviewSpans;
	public Button btnHlToggle;
	public Button btnHlMode;
	public boolean highlightEnabled = true;
	/**
	 * Either 1 or 2, whatever was stored; it is passed to the cube view as 0 while
	 * highlightEnabled is false.
	 */
	public int highlightMode = 1;
	public ExecutorService loaderService;
	public boolean isDarkTheme;
	/**
	 * Runs hint solves one at a time in the order they are submitted, so stale requests queue
	 * behind each other rather than running in parallel.
	 */
	public final ExecutorService solverExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Per-state cache of optimal move counts: -2 means not computed yet, -1 means the solve failed
	 * or returned nothing, and any other value is the move count. Both the main thread and the
	 * solver thread use it.
	 */
	public int[] optimalSteps;
	/**
	 * Step for which a hint was last requested or applied, or -1 for none; updateInfoText clears
	 * the hint text whenever this differs from index.
	 */
	public int lastHintIndex = -1;
	public int totalMoves;
	public boolean optimalAhead;
	public String optimalHintText = "";
	public float playbackSpeed = 1f;
	public final Handler handler = AppExecutor.getMainHandler();
	/**
	 * Each tick animates one turn from states[index] to states[index + 1], advances index,
	 * refreshes the seek bar and the text, and then reposts itself. It ends once index reaches
	 * totalMoves.
	 */
	public final Runnable playbackTicker = new Runnable() {
		@Override
		public void run() {
			if (!playing) return;
			if (index >= totalMoves) {
				stopPlayback();
				return;
			}
			// 目标步 = 当前下标 + 1
			int targetIdx = Math.min(index + 1, timeline.size() - 1);
			long realDelta = timeline.get(targetIdx).timeMs
					- timeline.get(index).timeMs;
			// The animation length is the recorded gap scaled by speed and held between 40 and 400
			// ms. For example, 1200 ms at 2x gives 600, capped to 400, and 50 ms at 2x gives 25,
			// raised to 40.
			long playDelta = Math.max(40L, (long) (realDelta / playbackSpeed));
			playDelta = Math.min(playDelta, 400L); // 上限封顶
			cubeView.animateMove(states[index], states[index + 1],
					timeline.get(index).face, playDelta);
			index++;
			updateReviewOverlay(index);
			seekBar.setProgress(index);
			updateInfoText();
			// The delay before the next tick has only a 30 ms floor and no cap, so a recorded 3000
			// ms pause at 1x still waits 3000 ms even though the animation lasts only 400.
			long nextDelay = Math.max(30L, (long) (realDelta / playbackSpeed));
			handler.postDelayed(this, nextDelay);
		}
	};

	/**
	 * The ticker reads playbackSpeed on every tick, so a new speed takes effect from the next turn
	 * without restarting playback.
	 */
	public final void setPlaybackSpeedValue(float speed) {
		playbackSpeed = speed;
		updateSpeedButtons();
	}

	/**
	 * Renders the root view into a PNG in the cache directory and offers it through a share
	 * chooser; any failure along the way is reported in a toast.
	 */
	public final void shareReplayImage() {
		try {
			View root = findViewById(ResourceIds.replay_root);
			if (root == null) return;
			// Each dimension is at least 1 because Bitmap.createBitmap throws for a zero width or
			// height, which a view that has not been laid out yet would report.
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()),
					Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File dir = new File(getCacheDir(), "replay");
			if (!dir.exists()) dir.mkdirs();
			File png = new File(dir, "replay_"
					+ System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(png);
			bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			// The authority must match a FileProvider declared for the app, and the file must sit
			// under a path that provider exposes.
			Uri uri = FileProvider.getUriForFile(this,
					getPackageName() + ".replayshare", png);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			// Lets the receiving app read the content URI without holding a storage permission.
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(share, "分享复盘"));
		} catch (Throwable th) {
			Toast.makeText(this, "分享失败：" + th, Toast.LENGTH_SHORT).show();
		}
	}

	public final void solveOptimal() {
		// Does nothing until the loader has delivered states.
		if (states == null || states.length == 0) return;
		// Solves from states[0], the scrambled state, so the dialog shows the optimal solution for
		// the whole solve, not for the current position.
		final String scramble = states[0];
		AppExecutor.runBackground(new SolverTask(this, scramble));
	}

	/**
	 * Returns the cached count for idx, or solves states[idx] and stores the result. It returns -1
	 * when idx is out of range or before data loads. The lock is held only around the read and the
	 * write, not during the solve, so the main thread's reads of the array are not held up by a
	 * running solve.
	 */
	public final int lookupOptimalSteps(int idx) {
		if (optimalSteps == null || states == null
				|| idx < 0 || idx >= optimalSteps.length) return -1;
		synchronized (optimalSteps) {
			if (optimalSteps[idx] != -2) return optimalSteps[idx];
		}
		int v = countSolutionMoves(states[idx]);
		synchronized (optimalSteps) {
			optimalSteps[idx] = v;
		}
		return v;
	}

	/**
	 * Counts the whitespace-separated tokens of the solver's answer; for example, "R U R' U'"
	 * gives 4. A null answer or any exception gives -1, and a blank answer gives 0.
	 */
	public final int countSolutionMoves(String scramble) {
		try {
			SolverClient client = new SolverClient();
			String sol = client.solve(scramble, 21, 2000L, 0L, 0);
			if (sol == null) return -1;
			String trimmed = sol.trim();
			if (trimmed.isEmpty()) return 0;
			return trimmed.split("\\s+").length;
		} catch (Throwable th) {
			return -1;
		}
	}

	public final void startPlayback() {
		playing = true;
		btnPlay.setText("暂停");
		// Removing the pending tick before posting keeps repeated calls from ever running two
		// tickers at once.
		handler.removeCallbacks(playbackTicker);
		handler.post(playbackTicker);
	}

	public final void stopPlayback() {
		// Clearing playing also makes a tick that has already been dispatched return without
		// moving.
		playing = false;
		btnPlay.setText("播放");
		handler.removeCallbacks(playbackTicker);
	}

	public final void updateHighlightButtons() {
		if (btnHlToggle != null)
			btnHlToggle.setText(highlightEnabled ? "高亮：开" : "高亮：关");
		if (btnHlMode != null) {
			btnHlMode.setText(highlightMode == 2 ?
					"淡化：隐藏" : "淡化：半透");
			// The mode button is disabled and dimmed to half alpha while highlighting is off,
			// since the mode has no effect then.
			btnHlMode.setEnabled(highlightEnabled);
			btnHlMode.setAlpha(highlightEnabled ? 1.0f : 0.5f);
		}
	}

	/**
	 * Appends the review line for the first review span whose inclusive range start..end contains
	 * index. For example, with spans [3,7] and [10,12], index 7 picks the first span at position 0
	 * of 2. Nothing is appended when no span matches or the formatted line is empty.
	 */
	public final void appendOptimalHint(StringBuilder sb) {
		if (reviewList == null || reviewList.isEmpty()) return;
		ReviewSpan cur = null;
		int idx = -1;
		for (int i = 0; i < reviewList.size(); i++) {
			ReviewSpan rs = reviewList.get(i);
			if (index >= rs.start && index <= rs.end) {
				cur = rs;
				idx = i;
				break;
			}
		}
		if (cur == null) return;
		String line = ReviewSpanUtils.formatReviewLine(cur, idx, reviewList.size(), index);
		if (line.length() > 0) sb.append('\n').append(line);
	}

	public final void appendStageInfo(StringBuilder sb) {
		if (moveAnalysis == null) return;
		// The stage text is shown only when there is a nonzero S2 count.
		if (moveAnalysis.getS2Count() == 0) return;
		sb.append("   ·   S2 ").append(moveAnalysis.getS2Count()).append(" 步");
		if (moveAnalysis.isTruncated())
			sb.append(" · 轨迹过长已截断");
	}

	/**
	 * A negative count (-1 for failure, -2 for not computed) gives empty text. syncHintState then
	 * marks this step as hinted, so the refresh keeps the text instead of clearing it.
	 */
	public final void setOptimalHint(int opt, int prevOpt) {
		if (opt >= 0) {
			optimalHintText = "最优 " + opt + " 步";
		} else {
			optimalHintText = "";
		}
		optimalAhead = ReplayTimeline.isOptimalAhead(prevOpt, opt);
		syncHintState();
	}

	/**
	 * In dark theme both text colors come from theme attributes; otherwise both use the app's
	 * single text color.
	 */
	public final int getSecondaryTextColor() {
		return isDarkTheme
				? ColorResolver.resolveColor(this, AttrIds.textColorSecondary)
				: APP.getTextColor();
	}

	public final int getPrimaryTextColor() {
		return isDarkTheme
				? ColorResolver.resolveColor(this, AttrIds.textColorPrimary)
				: APP.getTextColor();
	}

	public final void applyThemeColors() {
		// Light theme keeps the colors from the layout.
		if (!isDarkTheme) return;
		int primary = getPrimaryTextColor();
		int secondary = getSecondaryTextColor();
		int accent = ColorResolver.resolveColor(this, AttrIds.colorAccent);
		if (tvMove != null) tvMove.setTextColor(primary);
		if (tvProgress != null) tvProgress.setTextColor(primary);
		if (tvTps != null) tvTps.setTextColor(secondary);
		if (tvOptimal != null) tvOptimal.setTextColor(accent);
		TextView tvCaption = (TextView) findViewById(ResourceIds.tv_caption);
		if (tvCaption != null) tvCaption.setTextColor(secondary);
		int[] labels = {
				ResourceIds.tv_play, ResourceIds.btn_hl_half, ResourceIds.btn_hl_one,
				ResourceIds.btn_hl_double, ResourceIds.btn_replay_share,
				ResourceIds.btn_replay_solve, ResourceIds.btn_hl_toggle,
				ResourceIds.btn_hl_mode
		};
		for (int id : labels) {
			TextView v = (TextView) findViewById(id);
			if (v != null) v.setTextColor(primary);
		}
	}

	public final void updateReviewOverlay(int pos) {
		if (cubeView == null) return;
		// The overlay is cleared when highlighting is off, when the spans are not loaded yet, or
		// when pos falls outside them.
		if (highlightEnabled && reviewSpans != null
				&& pos >= 0 && pos < reviewSpans.length) {
			cubeView.setReviewOverlay(reviewSpans[pos]);
		} else {
			cubeView.setReviewOverlay(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drawing edge to edge is why the insets listener pads the root by the system bars and the
		// display cutout.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		setContentView(LayoutIds.activity_replay);
		View root = findViewById(ResourceIds.replay_root);
		if (root != null) {
			ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
				@Override
				public WindowInsetsCompat onApplyWindowInsets(View v,
						WindowInsetsCompat insets) {
					Insets bars = insets
							.getInsets(WindowInsetsCompat.Type.systemBars()
									| WindowInsetsCompat.Type.displayCutout());
					v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
					return insets;
				}
			});
			// Triggers the first dispatch so the padding applies before any later inset change.
			root.requestApplyInsets();
		}

		Intent it = getIntent();
		String time = it.getStringExtra("time");
		String date = it.getStringExtra("date");
		String scramble = it.getStringExtra("scramble");
		String hist = it.getStringExtra("moveHistory");

		isDarkTheme = DisplayUtils.isNightMode(this);
		root.setBackgroundColor(isDarkTheme
				? ColorResolver.background(this)
				: APP.getBackgroundColor());

		TextView tvTitle = (TextView) findViewById(ResourceIds.tv_title);
		tvTitle.setTextColor(getPrimaryTextColor());
		// The title reads as the time, then "  ·  " and the date when a date is present; a missing
		// time becomes empty.
		String dateStr = (date != null && date.length() != 0)
				? String.format(Locale.US, "  ·  %s", date) : "";
		String timeStr = time != null ? time : "";
		tvTitle.setText(String.format(Locale.US, "%1$s%2$s", timeStr, dateStr));

		// cube view
		cubeView = (SmartCube3DView) findViewById(ResourceIds.cube_view);
		cubeView.setFullRotationEnabled(true);

		View bottomBar = findViewById(ResourceIds.bottom_bar);
		if (bottomBar != null && isDarkTheme)
			DisplayUtils.applyInsetsPadding(this, bottomBar);

		seekBar = (SeekBar) findViewById(ResourceIds.seek_bar);
		btnPlay = (Button) findViewById(ResourceIds.tv_play);
		btnHalf = (Button) findViewById(ResourceIds.btn_hl_half);
		btnOne = (Button) findViewById(ResourceIds.btn_hl_one);
		btnDouble = (Button) findViewById(ResourceIds.btn_hl_double);
		tvStatus = (TextView) findViewById(ResourceIds.tv_status);
		tvMove = (TextView) findViewById(ResourceIds.tv_move);
		algorithmText = (TextView) findViewById(ResourceIds.algorithm_text);
		algorithmScroll = (HorizontalScrollView) findViewById(ResourceIds.algorithm_scroll);
		if (algorithmText != null)
			algorithmText.setTextColor(getPrimaryTextColor());
		tvProgress = (TextView) findViewById(ResourceIds.tv_progress);
		tvTps = (TextView) findViewById(ResourceIds.tv_tps);
		tvOptimal = (TextView) findViewById(ResourceIds.tv_optimal);
		applyThemeColors();

		// 高亮按钮接线（持久化开关与模式）
		SharedPreferences sp = getSharedPreferences("normero", MODE_PRIVATE);
		highlightEnabled = sp.getBoolean("replay_hl_enabled", true);
		// Any stored value other than 2 is read as mode 1.
		highlightMode = sp.getInt("replay_hl_mode", 1) == 2 ? 2 : 1;
		btnHlToggle = (Button) findViewById(ResourceIds.btn_hl_toggle);
		btnHlMode = (Button) findViewById(ResourceIds.btn_hl_mode);
		// Each toggle is saved immediately and the cube redrawn, so the choice persists across
		// replays.
		if (btnHlToggle != null) btnHlToggle.setOnClickListener(v -> {
			highlightEnabled = !highlightEnabled;
			getSharedPreferences("normero", MODE_PRIVATE).edit()
					.putBoolean("replay_hl_enabled", highlightEnabled).apply();
			updateHighlightButtons();
			refreshCubeView();
		});
		if (btnHlMode != null) btnHlMode.setOnClickListener(v -> {
			highlightMode = highlightMode == 1 ? 2 : 1;
			getSharedPreferences("normero", MODE_PRIVATE).edit()
					.putInt("replay_hl_mode", highlightMode).apply();
			updateHighlightButtons();
			refreshCubeView();
		});
		updateHighlightButtons();

		segmentsView = (ReplaySegmentsView) findViewById(ResourceIds.replay_segments);
		Button btnAlg = (Button) findViewById(ResourceIds.btn_replay_solve);
		if (btnAlg != null) btnAlg.setOnClickListener(v -> solveOptimal());
		Button btnShare = (Button) findViewById(ResourceIds.btn_replay_share);
		if (btnShare != null) btnShare.setOnClickListener(v -> shareReplayImage());
		// 段条点击：按时长比例跳转到该时刻已做完的步数（timeline[k] 是第 k+1 步）
		segmentsView.setOnSegmentClick((segIdx, frac) -> {
			if (seekBar == null || timeline == null || totalMoves <= 0) return;
			// Maps the tap fraction to the number of turns already made by that moment. For
			// example, with a total of 10000 ms and frac 0.5, targetMs is 5000, and entry times
			// 1000, 3000, 5000, 7000 give pos 3.
			long totalMs = ReplayTimeline.totalDuration(timeline);
			long targetMs = (long) (frac * totalMs);
			int pos = 0;
			while (pos < totalMoves && timeline.get(pos).timeMs <= targetMs) pos++;
			seekToIndex(pos);
		});
		// Either array may be absent from the intent; updateInfoText checks for that before using
		// them.
		segSteps = it.getIntArrayExtra("segSteps");
		segMs = it.getLongArrayExtra("segMs");

		tvStatus.setTextColor(getSecondaryTextColor());
		// Controls stay disabled until the background parse finishes, because states is still null
		// until then.
		seekBar.setEnabled(false);
		btnPlay.setEnabled(false);
		btnHalf.setEnabled(false);
		btnOne.setEnabled(false);
		btnDouble.setEnabled(false);
		tvStatus.setText("正在加载...");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only drags by the user act here. seekToIndex itself calls setProgress, which
					// fires this listener with fromUser false and would otherwise re-enter it.
					if (fromUser && states != null) {
						stopPlayback();
						index = Math.max(0, Math.min(progress, states.length - 1));
						seekToIndex(index);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if (cubeView != null) cubeView.setReviewTickerPaused(true);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (cubeView != null) cubeView.setReviewTickerPaused(false);
				}
			});

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (states == null) return;
				if (playing) {
					stopPlayback();
				} else {
					// At the end of the replay, pressing play restarts from the scrambled state
					// rather than doing nothing.
					if (index >= totalMoves) {
						index = 0;
					}
					startPlayback();
				}
			}
		});

		btnHalf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlaybackSpeedValue(0.5f);
			}
		});

		btnOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlaybackSpeedValue(1.0f);
			}
		});
		btnDouble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlaybackSpeedValue(2.0f);
			}
		});
		// Marks the 1x button as selected to match the default speed.
		updateSpeedButtons();
		// The parsed results are handed over through runOnUiThread, so every replay field is
		// assigned on the UI thread.
		loaderService = Executors.newSingleThreadExecutor();
		loaderService.execute(new Runnable() {
			@Override
			public void run() {
				final int[] scrambleFaces = ReplayTimeline.parseScramble(scramble);
				final List<TimelineEntry> entries = ReplayTimeline.parseTimeline(hist);
				final String[] parsedStates = ReplayTimeline.buildMoves(entries, scrambleFaces);
				List<ReviewSpan> loadedReview = Collections.emptyList();
				try {
					loadedReview = ReviewSpanUtils.buildReviewSpans(parsedStates, FormulaIndex.indexFormulas(FormulaData.loadAllFormulas()));
				} catch (Throwable ex) {
					// 复习加载失败不影响回放
				}
				final List<ReviewSpan> finalReview = loadedReview;
				// One placement is built per state from the review list, which may be empty if
				// loading the formulas failed.
				final Placement[] spans = CubeUtils.buildPlacements(parsedStates, finalReview);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadReplayData(parsedStates, entries, finalReview, spans);
					}
				});
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticker and shuts down both worker executors; shutdownNow interrupts any task
		// that is still running.
		handler.removeCallbacks(playbackTicker);
		if (loaderService != null) {
			loaderService.shutdownNow();
			loaderService = null;
		}
		solverExecutor.shutdownNow();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops on pause and is not resumed on return; the user has to press play again.
		stopPlayback();
		if (cubeView != null) cubeView.setReviewTickerPaused(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cubeView != null) cubeView.setReviewTickerPaused(false);
	}

	/**
	 * Returns, for each gap longer than 1000 ms between consecutive turns, the later turn's time
	 * as a fraction of the total, clamped to the range 0 to 1. For example, times 0, 500, 2500,
	 * 3000 with a total of 3000 give one ratio, 2500 / 3000 ≈ 0.83. It returns an empty array for
	 * fewer than two turns or a non-positive total.
	 */
	public final float[] computePauseRatios() {
		if (timeline == null || timeline.size() < 2) return new float[0];
		long total = ReplayTimeline.totalDuration(timeline);
		if (total <= 0) return new float[0];
		ArrayList<Float> pauses = new ArrayList<Float>();
		for (int i = 1; i < timeline.size(); i++) {
			if (timeline.get(i).timeMs - timeline.get(i - 1).timeMs
					> 1000L) {
				float lr = (float) (timeline.get(i).timeMs / (double) total);
				pauses.add(Math.max(0f, Math.min(1f, lr)));
			}
		}
		float[] out = new float[pauses.size()];
		for (int i = 0; i < out.length; i++) out[i] = pauses.get(i);
		return out;
	}

	public final void updateSpeedButtons() {
		// Exact float comparison works because the speed is only ever set from the literals 0.5, 1
		// and 2.
		btnHalf.setSelected(playbackSpeed == 0.5f);
		btnOne.setSelected(playbackSpeed == 1f);
		btnDouble.setSelected(playbackSpeed == 2f);
	}

	public final void loadReplayData(String[] dataStates, List<TimelineEntry> dataTimeline,
			List<ReviewSpan> spans, Placement[] spanPlacements) {
			this.states = dataStates;
			this.timeline = dataTimeline;
			this.reviewList = spans;
			this.reviewSpans = spanPlacements;
			// The first argument is an opaque ARGB highlight color; mode 0 is passed while
			// highlighting is disabled.
			cubeView.setReviewHighlight(0xFF9C27B0,
					highlightEnabled ? highlightMode : 0, true);
			this.moveAnalysis = MoveAnalysis.create(dataTimeline, 80);
			totalMoves = dataTimeline.size();
			// Sized to states rather than to timeline so that every position, including the
			// scrambled start, has a slot; -2 marks each slot as unsolved.
			optimalSteps = new int[states.length];
			Arrays.fill(optimalSteps, -2);
			// Resetting the hint state lets the first seekToIndex request a hint for step 0.
			lastHintIndex = -1;
			optimalAhead = false;
			if (segmentsView != null) segmentsView.setPauseRatios(computePauseRatios());
			// When parsing yields no states, states[0] below throws. The no-data branch needs at
			// least the initial state.
			seekBar.setMax(states.length - 1);
			index = 0;
			cubeView.setState(states[0]);
			updateReviewOverlay(0);

			// With no turns, the controls stay disabled and only the scrambled state is shown.
			if (totalMoves == 0) {
				tvStatus.setText("该成绩无复盘数据");
				if (algorithmText != null) algorithmText.setVisibility(View.GONE);
				if (algorithmScroll != null) algorithmScroll.setVisibility(View.GONE);
				return;
			}

			seekBar.setEnabled(true);
			btnPlay.setEnabled(true);
			btnHalf.setEnabled(true);
			btnOne.setEnabled(true);
			btnDouble.setEnabled(true);
			// Draws the texts and starts the hint fetch for the first position.
			seekToIndex(0);
	}

	/**
	 * Reapplies the current highlight mode and overlay after either highlight button changes them.
	 */
	public final void refreshCubeView() {
		if (cubeView == null) return;
		cubeView.setReviewHighlight(0xFF9C27B0,
				highlightEnabled ? highlightMode : 0, true);
		updateReviewOverlay(index);
	}

	public final void updateInfoText() {
		if (states == null) return;
		// 由指令变动驱动清空最优条（后台填充不触发此处，避免自触发循环）
		if (lastHintIndex != index) {
			optimalHintText = "";
			optimalAhead = false;
		}
		String curMove = "—";
		long deltaMs = 0;
		// The move shown is the turn that produced the current state, timeline[index - 1]; the
		// scrambled state at index 0 shows a dash.
		if (index != 0 && timeline != null && !timeline.isEmpty()) {
			int f = timeline.get(index - 1).face;
			curMove = MV_F.charAt(f / 3) + MV_S[f % 3];
			// deltaMs is the gap from this turn to the next one; at the last state there is no
			// next entry, so it stays 0.
			if (index >= 1 && index < timeline.size()) {
				deltaMs = timeline.get(index).timeMs
						- timeline.get(index - 1).timeMs;
			}
		}
		// This is -1 at the scrambled state.
		int highlightedStep = index - 1;
		if (tvMove != null) {
			tvMove.setText(curMove);
			tvMove.setTextColor(getPrimaryTextColor());
		}
		updateAlgorithmHighlight(highlightedStep);
		if (segmentsView != null && totalMoves > 0) {
			if (segMs != null && segMs.length > 0)
				segmentsView.setSegmentsMs(segMs);
			else segmentsView.setSegmentEnds(segSteps, totalMoves);
		}
		// Overall TPS is moves per second over the whole timeline; none is shown when it took no time.
		long totalMs = ReplayTimeline.totalDuration(timeline);
		StringBuilder sb = new StringBuilder();
		if (tvProgress != null) {
			tvProgress.setText(String.format(Locale.US, "%d / %d",
					index, totalMoves));
		}
		if (tvTps != null) {
			String tpsLabel;
			// Local TPS is 1000 / deltaMs. For example, 250 ms gives 4.0, while 60 ms gives 16.7
			// and is shown as the >15 label. Gaps under 30 ms show the time with no TPS.
			if (index == 0) {
				tpsLabel = "打乱后初始状态";
			} else if (deltaMs <= 0) {
				tpsLabel = "耗时 —";
			} else if (deltaMs < 30) {
				// 防止 1000/1ms 天文数字
				tpsLabel = "耗时 " + deltaMs + "ms · 局部 TPS —";
			} else {
				double localTps = 1000.0 / deltaMs;
				String shown = localTps > 15.0 ? ">15（超人类极限）"
						: String.format(Locale.US, "%.1f", localTps);
				tpsLabel = "耗时 " + deltaMs + "ms · 局部 TPS " + shown;
			}
			if (optimalAhead) tpsLabel += " · 最优未推进";
			tvTps.setText(tpsLabel);
		}
		if (tvOptimal != null) {
			// Drops the leading prefix so only the number and the unit remain.
			String opt = (optimalHintText != null && optimalHintText.length() > 0)
					? optimalHintText.replace("最优 ", "") : "—";
			tvOptimal.setText(opt);
		}
		// tvStatus：整把 TPS、当前步、阶段与复习提示
		if (totalMs > 0) sb.append("整把 TPS ").append(String.format(Locale.US, "%.1f", totalMoves * 1000.0 / totalMs));
		if (deltaMs > 30) {
			sb.append("   ·   ").append(curMove);
		}
		appendStageInfo(sb);
		appendOptimalHint(sb);
		tvStatus.setText(sb.toString());
		// When this call came from syncHintState, fetchOptimalHint returns at once because
		// lastHintIndex already equals index.
		fetchOptimalHint();
	}

	public final void syncHintState() {
		// Setting lastHintIndex before the refresh keeps updateInfoText from clearing the hint it
		// is about to show.
		lastHintIndex = index;
		updateInfoText();
	}

	/**
	 * Requests the hint once per step. If this step and the step before it (when there is one) are
	 * both cached, it applies the hint at once; otherwise it queues a background solve, whose
	 * result HintApplyTask discards if the user has moved on by then.
	 */
	public final void fetchOptimalHint() {
		if (states == null || optimalSteps == null) return;
		int pos = index;
		if (pos < 0 || pos >= states.length) return;
		if (pos == lastHintIndex) return; // 同一步已取过，不重发
		lastHintIndex = pos;
		optimalHintText = "";
		optimalAhead = false;
		int cached = optimalSteps[pos];
		int prevCached = pos > 0 ? optimalSteps[pos - 1] : -1;
		// 本步与上一步都已缓存时直接显示，否则交给后台线程求解
		if (cached != -2 && (pos == 0 || prevCached != -2)) {
			setOptimalHint(cached, prevCached);
			return;
		}
		solverExecutor.execute(new OptimalHintTask(this, pos));
	}

	/**
	 * Requires states to be loaded. The order matters: the cube is drawn first, then the overlay
	 * and seek bar, then the texts that read index.
	 */
	public final void seekToIndex(int pos) {
		index = Math.max(0, Math.min(pos, states.length - 1));
		cubeView.setState(states[index]);
		updateReviewOverlay(index);
		seekBar.setProgress(index);
		updateInfoText();
	}

	public final void updateAlgorithmHighlight(int stepIdx) {
		if (algorithmText == null) return;
		if (moveAnalysis == null || moveAnalysis.getS2Count() == 0) {
			algorithmText.setVisibility(View.GONE);
			if (algorithmScroll != null) algorithmScroll.setVisibility(View.GONE);
			return;
		}
		algorithmText.setVisibility(View.VISIBLE);
		if (algorithmScroll != null) algorithmScroll.setVisibility(View.VISIBLE);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int side = -1;
		// Single-slot array so the posted runnable can read the start offset of the highlighted
		// segment; if several segments cover the step, the last one wins.
		final int anchor[] = new int[1];
		for (MoveSegment seg : moveAnalysis.getSegments()) {
			if (ssb.length() > 0) ssb.append(' ');
			int start = ssb.length();
			ssb.append(seg.getText());
			int end = ssb.length();
			// The covered segment gets bold text on a translucent background.
			if (seg.covers(stepIdx)) {
				ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new BackgroundColorSpan(0x3300A88F), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				side = start;
				anchor[0] = start;
			}
		}
		algorithmText.setText(ssb);
		if (side >= 0 && algorithmScroll != null) {
			// The layout for the new text is not ready until after this pass, so the position is
			// measured in a posted runnable and skipped if there is still no layout.
			algorithmText.post(new Runnable() {
				@Override
				public void run() {
					Layout layout = algorithmText.getLayout();
					if (layout == null) return;
					int x = (int) layout.getPrimaryHorizontal(anchor[0]);
					// Places the highlighted segment about a third of the width from the left
					// edge. For example, x = 900 with a width of 600 scrolls to 700.
					int scrollTo = Math.max(0, x - algorithmText.getWidth() / 3);
					algorithmScroll.smoothScrollTo(scrollTo, 0);
				}
			});
		} else if (algorithmScroll != null) {
			// With no highlighted segment, the strip returns to its start.
			algorithmScroll.scrollTo(0, 0);
		}
	}

}
