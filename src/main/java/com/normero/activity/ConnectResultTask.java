/*
 * Applies one connection-probe result on the main thread: the connection line gets the ok or fail
 * text, in the selected or lose colour, and a failure also shows a long hint toast.
 */
package com.normero.activity;

import android.widget.Toast;

import unnamed.AttrIds;
import unnamed.ColorResolver;
import unnamed.StringRes;

/**
 * 连通检测结果回主线程刷新 UI 的任务；页面已结束或会话已不存在时不做任何事。
 */
public class ConnectResultTask implements Runnable {
	public final ConnectionChecker checker;
	public final boolean reachable;

	public ConnectResultTask(ConnectionChecker checker, boolean reachable) {
		this.checker = checker;
		this.reachable = reachable;
	}

	@Override
	public void run() {
		// A probe that finishes after a reset, or while the page is closing, is dropped here.
		if (checker.activity.isFinishing() || checker.activity.session == null) {
			return;
		}
		checker.activity.connectionText.setText(reachable ? StringRes.online_check_ok : StringRes.online_check_fail);
		checker.activity.connectionText.setTextColor(reachable ?
				ColorResolver.resolveColor(checker.activity, AttrIds.window_selected) :
				ColorResolver.resolveColor(checker.activity, AttrIds.window_lose));
		if (!reachable) {
			Toast.makeText(checker.activity, StringRes.online_check_hint, Toast.LENGTH_LONG).show();
		}
	}
}
