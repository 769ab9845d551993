/*
 * Manages the records RecordStore.listDeleted returns for the current time. The activity owns a
 * DatabaseHelper, opened in onCreate and closed in onDestroy, and RecordStore works through it. A
 * tap opens a purge dialog, a long press opens a restore dialog, and the clear button confirms
 * before emptying the store. Each action runs synchronously on the UI thread and then calls
 * loadItems, which rebuilds items and updates the empty state and the clear button. A successful
 * restore makes finish report RESULT_OK to the caller.
 */
package com.normero.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterStats;
import unnamed.AttrIds;
import unnamed.BaseActivity;
import unnamed.CaseUtils;
import unnamed.ColorResolver;
import unnamed.DatabaseHelper;
import unnamed.LayoutRes;
import unnamed.PluralRes;
import unnamed.RecordStore;
import unnamed.ResourceIds;
import unnamed.SolveRecord;
import unnamed.StringRes;

/**
 * Lists recently deleted records and lets them be restored or removed for good.
 */
public class RecentlyDeletedActivity extends BaseActivity {

    /**
     * Built over database in onCreate; it must not be used after onDestroy closes and nulls the
     * helper.
     */
    private RecordStore recordStore;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private Button clearButton;

    private DeletedAdapter adapter;
    /**
     * SolveRecord items shown by the adapter, rebuilt in full by loadItems.
     */
    private final List items = new ArrayList();

