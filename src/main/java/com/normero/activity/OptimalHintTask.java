/*
 * Worker-thread job for one step. It gets the optimal move counts for that step and the step
 * before it, solving and caching any count not yet known, builds the hint text, and posts a
 * HintApplyTask to the activity's main handler.
 */
package com.normero.activity;

import unnamed.ReplayTimeline;

public class OptimalHintTask implements Runnable {
	public final ReplayActivity activity;
	public final int index;

	public OptimalHintTask(ReplayActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		int opt = activity.lookupOptimalSteps(index);
		int prevOpt = index > 0 ? activity.lookupOptimalSteps(index - 1) : -1;
		boolean ahead = ReplayTimeline.isOptimalAhead(prevOpt, opt);
		String hint = opt >= 0 ? "最优 " + opt + " 步" : "";
		activity.handler.post(new HintApplyTask(this, hint, ahead));
	}
}
