/*
 * Accepts a Square-1 position string or move sequence, solves it off the UI thread and shows the
 * outcome as text. The click handler shows a solving message, runs solve through
 * AppExecutor.runBackground, and posts the returned string back with runOnUiThread. solve checks
 * the input, downloads the search table if needed, calls Sq1Solver and formats each solution line.
 * Every failure comes back as a message for the same view rather than as an exception.
 */
package com.normero.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.normero.sq1.Sq1PositionCodec;

import java.io.IOException;

import unnamed.AppExecutor;
import unnamed.BaseActivity;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.SearchTableManager;
import unnamed.SolutionMove;
import unnamed.SolveOptions;
import unnamed.SolveResult;
import unnamed.Sq1Solver;
import unnamed.StringRes;

/**
 * Square-1 求解器：输入位置串或转动序列，缺搜索表时先下载，后台求解后显示解法或错误信息。
 */
public class Sq1SolverActivity extends BaseActivity {
    private TextView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.sq1Solver);
        setTitle(StringRes.sq1Solver);
        setupToolbar();

        EditText input = findViewById(ResourceIds.sq1Input);
        resultView = findViewById(ResourceIds.sq1Result);
        findViewById(ResourceIds.sq1Solve).setOnClickListener(v -> {
            // The input is read and trimmed on the UI thread before the background work starts.
            String text = input.getText().toString().trim();
            resultView.setText(StringRes.sq1Solving);
            AppExecutor.runBackground(() -> {
                String shown = solve(text);
                runOnUiThread(() -> resultView.setText(shown));
            });
        });
    }

    /** 后台执行：位置串先按 Sq1PositionCodec 检查，搜索表缺失时先下载。 */
    private String solve(String text) {
        SolveOptions options = new SolveOptions();
        try {
            // The parsed position is discarded; the call only rejects a malformed position string
            // early through its IllegalArgumentException message. Move sequences skip this check.
            if (options.getInputFlags(text) == SolveOptions.INPUT_POSITION) Sq1PositionCodec.parsePosition(text);
            if (!SearchTableManager.isDownloaded(this)) {
                // Only the status text is posted; the download itself blocks this background
                // thread.
                runOnUiThread(() -> resultView.setText(StringRes.sq1Downloading));
                SearchTableManager.download(this, null);
            }
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        } catch (IOException e) {
            // A failed download stops here, so the solver never runs without its table.
            return getString(StringRes.sq1DownloadFailed) + e.getMessage();
        }
        SolveResult result = Sq1Solver.solve(this, text, options);
        if (!result.success) return result.error;
        StringBuilder sb = new StringBuilder();
        for (SolutionMove m : result.moves) {
            // A solution with an empty move string shows the solved text; otherwise moves "X" with
            // size 3 and cross 1 become "X  [3|1]".
            sb.append(m.moves.isEmpty() ? getString(StringRes.sq1Solved) : m.moves + "  [" + m.size + "|" + m.cross + "]").append('\n');
        }
        // trim drops the final newline, and an empty move list gives an empty string.
        return sb.toString().trim();
    }
}
