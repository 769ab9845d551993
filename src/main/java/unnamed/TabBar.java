/*
 * Builds a row of text tabs for sorted RecyclerView positions and keeps one of them highlighted.
 * setTabs creates one TextView per map entry, wires each click to select the tab and scroll to its
 * position, and adds a scroll listener that calls updateSelectedTab. updateSelectedTab maps the
 * first visible item to the last tab key not above it and passes that index to selectTab, which
 * restyles all tabs and centres the chosen one in the horizontal scroller. tabKeys and tabViews
 * share indices, and a selectedIndex of -1 means no tab is selected.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 横向可滚动的标签条：高亮随 RecyclerView 中首个可见项变化，点击标签跳转到对应位置。
 */
public final class TabBar {
	public final Activity activity;
	public final RecyclerView recyclerView;
	public final HorizontalScrollView scrollView;
	public final LinearLayout tabContainer;
	public final float density;
	/**
	 * Holds sorted adapter positions, each starting a section; index i here matches index i in
	 * tabViews.
	 */
	public final List<Integer> tabKeys = new ArrayList<>();
	public final List<TextView> tabViews = new ArrayList<>();
	public int selectedIndex = -1;

	public TabBar(Activity activity, RecyclerView recyclerView) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		scrollView = (HorizontalScrollView) activity.findViewById(ResourceIds.tabScroll);
		tabContainer = (LinearLayout) activity.findViewById(ResourceIds.tabContainer);
		density = activity.getResources().getDisplayMetrics().density;
	}

	public void setTabs(Map<Integer, String> tabs) {
		tabKeys.clear();
		tabViews.clear();
		// Resetting to -1 makes the next selectTab repaint, even when it selects the same index as
		// before.
		selectedIndex = -1;
		tabContainer.removeAllViews();
		tabKeys.addAll(tabs.keySet());
		// Sorting is required because updateSelectedTab scans the keys assuming they rise.
		Collections.sort(tabKeys);
		for (int i = 0; i < tabKeys.size(); i++) {
			final int index = i;
			final int key = tabKeys.get(i);
			TextView tab = new TextView(activity);
			tab.setText(localizeTitle(tabs.get(key)));
			tab.setTextSize(14);
			tab.setSingleLine(true);
			tab.setGravity(Gravity.CENTER);
			// Sizes are given in dp and multiplied by density; for example, density 2.0 gives 20
			// px side padding and a 96 px height and minimum width.
			tab.setPadding(Math.round(10 * density), 0, Math.round(10 * density), 0);
			tab.setMinWidth(Math.round(48 * density));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					Math.round(48 * density));
			lp.setMargins(0, 0, 0, 0);
			tabContainer.addView(tab, lp);
			tabViews.add(tab);
			tab.setOnClickListener(v -> {
				selectTab(index);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(key, 0);
				} else {
					recyclerView.scrollToPosition(key);
				}
			});
		}
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				updateSelectedTab();
			}
		});
		// Posting waits for layout, so the first highlight sees a real first-visible position.
		recyclerView.post(this::updateSelectedTab);
	}

	public final void selectTab(int index) {
		// Out-of-range and already-selected indices are ignored, so scroll callbacks do not
		// restyle the tabs on every pixel scrolled.
		if (index < 0 || index >= tabViews.size() || index == selectedIndex) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tab = tabViews.get(i);
			boolean selected = i == index;
			tab.setTextColor(ColorResolver.resolveColor(activity,
					selected ? AttrIds.selectedTabText : AttrIds.tabText));
			tab.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				tab.setBackgroundResource(DrawableRes.selectedTabBackground);
			} else {
				// Color 0 is fully transparent, which clears the selected background.
				tab.setBackgroundColor(0);
			}
		}
		View selected = tabViews.get(index);
		// 将选中的标签滚动到标签条中央
		scrollView.post(() -> {
			// Centres the tab; for example, left 300, scroller width 400 and tab width 100 give
			// 300 - 150 = 150, and negative targets clamp to 0.
			int targetScroll = selected.getLeft() - (scrollView.getWidth() - selected.getWidth()) / 2;
			scrollView.smoothScrollTo(Math.max(0, targetScroll), 0);
		});
	}

	public final String localizeTitle(String title) {
		// Replaces exactly one string resource's text with another; any other title, including
		// null, passes through unchanged.
		return TextUtils.equals(title, activity.getString(StringRes.titleToReplace))
				? activity.getString(StringRes.titleReplacement) : title;
	}

	public final void updateSelectedTab() {
		if (tabKeys.isEmpty() || recyclerView == null) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (!(layoutManager instanceof LinearLayoutManager)) {
			return;
		}
		int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
		if (firstVisible == RecyclerView.NO_POSITION) {
			return;
		}
		int index = 0;
		// Picks the last key not above the first visible item; for example, keys [0, 5, 12] with
		// first visible 7 give index 1, and a position before the first key stays at index 0.
		for (int i = 0; i < tabKeys.size() && firstVisible >= tabKeys.get(i); i++) {
			index = i;
		}
		selectTab(index);
	}
}
