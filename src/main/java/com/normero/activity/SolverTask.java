/*
 * Background job that solves the scrambled state passed in by solveOptimal. A thrown error is
 * logged, and both failures and blank answers become null. The trimmed result is posted to the
 * main handler as a SolutionDialogTask.
 */
package com.normero.activity;

import android.util.Log;

import unnamed.SolverClient;

public class SolverTask implements Runnable {
	public final ReplayActivity activity;
	public final String scramble;

	public SolverTask(ReplayActivity activity, String scramble) {
		this.activity = activity;
		this.scramble = scramble;
	}

	@Override
	public void run() {
		String sol = null;
		try {
			sol = new SolverClient().solve(scramble, 21, 4000L, 0L, 0);
		} catch (Throwable th) {
			Log.w("dct", "replay solver failed", th);
		}
		String text = (sol == null || sol.trim().isEmpty()) ? null : sol.trim();
		activity.handler.post(new SolutionDialogTask(this, text));
	}
}
