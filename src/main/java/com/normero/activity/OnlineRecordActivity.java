/*
 * Shows the match records kept in a JSON file in app-private storage as a scrolling list, with an
 * action to clear them. File reads and the clear run through AppExecutor.runIo and post back with
 * runOnUiThread, so the records list behind the adapter is only replaced on the UI thread.
 * loadRecords is the single refresh path: it runs at creation and again after a clear, and it
 * switches the empty text, the list and the clear button together. A failed read is logged and
 * shown as an empty list; a failed clear is logged and the list is reloaded anyway.
 */
package com.normero.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterStats;
import unnamed.AppExecutor;
import unnamed.AttrIds;
import unnamed.BaseActivity;
import unnamed.CaseUtils;
import unnamed.ColorResolver;
import unnamed.DisplayUtils;
import unnamed.LayoutRes;
import unnamed.RecordFile;
import unnamed.ResourceIds;
import unnamed.StringRes;

/** Displays online match records stored in a local file. */
public class OnlineRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private Button clearButton;
    private RecordAdapter adapter;
    /**
     * Holds RecordFile.Record items for the adapter and is changed only inside the UI-thread part
     * of loadRecords.
     */
    private final List records = new ArrayList<>();
    /**
     * Fixed pattern and Locale.US, so dates keep the same digits and layout whatever the device
     * locale is.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ONLINE_RECORD_LAYOUT);
        applyWindowStyle();

        recyclerView = (RecyclerView) findViewById(ResourceIds.onlineRecordList);
        emptyText = (TextView) findViewById(ResourceIds.onlineRecordEmpty);
        clearButton = (Button) findViewById(ResourceIds.onlineRecordClear);
        ((ImageButton) findViewById(ResourceIds.onlineRecordBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        // The first load is asynchronous, so the list starts empty until the read returns.
        loadRecords();
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        int backgroundColor = ColorResolver.resolveColor(this, AttrIds.colorBackground);
        // This flag is required for the status and navigation bar colors set next to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(backgroundColor);
        window.setNavigationBarColor(backgroundColor);
        // Light-bar flags exist from API 23 for the status bar and API 26 for the navigation bar.
        // At a brightness of 200 or lower, visibility stays 0 and setSystemUiVisibility clears any
        // light flag, which keeps light icons on a dark bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int brightness = CaseUtils.getBrightness(backgroundColor);
            int visibility = brightness > 200 ?
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && brightness > 200) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    @Override
    public int[] getRecyclerIds() {
        return new int[]{ResourceIds.onlineRecordList};
    }

    private void showClearDialog() {
        // Checks the list last loaded on the UI thread; when it is empty, a toast is shown instead
        // of the confirmation dialog.
        if (records.isEmpty()) {
            Toast.makeText(this, StringRes.NO_RECORDS_TOAST, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(StringRes.CLEAR_MESSAGE)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(StringRes.CLEAR_CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only from the positive button; the negative button has no listener
                        // and just dismisses the dialog.
                        clearRecordsInBackground();
                    }
                })
                .show();
    }

    private void clearRecordsInBackground() {
        AppExecutor.runIo(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread; any Throwable is logged so that the reload below
                    // still happens.
                    new RecordFile(getRecordsFile()).clear();
                } catch (Throwable t) {
                    Log.w("OnlineRecord", "clear records failed", t);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be finishing by the time the IO work ends; skipping the
                        // reload then avoids touching views that are being torn down.
                        if (!isFinishing()) {
                            loadRecords();
                        }
                    }
                });
            }
        });
    }

    private void loadRecords() {
        AppExecutor.runIo(new Runnable() {
            @Override
            public void run() {
                List loaded;
                try {
                    // A missing or unreadable file, or any other Throwable from the read, falls
                    // back to an empty list so the screen shows its empty state.
                    loaded = new RecordFile(getRecordsFile()).readAll();
                } catch (Throwable t) {
                    Log.w("OnlineRecord", "read records failed", t);
                    loaded = new ArrayList<>();
                }
                // A final copy is needed because loaded is assigned in two branches, and the inner
                // Runnable can capture only effectively final locals.
                final List result = loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Must be read before records is cleared, because the adapter's count is
                        // records.size(); it is passed to AdapterStats.notifyCountChanged after
                        // the swap.
                        int previousCount = adapter.getItemCount();
                        records.clear();
                        records.addAll(result);
                        AdapterStats.notifyCountChanged(adapter, previousCount);
                        boolean empty = records.isEmpty();
                        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                        clearButton.setEnabled(!empty);
                    }
                });
            }
        });
    }

    private File getRecordsFile() {
        return new File(getFilesDir(), "normero_online_matches.json");
    }

    /**
     * Source 1 maps to its own name; every other value, including 0 and unknown codes, falls back
     * to SOURCE_NAME_OTHER.
     */
    private String resolveSourceName(int source) {
        return getString(source == 1 ? StringRes.SOURCE_NAME_1 : StringRes.SOURCE_NAME_OTHER);
    }

    private static final class RecordHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView sourceText;
        final TextView resultText;
        final TextView noteText;
        final TextView detailText;
        final TextView commentText;

        RecordHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(ResourceIds.onlineRecordDate);
            sourceText = (TextView) view.findViewById(ResourceIds.onlineRecordSource);
            resultText = (TextView) view.findViewById(ResourceIds.onlineRecordResult);
            noteText = (TextView) view.findViewById(ResourceIds.onlineRecordNote);
            detailText = (TextView) view.findViewById(ResourceIds.onlineRecordDetail);
            commentText = (TextView) view.findViewById(ResourceIds.onlineRecordComment);
        }
    }

    private final class RecordAdapter extends RecyclerView.Adapter {
        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.ONLINE_RECORD_ITEM_LAYOUT,
                    parent, false);
            // Card styling and margins apply only in night mode. Inflating with the parent and
            // false gives RecyclerView.LayoutParams, which the margin cast below depends on.
            if (DisplayUtils.isNightMode(OnlineRecordActivity.this)) {
                DisplayUtils.applyCardStyle(OnlineRecordActivity.this, view, 12);
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Converts 8 dp to pixels, e.g. a density of 2.75 gives round(22.0)=22. The top
                // margin is left alone, so the bottom margin alone separates the cards.
                int margin = Math.round(8 * getResources().getDisplayMetrics().density);
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                view.setLayoutParams(params);
            }
            return new RecordHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
            RecordHolder holder = (RecordHolder) holderBase;
            RecordFile.Record record = (RecordFile.Record) records.get(position);
            // Date treats record.timestamp as epoch milliseconds.
            holder.dateText.setText(dateFormat.format(new Date(record.timestamp)));
            holder.sourceText.setText(resolveSourceName(record.source));
            boolean success = record.isSuccess();
            holder.resultText.setText(success ? StringRes.RESULT_SUCCESS : StringRes.RESULT_FAILURE);
            // Success uses the success color and failure uses the hint color, so the two states
            // differ in color as well as in text.
            holder.resultText.setTextColor(success ?
                    ColorResolver.resolveColor(OnlineRecordActivity.this, AttrIds.colorSuccess) :
                    ColorResolver.resolveColor(OnlineRecordActivity.this, AttrIds.colorTextHint));
            // TextUtils.isEmpty is true for both null and "", so missing notes and comments both
            // show NOT_SET. A present note is wrapped in NOTE_FORMAT, while a comment is shown as
            // it is.
            holder.noteText.setText(TextUtils.isEmpty(record.note) ? getString(StringRes.NOT_SET) :
                    getString(StringRes.NOTE_FORMAT, record.note));
            holder.detailText.setText(getString(StringRes.DETAIL_FORMAT, record.moves, record.penalty));
            holder.commentText.setText(TextUtils.isEmpty(record.comment) ? getString(StringRes.NOT_SET) : record.comment);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
