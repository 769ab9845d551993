/*
 * Shows SolverTask's whole-solve result on the main thread. It does nothing once the activity is
 * finishing, and shows an error dialog for a null result. Otherwise the title gives the move count
 * as the number of whitespace-separated tokens, so "R U R' U'" gives 4, and the copy button puts
 * the solution on the clipboard and confirms with a toast.
 */
package com.normero.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

public class SolutionDialogTask implements Runnable {
	public final SolverTask solverTask;
	public final String solution;

	public SolutionDialogTask(SolverTask solverTask, String solution) {
		this.solverTask = solverTask;
		this.solution = solution;
	}

	@Override
	public void run() {
		if (solverTask.activity.isFinishing()) return;
		if (solution == null) {
			new AlertDialog.Builder(solverTask.activity)
					.setTitle("最优解")
					.setMessage("当前状态无法求解（可能不是合法状态）")
					.setPositiveButton("关闭", null).show();
			return;
		}
		int n = solution.split("\\s+").length;
		new AlertDialog.Builder(solverTask.activity)
				.setTitle("整把最优解 · " + n + " 步")
				.setMessage(solution)
				.setPositiveButton("关闭", null)
				.setNegativeButton("复制", (d, w) -> {
					ClipboardManager cm =
							(ClipboardManager)
									solverTask.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					if (cm != null) cm.setPrimaryClip(
							ClipData.newPlainText("alg", solution));
					Toast.makeText(solverTask.activity, "已复制",
							Toast.LENGTH_SHORT).show();
				}).show();
	}
}
