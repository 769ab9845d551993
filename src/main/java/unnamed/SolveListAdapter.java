/*
 * Adapts a TextSource of solves to a RecyclerView list. reloadStats builds a cache key from the
 * sort type, project key, current day, source revision, solve count and source identity hash. It
 * then takes a CoordinateTable from cacheStore, or builds every table with buildSnapshot and
 * caches them, and installs the table in the indexer, which turns adapter positions into solve
 * numbers. The update methods (selectAndScroll, updateAfterMove, updateAfterAdd, swapSolves) send
 * precise change notices where they can and otherwise fall back to reloadAll or
 * AdapterStats.notifyCountChanged. bindSolve draws rows using colours that refreshColors resolves
 * again only when the UI mode changes.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.normero.APP;
import com.normero.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolveListAdapter extends RecyclerView.Adapter {
	public final MainActivity activity;// 定义活动
	public TextSource solves;// 定义解法数据
	/**
	 * Replaced wholesale by each reloadStats call; all position and count queries in this adapter
	 * read it, so they reflect the last reload.
	 */
	public final CubeSession indexer = new CubeSession();// 定义索引器
	/**
	 * Drives how many extra columns bindSolve shows: buttons 1 up to solveColumns - 2 are visible,
	 * so 4 columns shows buttons 1 and 2 and hides 3 to 6.
	 */
	public int solveColumns;
	/**
	 * Milliseconds the last reloadStats spent building tables; 0 when the table came from the
	 * cache.
	 */
	public int loadTime;
	/**
	 * True when the last reloadStats found its table in cacheStore.
	 */
	public boolean cached;
	/**
	 * Tables keyed by sort, project, day, revision, count and source identity; cleared in
	 * swapSolves when the source changes.
	 */
	public final StatsTableCache cacheStore = new StatsTableCache();

	/**
	 * Adapter position of the highlighted row, or -1 for none.
	 */
	public int selectedPosition = -1;
	public boolean lightTheme;
	public int textColor, dimTextColor, accentColor, highlightColor;
	public int evenRowColor, oddRowColor;
	public int pbColor, plus2Color, dnfColor;
	public int normalColor, dimColor;
	/**
	 * Theme colour that stripeColor was computed for; MIN_VALUE forces the first computation.
	 */
	public int stripeKey = Integer.MIN_VALUE, stripeColor;
	/**
	 * uiMode the cached colours were resolved for; MIN_VALUE makes the next refreshColors resolve
	 * them again.
	 */
	public int lastUiMode = Integer.MIN_VALUE;

	public SolveListAdapter(MainActivity activity, TextSource solves) {
		this.activity = activity;
		this.solves = solves;
		this.solveColumns = SolveRules.getColumnCount(APP.multiPhase, APP.phaseType);
		reloadStats();
	}

	public int positionOf(int valIdx) {
		return indexer.getIndexAt(valIdx);
	}

	public int solveIndexOf(int index) {
		return indexer.getValueAt(index);
	}

	public int getSolveCount() {
		return indexer.getSize();
	}

	public CoordinateTable getCurrentStats() {
		return indexer.getState();
	}

	public int getRawCount() {
		return indexer.getCacheCount();
	}

	public int getItemTotal() {
		return getItemCount();
	}

	/**
	 * The indexer returns the start and length of a range to insert, or null when there is nothing
	 * to add, in which case no notice is sent.
	 */
	public boolean selectFirst() {
		int[] entry = indexer.getCacheTable();
		if (entry == null) {
			return false;
		}
		notifyItemRangeInserted(entry[0], entry[1]);
		return true;
	}

	/**
	 * Asks the indexer to extend to its cache size, through the same range-insert path as
	 * selectIndex.
	 */
	public boolean selectLast() {
		return selectIndex(indexer.getCacheSize());
	}

	public boolean selectIndex(int pos) {
		int[] entry = indexer.getCacheRow(pos);
		if (entry == null) {
			return false;
		}
		notifyItemRangeInserted(entry[0], entry[1]);
		return true;
	}

	/**
	 * Counts the rows the indexer holds, which can exceed getSize(); bindSolve treats positions at
	 * or past getSize() as the phase header row.
	 */
	@Override
	public int getItemCount() {
		return indexer.getCacheCount();
	}

	public boolean isSolveValid(int index) {
		return indexer.isSetAt(index);
	}

	public int getLoadTime() {
		return loadTime;
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * Sort orders other than 0, multi-phase mode, projects that need a full refresh, and a missing
	 * source all reload everything. Otherwise only rows from the solve's position to the end are
	 * rebound: position 3 of 10 rows notifies the range (3, 7). An unknown solve (negative
	 * position) also reloads all.
	 */
	public void selectAndScroll(int valueIndex) {
		if (APP.sortType != 0 || TimeUtils.needsFullRefresh(APP.project) || APP.multiPhase > 0 || solves == null) {
			reloadAll();// 刷新整个列表
			return;
		}
		int index = indexer.getIndexAt(valueIndex);
		if (index < 0) {
			reloadAll();
			return;
		}
		notifyItemRangeChanged(index, Math.max(0, getItemCount() - index));
	}

	/**
	 * Old position, row count and stat count are captured before reloadStats replaces the indexer
	 * state, since afterwards they can no longer be read.
	 */
	public void updateAfterMove(int valueIndex) {
		if (APP.sortType != 0 || TimeUtils.needsFullRefresh(APP.project) || APP.multiPhase > 0 || solves == null) {
			reloadAll();// 刷新整个列表
			return;
		}
		int oldIndex = indexer.getIndexAt(valueIndex);
		int oldCount = getItemCount();
		int oldTotal = indexer.getSize();
		reloadStats();
		int newCount = getItemCount();
		// A single removal is reported only when the old list was complete (row count equal to
		// stat count), exactly one row vanished and the old position still lies within the new
		// list or just past it. Example: 10 rows, position 4 removed gives 9 rows,
		// notifyItemRemoved(4), then range (4, 5) changed.
		if (oldIndex < 0 || oldIndex >= newCount + 1 || oldCount != oldTotal
				|| newCount != oldCount - 1) {
			AdapterStats.notifyCountChanged(this, oldCount);
			return;
		}
		notifyItemRemoved(oldIndex);
		notifyItemRangeChanged(oldIndex, Math.max(0, newCount - oldIndex));
	}

	/**
	 * Adding a solve can change how earlier rows look, because bindSolve colours rows by the best
	 * index and the personal-best flag, so earlier rows are rebound as well.
	 */
	public void updateAfterAdd() {
		if (APP.sortType != 0 || TimeUtils.needsFullRefresh(APP.project) || APP.multiPhase > 0 || solves == null) {
			reloadAll();// 刷新整个列表
			return;
		}
		int oldCount = getItemCount();
		reloadStats();
		int newCount = getItemCount();
		// Example: 5 rows become 6, so row 5 is inserted and rows 0 to 4 are rebound. An unchanged
		// count rebinds every row, and any other change falls back to a count-change notice.
		if (newCount == oldCount + 1) {
			notifyItemInserted(newCount - 1);
			if (oldCount > 0) {
				notifyItemRangeChanged(0, oldCount);
			}
			return;
		}
		if (newCount == oldCount) {
			notifyItemRangeChanged(0, newCount);
			return;
		}
		AdapterStats.notifyCountChanged(this, oldCount);
	}

	/**
	 * Fixed text sizes and the corner drawables are set once per holder. Row-dependent styling
	 * happens in bindSolve, because holders are recycled.
	 */
	@Override
	public SolveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(activity).inflate(R.layout.solve_item, parent, false);
		SolveViewHolder h = new SolveViewHolder(root);
		boolean compactMode = activity.isCompactMode();
		TextSizer.setTextSize(h.buttons[0], compactMode ? 20 : 18);
		h.buttons[0].setTextScaleX(compactMode ? 0.96f : 1.0f);
		TextSizer.setTextSize(h.scrambleView, compactMode ? 12 : 11);
		TextSizer.setTextSize(h.numberView, 10);
		TextSizer.setTextSize(h.penaltyLabel, 9);
		for (int i = 3; i < 7; i++)// 设置其余列文字大小
			TextSizer.setTextSize(h.buttons[i], 15);
		applyCornerBackgrounds(h);// 应用圆角背景

		h.buttons[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is resolved when the click happens, not when the holder is created, so a
				// recycled holder always acts on the row it currently shows.
				int pos = indexer.getSlotAt(h.getAdapterPosition());
				if (pos >= 0 && pos < solves.getCount()) {
					activity.onSolveClick(pos);
				}
			}
		});
		h.buttons[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = indexer.getSlotAt(h.getAdapterPosition());
				if (SolveRules.isPhaseMode(APP.multiPhase, APP.phaseType) || pos < 0)// 分段模式下或编号无效时不处理
					return;
				activity.onStatClick(1, pos);
			}
		});
		h.buttons[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = indexer.getSlotAt(h.getAdapterPosition());
				if (SolveRules.isPhaseMode(APP.multiPhase, APP.phaseType) || pos < 0)// 分段模式下或编号无效时不处理
					return;
				activity.onStatClick(2, pos);
			}
		});
		// Returns true only when a solve was handled, so long presses on the header row or stale
		// positions are not consumed.
		h.root.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int pos = indexer.getSlotAt(h.getAdapterPosition());
				if (pos >= 0 && pos < solves.getCount()) {
					activity.onSolveLongClick(pos);
					return true;
				}
				return false;
			}
		});
		return h;
	}

	/**
	 * The radius is density times 999dp in compact mode or 4dp otherwise (density 2 gives 1998px
	 * or 8px). Each holder gets its own drawables, so tinting one row never changes another.
	 */
	public final void applyCornerBackgrounds(SolveViewHolder holder) {
		float radius = activity.getResources().getDisplayMetrics().density * (activity.isCompactMode() ? 999f : 4f);
		holder.timeBg = roundedBackground(radius);
		holder.labelBg = roundedBackground(radius);
		holder.timeFrame.setBackground(holder.timeBg);
		holder.penaltyLabel.setBackground(holder.labelBg);
	}

	/**
	 * Reloads the stats and reports the change relative to the previous row count; refreshSame
	 * follows the same path.
	 */
	public void refreshCurrent() {
		int oldCount = getItemCount();
		reloadStats();// 更新统计数据
		AdapterStats.notifyCountChanged(this, oldCount);
	}

	public void refreshSame() {
		int oldCount = getItemCount();
		reloadStats();// 更新统计数据
		AdapterStats.notifyCountChanged(this, oldCount);
	}

	/**
	 * Clearing the UI mode makes the next bind resolve colours again, and the column count is
	 * recomputed because the phase settings may have changed.
	 */
	public void reloadAll() {
		int oldCount = getItemCount();
		resetUiMode();
		this.solveColumns = SolveRules.getColumnCount(APP.multiPhase, APP.phaseType);
		reloadStats();
		AdapterStats.notifyCountChanged(this, oldCount);
	}

	/**
	 * Looks up the table in cacheStore, builds and caches every table on a miss, and uses an empty
	 * table when there is no source.
	 */
	public final int reloadStats() {
		TextSource st = solves;
		int solveTotal = st == null ? 0 : st.getCount();
		int currentSort = APP.sortType;
		int currentProject = TimeUtils.getProjectKey(APP.project);
		int today = TimeUtils.getDayNumber(System.currentTimeMillis());
		// The identity hash separates two sources that happen to share count and revision; the day
		// number keeps tables from being reused across days.
		int sourceHash = st == null ? 0 : System.identityHashCode(st);
		int revision = st == null ? 0 : st.getRevision();
		StatsTableCache.CacheKey key = new StatsTableCache.CacheKey(currentSort, currentProject, today, revision, solveTotal, sourceHash);
		CoordinateTable table = st == null ? null : cacheStore.get(key);
		cached = table != null;
		// Timing runs only on a cache miss, so loadTime stays 0 for cached tables.
		long startedAt = cached ? 0L : SystemClock.uptimeMillis();
		if (table == null && st != null) {
			StatsSnapshot snapshot = buildSnapshot(st, currentSort, currentProject, System.currentTimeMillis());
			cacheAll(snapshot);
			table = snapshot.stats.get(currentProject);
		}
		if (table == null) {
			table = CoordinateTable.create(0);
		}
		loadTime = cached ? 0 : (int) (SystemClock.uptimeMillis() - startedAt);
		int queueMode = table.getQueueMode();
		// A non-zero queue mode is adjusted to the current phase settings; 0 passes through
		// unchanged. The resulting mode is installed in the indexer and returned.
		if (queueMode != 0) {
			queueMode = SolveRules.resolveQueueMode(queueMode, APP.multiPhase, APP.phaseType);
		}
		indexer.setState(table, queueMode);
		return queueMode;
	}

	/**
	 * Rebinds the old and new rows only when they are in range; selecting the same row again
	 * notifies it once. Passing -1 just clears the selection.
	 */
	public void setSelected(int pos) {
		int oldSelected = this.selectedPosition;
		this.selectedPosition = pos;
		if (oldSelected >= 0 && oldSelected < getItemCount()) {
			notifyItemChanged(oldSelected);
		}
		if (pos >= 0 && pos < getItemCount() && pos != oldSelected) {
			notifyItemChanged(pos);
		}
	}

	public void setSolves(TextSource s) {
		swapSolves(s, null);
	}

	public void swapSolves(TextSource s, StatsSnapshot statsSnapshot) {
		int oldCount = getItemCount();
		// Captured before the source and indexer change, so the diff compares what was shown with
		// what will be shown.
		List<SolveItem> oldRows = buildRows();
		solves = s;
		selectedPosition = -1;
		// Entries are keyed by the previous source's identity and revision and would not apply to
		// the new one.
		cacheStore.clear();
		// A precomputed snapshot is reused only if it was built for this exact source, sort type
		// and project key.
		if (statsSnapshot != null && statsSnapshot.matches(s, APP.sortType, TimeUtils.getProjectKey(APP.project))) {
			cacheAll(statsSnapshot);
		}
		resetUiMode();
		this.solveColumns = SolveRules.getColumnCount(APP.multiPhase, APP.phaseType);// 获取列数
		reloadStats();
		List<SolveItem> newRows = buildRows();
		// Diffing needs two non-empty lists as long as the list held. The old rows are built in the
		// new mode, so after phase mode (whose list also holds the header row) they fall short of
		// it. Phase mode, an empty old list or a change in size take the full refresh instead.
		if (oldRows == null || newRows == null || oldRows.isEmpty() || oldRows.size() != oldCount || newRows.size() != oldCount) {
			AdapterStats.notifyCountChanged(this, oldCount);
			return;
		}
		// Move detection is off; rows are matched by solve id only.
		DiffUtil.calculateDiff(new SolveDiffCallback(oldRows, newRows), false).dispatchUpdatesTo(this);
	}

	/**
	 * Static, so it can build tables away from an adapter instance. With no source it returns a
	 * single empty table with revision and count 0.
	 */
	public static StatsSnapshot buildSnapshot(TextSource s, int sortType, int project, long time) {
		int key = TimeUtils.getProjectKey(project);
		int day = TimeUtils.getDayNumber(time);
		int sourceHash = s == null ? 0 : System.identityHashCode(s);
		Map<Integer, CoordinateTable> stats = new HashMap<>();
		if (s == null) {
			stats.put(key, CoordinateTable.create(0));
			return new StatsSnapshot(sortType, key, day, 0, 0, sourceHash, stats);
		}
		int count = s.getCount();
		CoordinateTable st = CoordinateTable.build(sortType, key, createSolveAccess(s), time);
		int[] sessionSeq = null;
		// A failing sequence lookup is treated like a missing sequence, so only the current
		// project's table is built.
		try {
			sessionSeq = s.getSequence();
		} catch (Throwable ignored) {
		}
		int revision = s.getRevision();
		stats.put(key, st);
		// Converts the table for each other type among 0, 1 and 2: with key 1 it converts for 0
		// and 2. A conversion that returns the same object is not stored.
		if (sessionSeq != null && count > 0) {
			int[] types = {0, 1, 2};
			for (int type : types) {
				if (type == key) {
					continue;
				}
				CoordinateTable converted = st.convert(type, sessionSeq, time);
				if (converted != st) {
					stats.put(type, converted);
				}
			}
		}
		return new StatsSnapshot(sortType, key, day, revision, count, sourceHash, stats);
	}

	/**
	 * Stores each table under a key that shares the snapshot's sort, day, revision, count and
	 * hash. A later reloadStats for another project key can then hit the cache. Argument order
	 * matches the key reloadStats builds.
	 */
	public final void cacheAll(StatsSnapshot snapshot) {
		if (snapshot == null) {
			return;
		}
		for (Map.Entry<Integer, CoordinateTable> entry : snapshot.stats.entrySet()) {
			cacheStore.put(
				new StatsTableCache.CacheKey(snapshot.type, entry.getKey(), snapshot.day, snapshot.revision, snapshot.count, snapshot.hash),
				entry.getValue()
			);
		}
	}

	/**
	 * Failures in getSequence, getTime and getComment become null, 0 and null; length and getValue
	 * are not guarded.
	 */
	public static CoordinateTable.StatsSource createSolveAccess(TextSource s) {
		return new CoordinateTable.StatsSource() {
			@Override
			public int length() {
				return s.getCount();
			}

			@Override
			public int[] getSequence(int type) {
				// The type argument is ignored; every type receives the source's single sequence.
				try {
					return s.getSequence();
				} catch (Throwable ignored) {
					return null;
				}
			}

			@Override
			public int getTime(int index) {
				try {
					return s.getTime(index);
				} catch (Throwable ignored) {
					return 0;
				}
			}

			@Override
			public String getComment(int index) {
				try {
					return s.getComment(index);
				} catch (Throwable ignored) {
					return null;
				}
			}

			@Override
			public int getValue(int index) {
				return s.getValue(index);
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		};
	}

	/**
	 * Binds either a phase header row (positions at or past the stat count) or a solve row, using
	 * colours from refreshColors.
	 */
	public void bindSolve(SolveViewHolder h, int position) {
		boolean isSpWtMode = SolveRules.isPhaseMode(APP.multiPhase, APP.phaseType);// 是否为分段模式
		// Holders are recycled, so the PB frame, label, comment, extra column and background from
		// a previous row are cleared before anything is set.
		h.root.setBackgroundColor(Color.TRANSPARENT);
		h.root.setScaleX(1f);
		h.root.setScaleY(1f);
		h.root.setAlpha(1f);
		h.timeFrame.setVisibility(View.INVISIBLE);
		h.penaltyLabel.setVisibility(View.GONE);
		h.scrambleView.setText("");
		h.extraButton.setVisibility(View.GONE);
		styleButtons(h, isSpWtMode);
		// Called on every bind but resolves colours only when the UI mode has changed.
		refreshColors();
		boolean compactMode = activity.isCompactMode();
		// Header row: in phase mode it shows a phase title in each visible column, with title i -
		// 1 in button i.
		if (position >= indexer.getSize()) {// 如果索引超出统计数量
			if (isSpWtMode) {
				h.numberView.setTextColor(lightTheme ? dimColor : dimTextColor);
				h.numberView.setText(StringRes.PHASE_HEADER);
				h.buttons[0].setText("");
				h.buttons[0].setBackgroundResource(DrawableRes.HEADER_BUTTON);
				for (int i = 1; i < 7; i++) {
					int spCount = solveColumns - 1;
					if (i < spCount) {
						h.buttons[i].setVisibility(View.VISIBLE);
						h.buttons[i].setText(solves.getPhaseTitle(i - 1));
						h.buttons[i].setTextColor(dimTextColor);
					} else {
						h.buttons[i].setVisibility(View.GONE);
					}
				}
			}
		} else {
			// Position to slot, then slot to solve number; the displayed number is 1-based.
			int index = indexer.getSlotAt(position);// 获取当前索引下的成绩编号
			int solveNo = indexer.getValueAt(index);// 获取成绩编号
			int txtColor = lightTheme ? normalColor : textColor;
			int bakColor = lightTheme ? dimColor : dimTextColor;
			h.numberView.setText(String.valueOf(solveNo + 1));
			int bestIndex = solves.getBestIndex();
			h.numberView.setTextColor(solveNo == bestIndex ? (compactMode ? pbColor : APP.colors[2]) : bakColor);
			int penalty = solves.getPenalty(solveNo);// 获取惩罚类型
			boolean isPB = solves.isPersonalBest(solveNo);
			// This local shadows the field accentColor; the comment text below uses
			// this.accentColor, the field.
			int accentColor = compactMode ? (lightTheme ? pbColor : 0xFFCE93D8) : APP.colors[2];
			h.buttons[0].setText(solves.getTimeText(solveNo, false));
			// A PB takes priority: it gets the framed time and the PB label, and no penalty label
			// is shown for it.
			if (isPB) {
				h.buttons[0].setTextColor(accentColor);
				h.timeFrame.setVisibility(View.VISIBLE);
				setBottomTint(h, accentColor);
				setLabel(h, "PB", compactMode ? pbColor : APP.colors[2], Color.WHITE);
			} else {
				// Penalty code 2 (DNF) dims the time text.
				h.buttons[0].setTextColor(penalty == 2 ? bakColor : txtColor);
			}
			if (!isPB) {
				if (penalty == 1) {
					setLabel(h, "+2", compactMode ? plus2Color : 0xFFFFC107, compactMode ? 0xFF1A1A1A : Color.BLACK);
				} else if (penalty == 2) {
					setLabel(h, "DNF", compactMode ? dnfColor : 0xFF757575, Color.WHITE);
				}
			}
			String comment = solves.getComment(solveNo);// 获取标注
			if (comment != null && comment.length() > 0) {
				h.scrambleView.setText(shortenComment(comment));
				// Comments are shortened before display; see shortenComment.
				h.scrambleView.setTextColor(compactMode ? this.accentColor : bakColor);
			}
			// Selection wins over striping. The light theme alternates even and odd colours, and
			// other themes tint only odd rows.
			if (position == selectedPosition) {// 如果当前为选中项
				h.root.setBackgroundColor(highlightColor);
			} else if (lightTheme) {
				h.root.setBackgroundColor(position % 2 == 0 ? evenRowColor : oddRowColor);
			} else {
				h.root.setBackgroundColor(position % 2 == 1 ? getStripeColor() : Color.TRANSPARENT);
			}
			for (int i = 1; i < 7; i++) {
				int spCount = solveColumns - 1;
				if (i < spCount) {
					h.buttons[i].setVisibility(View.VISIBLE);
				} else {
					h.buttons[i].setVisibility(View.GONE);
					continue;
				}
				if (isSpWtMode) {
					int value = solves.getPhaseTime(i - 1, solveNo);
					// A phase time of 0 is shown as "-". The best solve for that phase gets the
					// theme accent colour.
					h.buttons[i].setText(value == 0 ? "-" : TimeFormat.format(value));
					int bk = solves.getPhaseBest(i - 1);
					h.buttons[i].setTextColor(solveNo == bk ? APP.colors[2] : txtColor);
				} else {
					// Outside phase mode only columns 1 and 2 receive text, from the first and
					// second stats, with the best one highlighted.
					if (i == 1) {
						h.buttons[i].setText(TimeFormat.format(solves.getFirstStat(solveNo)));
						h.buttons[i].setTextColor(solves.isBestStat(0, solveNo) ? APP.colors[4] : bakColor);
					} else if (i == 2) {
						h.buttons[i].setText(TimeFormat.format(solves.getSecondStat(solveNo)));
						h.buttons[i].setTextColor(solves.isBestStat(1, solveNo) ? APP.colors[4] : bakColor);
					}
				}
			}
			// The extra column shows only when SolveRules allows it for the current phase
			// settings, and uses best-stat slot 2.
			if (SolveRules.showsExtraColumn(APP.multiPhase, APP.phaseType)) {
				h.extraButton.setVisibility(View.VISIBLE);
				h.extraButton.setText(solves.getExtraText(solveNo));
				h.extraButton.setTextColor(solves.isBestStat(2, solveNo) ? APP.colors[4] : bakColor);
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSolve((SolveViewHolder) holder, position);
	}

	/**
	 * Every property is set in both branches, because a recycled holder may carry styling from the
	 * other mode.
	 */
	public final void styleButtons(SolveViewHolder holder, boolean isSpWtMode) {
		boolean compactMode = activity.isCompactMode();
		if (compactMode && !isSpWtMode) {
			for (int i = 1; i < 3; i++) {// 缩小第 1、2 列文字
				Button button = holder.buttons[i];
				TextSizer.setTextSize(button, 14);
				button.setTextScaleX(0.95f);
				button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
			}
			TextSizer.setTextSize(holder.extraButton, 12);
			holder.extraButton.setTextScaleX(1f);
			holder.extraButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			holder.extraButton.setPadding(0, holder.extraButton.getPaddingTop(),
				Math.round(2 * activity.getResources().getDisplayMetrics().density), holder.extraButton.getPaddingBottom());
			return;
		}
		// Phase mode: 15sp, centred, no right padding. Normal mode: 13sp, end-aligned, with 2dp of
		// right padding.
		int textSp = (isSpWtMode) ? 15 : 13;
		int gravity = (isSpWtMode) ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL;
		float padding = (isSpWtMode) ? 0 : 2 * activity.getResources().getDisplayMetrics().density;
		for (int i = 1; i < 3; i++) {
			Button button = holder.buttons[i];
			TextSizer.setTextSize(button, textSp);
			button.setTextScaleX(1f);
			button.setGravity(gravity);
			button.setPadding(0, button.getPaddingTop(), Math.round(padding), button.getPaddingBottom());
		}
		TextSizer.setTextSize(holder.extraButton, (activity.isCompactMode() && !isSpWtMode) ? 12 : 13);
		holder.extraButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		holder.extraButton.setPadding(0, holder.extraButton.getPaddingTop(),
			Math.round(2 * activity.getResources().getDisplayMetrics().density), holder.extraButton.getPaddingBottom());
	}

	/**
	 * Re-resolves all theme colours only when uiMode differs from the last one seen, or after
	 * resetUiMode.
	 */
	public final void refreshColors() {
		int currentUiMode = activity.getResources().getConfiguration().uiMode;
		if (currentUiMode != lastUiMode) {
			lastUiMode = currentUiMode;
			textColor = ColorResolver.resolveColor(activity, R.attr.textColor);
			dimTextColor = ColorResolver.resolveColor(activity, R.attr.textColor2);
			highlightColor = activity.getResources().getColor(R.color.teal_200);
			// The light theme only applies in compact mode, and only when the background passes
			// isLightColor.
			lightTheme = activity.isCompactMode() && isLightColor(ColorResolver.background(activity));
			accentColor = lightTheme ? ContextCompat.getColor(activity, R.color.list_accent) : dimTextColor;
			evenRowColor = ContextCompat.getColor(activity, R.color.row_even);
			oddRowColor = ContextCompat.getColor(activity, R.color.row_odd);
			pbColor = ContextCompat.getColor(activity, R.color.pb_color);
			plus2Color = ContextCompat.getColor(activity, R.color.plus2_color);
			dnfColor = ContextCompat.getColor(activity, R.color.dnf_color);
			normalColor = ContextCompat.getColor(activity, R.color.black);
			dimColor = ContextCompat.getColor(activity, R.color.text_dim);
		}
	}

	/**
	 * Recomputed only when the theme colour changes.
	 */
	public final int getStripeColor() {
		int themeColor = APP.getThemeColor();
		if (themeColor != stripeKey) {
			stripeKey = themeColor;
			int brightness = CaseUtils.getBrightness(themeColor);
			// A brightness below 128 gets a faint light overlay; brighter themes get a faint dark
			// one.
			stripeColor = brightness < 128 ? 0x0EFFFFFF : 0x0E000000;
		}
		return stripeColor;
	}

	public static GradientDrawable roundedBackground(float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * Remembers the last colour so the label drawable is recoloured only on change; MIN_VALUE
	 * forces the first set. setBottomTint does the same for the time frame.
	 */
	public static void setTopTint(SolveViewHolder holder, int color) {
		if (holder.labelBgColor != color) {
			holder.labelBgColor = color;
			holder.labelBg.setColor(color);
		}
	}

	public static void setBottomTint(SolveViewHolder holder, int color) {
		if (holder.timeBgColor != color) {
			holder.timeBgColor = color;
			holder.timeBg.setColor(color);
		}
	}

	public final void resetUiMode() {
		lastUiMode = Integer.MIN_VALUE;
	}

	/**
	 * Weighted luminance scaled by 1000. White gives 255, so it is light. Pure green gives
	 * 255*587/1000 = 149, below 150, so it is not light.
	 */
	public final boolean isLightColor(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		return (r * 299 + g * 587 + b * 114) / 1000 >= 150;
	}

	public final void setLabel(SolveViewHolder holder, String text, int bgColor, int textColor) {
		holder.penaltyLabel.setText(text);
		holder.penaltyLabel.setTextColor(textColor);
		setTopTint(holder, bgColor);
		holder.penaltyLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Comments of 16 or more characters are replaced by characters 5 to 15 (11 characters);
	 * shorter ones are shown whole.
	 */
	public final String shortenComment(String comment) {
		try {
			if (comment.length() >= 16) {
				comment = comment.substring(5, 16);
			}
		} catch (Throwable ignored) {
		}
		return comment;
	}

	/**
	 * Returns null in phase mode or with no source, which makes swapSolves take the full refresh.
	 */
	public final List<SolveItem> buildRows() {
		if (solves == null || SolveRules.isPhaseMode(APP.multiPhase, APP.phaseType)) {
			return null;
		}
		int valueCount = indexer.getSize();
		int count = getItemCount();
		List<SolveItem> rows = new ArrayList<>(count);
		// Stops at the smaller of the row count and the stat count, and skips out-of-range solve
		// numbers. The result can therefore be shorter than getItemCount().
		for (int i = 0; i < count && i < valueCount; i++) {
			int index = indexer.getSlotAt(i);
			int solveNo = indexer.getValueAt(index);
			if (solveNo < 0 || solveNo >= solves.getCount()) {
				continue;
			}
			rows.add(new SolveItem(
				solves.getId(solveNo),
				solveNo + 1,
				solves.getPenalty(solveNo),
				solves.getTimeText(solveNo, false),
				solves.getComment(solveNo),
				solves.getDateText(solveNo),
				solves.getScramble(solveNo),
				solves.getExtraText(solveNo),
				solves.isPersonalBest(solveNo),
				solveNo == solves.getBestIndex()
			));
		}
		return rows;
	}

	/**
	 * Holds tables per project key together with the values used to key them in cacheStore.
	 */
	public static final class StatsSnapshot {
		/**
		 * type is the sort type, key the project key, day the day number and hash the source's
		 * identity hash.
		 */
		public final int type;
		public final int key;
		public final int day;
		/**
		 * The source revision and the solve count, in the order cacheAll and reloadStats use for
		 * keys.
		 */
		public final int revision;
		public final int count;
		public final int hash;
		public final Map<Integer, CoordinateTable> stats;

		public StatsSnapshot(int type, int key, int day, int revision, int count, int hash,
		Map<Integer, CoordinateTable> stats) {
			this.type = type;
			this.key = key;
			this.day = day;
			this.revision = revision;
			this.count = count;
			this.hash = hash;
			this.stats = stats;
		}

		/**
		 * True only when the source's count, revision and identity, the sort type and the project
		 * key all match the values the snapshot was built from.
		 */
		public boolean matches(TextSource s, int sortType, int project) {
			return s != null
				&& s.getCount() == count
				&& s.getRevision() == revision
				&& System.identityHashCode(s) == hash
				&& type == sortType
				&& key == project;
		}
	}

	/**
	 * Immutable copy of what a solve row shows, used only for diffing; number is 1-based.
	 */
	public static final class SolveItem {
		public final int id;
		public final int number;
		public final int penalty;
		public final String timeText;
		public final String comment;
		public final String dateText;
		public final String scramble;
		public final String extraText;
		public final boolean isPb;
		public final boolean isBest;

		public SolveItem(int id, int number, int penalty, String timeText, String comment, String dateText, String scramble,
		String extraText, boolean isPb, boolean isBest) {
			this.id = id;
			this.number = number;
			this.penalty = penalty;
			this.timeText = timeText;
			this.comment = comment;
			this.dateText = dateText;
			this.scramble = scramble;
			this.extraText = extraText;
			this.isPb = isPb;
			this.isBest = isBest;
		}
	}

	/**
	 * Compares row snapshots taken before and after a source swap.
	 */
	public static final class SolveDiffCallback extends DiffUtil.Callback {
		public final List<SolveItem> oldRows;
		public final List<SolveItem> newRows;

		public SolveDiffCallback(List<SolveItem> oldRows, List<SolveItem> newRows) {
			this.oldRows = oldRows;
			this.newRows = newRows;
		}

		@Override
		public int getOldListSize() {
			return oldRows.size();
		}

		@Override
		public int getNewListSize() {
			return newRows.size();
		}

		// 比较两行的显示内容
		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			SolveItem oldItem = oldRows.get(oldItemPosition);
			SolveItem newItem = newRows.get(newItemPosition);
			// Every displayed field is compared except the id, which areItemsTheSame uses.
			return oldItem.number == newItem.number
				&& oldItem.penalty == newItem.penalty
				&& sameText(oldItem.timeText, newItem.timeText)
				&& sameText(oldItem.comment, newItem.comment)
				&& sameText(oldItem.dateText, newItem.dateText)
				&& sameText(oldItem.scramble, newItem.scramble)
				&& sameText(oldItem.extraText, newItem.extraText)
				&& oldItem.isPb == newItem.isPb
				&& oldItem.isBest == newItem.isBest;
		}

		// 比较两行是否为同一成绩
		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			// Identity is the solve id, so a row whose number or penalty changed is updated in
			// place rather than removed and inserted.
			return oldRows.get(oldItemPosition).id == newRows.get(newItemPosition).id;
		}

		/**
		 * Two nulls count as equal; null and non-null do not.
		 */
		public static boolean sameText(String left, String right) {
			if (left == null) {
				return right == null;
			}
			return left.equals(right);
		}
	}

	/**
	 * Button 0 is the time column; buttons 1 to 6 are the stat or phase columns.
	 */
	public static class SolveViewHolder extends RecyclerView.ViewHolder {
		public View root;
		public TextView numberView;
		public Button[] buttons = new Button[7];
		public View highlightView;
		public View timeFrame;
		public TextView penaltyLabel;
		public TextView scrambleView;
		public Button extraButton; // 文本按钮
		public GradientDrawable timeBg;
		public GradientDrawable labelBg;
		/**
		 * MIN_VALUE means no tint applied yet, so the first setBottomTint always recolours.
		 */
		public int timeBgColor = Integer.MIN_VALUE;
		public int labelBgColor = Integer.MIN_VALUE;
		/**
		 * Looked up in order, so buttons[i] is the view for column i.
		 */
		public int[] buttonIds = {
			R.id.column0, R.id.column1, R.id.column2, R.id.column3,
			R.id.column4, R.id.column5, R.id.column6
		};

		public SolveViewHolder(View v) {
			super(v);
			root = v;
			numberView = v.findViewById(R.id.solve_number);// 编号
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = v.findViewById(buttonIds[i]);
			}
			highlightView = v.findViewById(R.id.solve_highlight);
			timeFrame = v.findViewById(R.id.time_frame);
			penaltyLabel = v.findViewById(R.id.penalty_label);
			scrambleView = v.findViewById(R.id.scramble_text);
			extraButton = v.findViewById(R.id.extra_button); // 文本按钮
		}
	}
}
