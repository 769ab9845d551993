/*
 * Applies a background-computed optimal hint on the main thread. If the activity's index has moved
 * off the step the hint was computed for, the result is dropped; otherwise it stores the text and
 * flag, then calls syncHintState.
 */
package com.normero.activity;

public class HintApplyTask implements Runnable {
	public final OptimalHintTask optimalTask;
	public final String hintText;
	public final boolean optimal;

	public HintApplyTask(OptimalHintTask optimalTask, String hintText, boolean optimal) {
		this.optimalTask = optimalTask;
		this.hintText = hintText;
		this.optimal = optimal;
	}

	@Override
	public void run() {
		if (optimalTask.activity.index != optimalTask.index) return;
		optimalTask.activity.optimalHintText = hintText;
		optimalTask.activity.optimalAhead = optimal;
		optimalTask.activity.syncHintState();
	}
}
