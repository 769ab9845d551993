/*
 * Builds Material bottom-sheet dialogs that all use one inflated layout: a title, a content frame,
 * and cancel and confirm buttons. showContentSheet puts a caller-supplied view in the frame and
 * wires both buttons. showOptionsSheet fills the frame with one clickable row per string and hides
 * confirm. Both pad the sheet for the system bar inset and open it fully expanded. Both return the
 * dialog without calling show(), so the caller must show it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BottomSheets {
    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    /**
     * Keeps the view's bottom padding clear of the system bars. The four paddings are read once,
     * before any insets arrive, so each inset dispatch adds to the original values rather than
     * stacking on an earlier result. Padding set in code after this call is replaced on the next
     * dispatch.
     */
    public static void applyBottomInsetPadding(final View root) {
        final int left = root.getPaddingLeft();
        final int top = root.getPaddingTop();
        final int right = root.getPaddingRight();
        final int bottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                // Example: an original bottom padding of 16 px and a 48 px bar inset give 64 px;
                // the other three sides keep their original values.
                int navBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                view.setPadding(left, top, right, bottom + navBarInset);
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    /**
     * Returns null, and builds nothing, when context or content is null. onConfirm may be null, in
     * which case confirm only dismisses the sheet.
     */
    public static BottomSheetDialog showContentSheet(Context context, int titleResId, View content, final View.OnClickListener onConfirm) {
        final BottomSheetDialog dialog;

        if (context == null || content == null) {
            return null;
        }
        dialog = new BottomSheetDialog(context, StyleRes.bottomSheetTheme);
        View sheetView = LayoutInflater.from(context).inflate(LayoutRes.bottomSheet, null, false);

        TextView title = sheetView.findViewById(ResourceIds.sheetTitle);
        title.setText(titleResId);

        FrameLayout contentContainer = sheetView.findViewById(ResourceIds.sheetContent);
        // A view can have only one parent, and addView throws if it already has one. Detaching
        // content from any earlier parent first lets the same view be placed in a new sheet.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        contentContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = sheetView.findViewById(ResourceIds.sheetCancel);
        Button confirm = sheetView.findViewById(ResourceIds.sheetConfirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before onConfirm runs, and the clicked confirm button is
                // passed on as the callback's view.
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.onClick(view);
                }
            }
        });

        applyBottomInsetPadding(sheetView);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Skipping the collapsed state makes a downward drag hide the sheet instead of stopping at
        // the peek height. Expanded is requested now and again in the show listener once the
        // window is up.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface ignored) {
                BottomSheetBehavior behavior = dialog.getBehavior();
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        return dialog;
    }

    /**
     * Returns null when context is null or items is null or empty. Tapping a row dismisses the
     * sheet and then reports that row's position in items; for example, the third string gives
     * index 2. Cancel and outside taps report nothing.
     */
    public static BottomSheetDialog showOptionsSheet(Context context, int titleResId, String[] items, final OnIndexSelectedListener onSelected) {
        final BottomSheetDialog dialog;

        if (context == null || items == null || items.length == 0) {
            return null;
        }
        dialog = new BottomSheetDialog(context, StyleRes.bottomSheetTheme);
        View sheetView = LayoutInflater.from(context).inflate(LayoutRes.bottomSheet, null, false);

        TextView title = sheetView.findViewById(ResourceIds.sheetTitle);
        title.setText(titleResId);

        LinearLayout optionList = new LinearLayout(context);
        optionList.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(ResourceDimens.marginMedium);
        optionList.setPadding(padding, 0, padding, context.getResources().getDimensionPixelSize(ResourceDimens.marginLarge));

        // getDimension already returns pixels scaled for the device, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        float optionTextSize = context.getResources().getDimension(ResourceDimens.textSizeSmall);
        int optionHeight = context.getResources().getDimensionPixelSize(ResourceDimens.elevationSize);

        for (int i = 0; i < items.length; i++) {
            TextView option = new TextView(context);
            option.setText(items[i]);
            option.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSize);
            option.setTextColor(ColorResolver.resolveColor(context, AttrIds.optionTextColor));
            option.setGravity(Gravity.CENTER_VERTICAL);
            TypedValue typedValue = new TypedValue();
            // Resolving the attribute with resolveRefs true yields the resource id of the theme's
            // selectable-item background, which gives each row pressed feedback.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            option.setBackgroundResource(typedValue.resourceId);
            option.setClickable(true);
            option.setFocusable(true);
            // Each row carries its index as an Integer tag, which the click listener reads back
            // from the clicked view.
            option.setTag(i);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selected = (Integer) view.getTag();
                    dialog.dismiss();
                    if (onSelected != null) {
                        onSelected.onIndexSelected(selected);
                    }
                }
            });
            optionList.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionHeight));
        }

        FrameLayout contentContainer = sheetView.findViewById(ResourceIds.sheetContent);
        contentContainer.addView(optionList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = sheetView.findViewById(ResourceIds.sheetCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Rows act as soon as they are tapped, so the confirm button is removed from the layout.
        sheetView.findViewById(ResourceIds.sheetConfirm).setVisibility(View.GONE);

        applyBottomInsetPadding(sheetView);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface ignored) {
                BottomSheetBehavior behavior = dialog.getBehavior();
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        return dialog;
    }
}