    /**
     * Uses the default locale and omits the year, showing only month, day and time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private DatabaseHelper database;

    /**
     * Read in finish, so the caller learns of a restore however the screen is closed.
     */
    private boolean resultChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.RECENTLY_DELETED_LAYOUT);

        applyWindowStyle();

        // Initialize data layer
        database = new DatabaseHelper(getApplicationContext());
        // RecordStore gets the same helper that onDestroy closes, so the two share one lifetime.
        recordStore = new RecordStore(database);

        // Find views
        recyclerView = (RecyclerView) findViewById(ResourceIds.recentlyDeletedList);
        emptyText = (TextView) findViewById(ResourceIds.recentlyDeletedEmpty);
        clearButton = (Button) findViewById(ResourceIds.recentlyDeletedClear);
        ImageButton backButton = (ImageButton) findViewById(ResourceIds.recentlyDeletedBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearAll();
            }
        });

        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeletedAdapter();
        recyclerView.setAdapter(adapter);

        loadItems();
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        int backgroundColor = ColorResolver.resolveColor(this, AttrIds.colorBackground);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(backgroundColor);
        window.setNavigationBarColor(backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = 0;
            int brightness = CaseUtils.getBrightness(backgroundColor);
            if (brightness > 200) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && brightness > 200) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    public void finish() {
        // Covers the back button, system back and any other path that calls finish; if nothing was
        // restored, no result is set here.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from close are ignored, and nulling the field makes a repeated onDestroy skip the
        // close.
        if (database != null) {
            try {
                database.close();
            } catch (Exception ignored) {
            }
            database = null;
        }
    }

    @Override
    public int[] getRecyclerIds() {
        return new int[]{ResourceIds.recentlyDeletedList};
    }

    private void loadItems() {
        // Captured before clearing, because getItemCount reads items.size().
        int oldCount = adapter.getItemCount();
        items.clear();
        // The current time is passed to listDeleted as the cutoff, and the query runs directly on
        // the UI thread.
        long cutoff = System.currentTimeMillis();
        items.addAll(recordStore.listDeleted(cutoff));
        AdapterStats.notifyCountChanged(adapter, oldCount);

        boolean empty = items.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        clearButton.setEnabled(!empty);
        // Besides being disabled, the clear button is faded to 40% opacity when there is nothing
        // to clear.
        clearButton.setAlpha(empty ? 0.4f : 1.0f);
    }

    /**
     * Reached by a normal tap. The positive button purges the record for good and shows
     * PURGE_SUCCESS when it returns true. No change is recorded in resultChanged.
     */
    private void confirmDeleteItem(final SolveRecord record) {
        new AlertDialog.Builder(this)
                .setTitle(StringRes.DELETE_TITLE)
                .setMessage(getString(StringRes.DELETE_MESSAGE, record.formatTime()))
                .setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records are keyed by timestamp, not by the date field shown in the list.
                        boolean purged = recordStore.purge(record.timestamp);
                        Toast.makeText(RecentlyDeletedActivity.this,
                                purged ? StringRes.PURGE_SUCCESS : StringRes.RESTORE_FAILED,
                                Toast.LENGTH_SHORT).show();
                        // Reloads whether or not the purge succeeded, so the list reflects the
                        // store either way.
                        loadItems();
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    /**
     * Reached by long press. Confirming calls restoreItem, which is the only path that sets
     * resultChanged.
     */
    private void confirmRestore(final SolveRecord record) {
        new AlertDialog.Builder(this)
                .setTitle(StringRes.RESTORE_TITLE)
                .setMessage(getString(StringRes.RESTORE_MESSAGE, record.formatTime()))
                .setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreItem(record);
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    private void restoreItem(SolveRecord record) {
        boolean success = false;
        try {
            // A Throwable from restore is caught and treated the same as a false return.
            success = recordStore.restore(record.timestamp);
        } catch (Throwable t) {
            // any error counts as a failed restore
        }

        if (success) {
            resultChanged = true;
            // Setting the result here as well means RESULT_OK is already in place before finish
            // checks resultChanged.
            setResult(RESULT_OK);
            Toast.makeText(this, StringRes.RESTORE_SUCCESS, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, StringRes.RESTORE_FAILED, Toast.LENGTH_SHORT).show();
        }

        loadItems();
    }

    private void confirmClearAll() {
        // Snapshot used only for the confirmation text; a list with no items gets a toast instead
        // of a dialog.
        final int count = items.size();
        if (count == 0) {
            Toast.makeText(this, StringRes.NOTHING_TO_CLEAR, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(StringRes.CLEAR_TITLE)
                .setMessage(getResources().getQuantityString(PluralRes.ITEMS_TO_CLEAR, count, count))
                .setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clearAll returns the number it removed, and the toast reports that
                        // number, which can differ from the count shown in the dialog.
                        int cleared = recordStore.clearAll();
                        Toast.makeText(RecentlyDeletedActivity.this,
                                getResources().getQuantityString(PluralRes.ITEMS_CLEARED, cleared, cleared),
                                Toast.LENGTH_SHORT).show();
                        loadItems();
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    // ----- Adapter -----

    private final class DeletedAdapter extends RecyclerView.Adapter {

        @Override
        public DeletedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.DELETED_ITEM_LAYOUT, parent, false);
            return new DeletedHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
            DeletedHolder holder = (DeletedHolder) holderBase;
            // Listeners are set again on every bind, so a recycled row always acts on the record
            // now at this position.
            final SolveRecord record = (SolveRecord) items.get(position);

            holder.titleText.setText(record.formatTime());

            // Show: date and comment
            StringBuilder sb = new StringBuilder();
            // record.date is shown here, while record.timestamp is the key that purge and restore
            // use.
            String date = dateFormat.format(new Date(record.date));
            sb.append(getString(StringRes.ITEM_DETAIL_FORMAT, date, record.comment));

            holder.dateText.setText(sb.toString());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteItem(record);
                }
            });
            // Returning true consumes the long press, so the tap listener does not also fire and
            // open the purge dialog.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmRestore(record);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's two text views, looked up once for each inflated row rather than on
         * every bind.
         */
        private final class DeletedHolder extends RecyclerView.ViewHolder {
            final TextView titleText;
            final TextView dateText;

            DeletedHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(ResourceIds.deletedItemTime);
                dateText = (TextView) view.findViewById(ResourceIds.deletedItemDetail);
            }
        }
    }

}
