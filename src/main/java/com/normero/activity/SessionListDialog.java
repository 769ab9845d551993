/*
 * Combines the RecyclerView adapter with the sessions dialog it builds and owns. show creates the
 * list, attaches drag support that calls back into onPair, and opens an AlertDialog whose
 * dismissal always calls activity.chooseSession with chosenId. Every edit goes through a
 * PhaseListEditor opened on the controller's database. Each edit is followed by the matching
 * notifyItem call, so row positions stay in step with the editor. Row buttons select a session
 * (which closes the dialog), change its method, rename it or remove it, and chosenId records which
 * session to load on close.
 */
package com.normero.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normero.APP;

import unnamed.DialogHelper;
import unnamed.FormulaTouchCallback;
import unnamed.LayoutRes;
import unnamed.OnSwapListener;
import unnamed.PhaseListEditor;
import unnamed.PhaseStats;
import unnamed.ResourceIds;
import unnamed.StringIds;
import unnamed.StringRes;

/**
 * 主菜单「分组」：列出 sessiontb 的分组（PhaseListEditor）。点分组名选为当前分组，选分段方式、改名、删除，
 * 长按拖动调整次序（FormulaTouchCallback），「添加分组」在末尾新建一个。
 */
public class SessionListDialog extends RecyclerView.Adapter<SessionListDialog.Holder> implements OnSwapListener {
    public final MainActivity activity;
    public final PhaseListEditor editor;
    /**
     * Assigned in show after the builder returns; the label click handler dismisses through it.
     */
    public AlertDialog dialog;
    /** 关闭时读入的分组：点中的那个，否则仍是当前分组（它的名称可能刚改过）。 */
    public int chosenId = APP.currentSessionId;

    public SessionListDialog(MainActivity activity) {
        this.activity = activity;
        editor = new PhaseListEditor(activity, MainActivity.getController(activity).openDatabase());
    }

    public static SessionListDialog show(MainActivity activity) {
        final SessionListDialog adapter = new SessionListDialog(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        new ItemTouchHelper(new FormulaTouchCallback(adapter)).attachToRecyclerView(list);
        // The dismiss listener runs however the dialog closes (close button, label click, back or
        // an outside tap), so chooseSession is called every time.
        adapter.dialog = new AlertDialog.Builder(activity)
                .setTitle(StringRes.sessions)
                .setView(list)
                .setPositiveButton(StringRes.addSession, null)
                .setNegativeButton(StringIds.close, null)
                .setOnDismissListener(d -> activity.chooseSession(adapter.chosenId))
                .show();
        // 添加后对话框不关
        adapter.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> adapter.addSession());
        return adapter;
    }

    /** 新分组没有分段方式，名称先取默认的「分组 N」。 */
    public void addSession() {
        editor.addItem(null);
        // The new item is at the end; with three sessions already listed, last is 3.
        int last = editor.getCount() - 1;
        // Writes the label the editor reports for the new row back into that row, so the shown
        // default becomes its stored label.
        editor.setLabel(last, editor.getLabel(last));
        notifyItemInserted(last);
    }

    /** 拖动经过另一行：移动并写回次序。 */
    @Override
    public void onPair(int from, int to) {
        editor.moveItem(from, to);
        // renumber runs after every single move, so the stored order matches the list even if the
        // drag is cancelled midway.
        editor.renumber();
        notifyItemMoved(from, to);
    }

    /** 分段方式（method）与它的分段数（mulp）一起存下；关闭时当前分组按它们重新读入。 */
    public void setMethod(int pos, String key) {
        editor.setName(pos, key);
        // The phase count is derived from the same key, so the stored count always matches the
        // chosen method.
        editor.setCategory(pos, PhaseStats.getPhaseCount(key));
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return editor.getCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder h = new Holder(LayoutInflater.from(activity).inflate(LayoutRes.itemSession, parent, false));
        h.label.setOnClickListener(v -> {
            // The position is read at click time rather than when the holder is created, because
            // holders are reused and rows move.
            chosenId = editor.getItem(h.getAdapterPosition()).getDbId();
            dialog.dismiss();
        });
        h.method.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setTitle(StringRes.sessionMethod)
                .setItems(PhaseStats.getMethodLabels(), (d, which) -> setMethod(h.getAdapterPosition(), PhaseStats.methodKeys[which]))
                .show());
        h.rename.setOnClickListener(v -> DialogHelper.showEditDialog(activity, editor, h.getAdapterPosition(), h.label));
        h.remove.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            // The comparison is with chosenId, which holds the session loaded at open time, or the
            // first session after an earlier removal of the chosen one.
            boolean current = editor.getItem(pos).getDbId() == chosenId;
            editor.removeItem(pos);
            notifyItemRemoved(pos);
            // 删去当前分组：关闭时改读第一个分组
            if (current && editor.getCount() > 0) chosenId = editor.getItem(0).getDbId();
        });
        return h;
    }

    @Override
    public void onBindViewHolder(Holder h, int pos) {
        h.label.setText(editor.getLabel(pos));
        // Bold marks the session that was current when the dialog opened, not chosenId, so it does
        // not follow removals.
        h.label.setTypeface(null, editor.getItem(pos).getDbId() == APP.currentSessionId ? Typeface.BOLD : Typeface.NORMAL);
        // The button shows the readable label for the stored method key.
        h.method.setText(PhaseStats.getMethodLabel(editor.getName(pos)));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final Button label;
        public final Button method;
        public final Button rename;
        public final Button remove;

        /**
         * The four buttons are looked up once per holder, and onCreateViewHolder wires their click
         * handlers.
         */
        public Holder(View view) {
            super(view);
            label = view.findViewById(ResourceIds.sessionLabel);
            method = view.findViewById(ResourceIds.sessionMethod);
            rename = view.findViewById(ResourceIds.sessionRename);
            remove = view.findViewById(ResourceIds.sessionRemove);
        }
    }
}
