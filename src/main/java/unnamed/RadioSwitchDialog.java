/*
 * Shows a dialog with a radio group of modes and two switches, seeds them from a packed flags int,
 * and reports the edited choice back through a Callback, packed the same way. ModeFlags decides
 * for each mode which switches may be on, and a listener reapplies that rule whenever the mode
 * changes. Depending on useSheet, the content goes into a bottom sheet or a plain alert dialog. In
 * both cases the confirming click reads the current widget state and calls the callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

public abstract class RadioSwitchDialog {
    /**
     * Reads the checked radio button's position through RadioIds.indexOf and packs it with both
     * switch states, so the callback sees what is on screen at click time.
     */
    public static void reportSelection(RadioGroup radioGroup, SwitchCompat firstSwitch, SwitchCompat secondSwitch, Callback callback) {
        callback.accept(ModeFlags.combine(RadioIds.indexOf(radioGroup.getCheckedRadioButtonId()), firstSwitch.isChecked(), secondSwitch.isChecked()));
    }

    public static void updateSwitchState(RadioGroup radioGroup, SwitchCompat firstSwitch, SwitchCompat secondSwitch, boolean boldChecked) {
        int mode = RadioIds.indexOf(radioGroup.getCheckedRadioButtonId());
        boolean firstAllowed = ModeFlags.allowsFirstFlag(mode);
        boolean secondAllowed = ModeFlags.allowsSecondFlag(mode);
        // Switches are cleared before they are disabled, so reportSelection can never report a
        // disallowed flag while its switch is greyed out.
        if (!firstAllowed) {
            firstSwitch.setChecked(false);
        }
        if (!secondAllowed) {
            secondSwitch.setChecked(false);
        }
        firstSwitch.setEnabled(firstAllowed);
        secondSwitch.setEnabled(secondAllowed);
        // Bold the checked option
        if (boldChecked) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View childAt = radioGroup.getChildAt(i);
                if (childAt instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) childAt;
                    radioButton.setTypeface(null, radioButton.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
                }
            }
        }
    }

    public interface Callback {
        void accept(int flags);
    }

    public static void showOptionsDialog(Activity activity, final boolean useSheet, boolean hideOptional, int flags, final Callback callback) {
        View content = LayoutInflater.from(activity).inflate(Layouts.optionsDialog, (ViewGroup) null, false);
        final SwitchCompat firstSwitch = (SwitchCompat) content.findViewById(ViewIds.firstSwitch);
        final SwitchCompat secondSwitch = (SwitchCompat) content.findViewById(ViewIds.secondSwitch);
        final RadioGroup radioGroup = (RadioGroup) content.findViewById(ViewIds.modeGroup);
        if (hideOptional) {
            content.findViewById(ViewIds.firstOptionalView).setVisibility(View.GONE);
            content.findViewById(ViewIds.secondOptionalView).setVisibility(View.GONE);
        }
        // A negative mode from the flags falls back to the first radio button, so the group always
        // starts with a selection.
        int mode = ModeFlags.modeOf(flags);
        if (mode < 0) {
            mode = 0;
        }
        radioGroup.check(RadioIds.idAt(mode));
        firstSwitch.setChecked(ModeFlags.firstFlagOf(flags));
        secondSwitch.setChecked(ModeFlags.secondFlagOf(flags));
        // Runs once before the listener is attached, so the initial switch enablement matches the
        // seeded mode.
        updateSwitchState(radioGroup, firstSwitch, secondSwitch, useSheet);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioSwitchDialog.updateSwitchState(group, firstSwitch, secondSwitch, useSheet);
            }
        });
        // With useSheet set, a custom dialog is used and nothing is shown if it cannot be created;
        // otherwise a standard alert with positive and cancel buttons.
        if (useSheet) {
            Dialog sheet = BottomSheets.showContentSheet(activity, Strings.optionsTitle, content, new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    RadioSwitchDialog.reportSelection(radioGroup, firstSwitch, secondSwitch, callback);
                }
            });
            if (sheet != null) {
                sheet.show();
                return;
            }
            return;
        }
        // The cancel button has no listener, so cancelling reports nothing; only the positive
        // button calls the callback.
        new AlertDialog.Builder(activity).setTitle(Strings.optionsTitle).setView(content).setPositiveButton(Strings.positiveButton, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                RadioSwitchDialog.reportSelection(radioGroup, firstSwitch, secondSwitch, callback);
            }
        }).setNegativeButton(Strings.negativeButton, null).show();
    }
}
