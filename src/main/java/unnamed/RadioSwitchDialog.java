package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

public abstract class RadioSwitchDialog {
    /**
     * Packs the checked radio index with both switch states into one int for the callback.
     */
    public static void reportSelection(RadioGroup radioGroup, SwitchCompat switchCompat, SwitchCompat switchCompat2, Callback callback) {
        callback.accept(ModeFlags.combine(RadioIds.indexOf(radioGroup.getCheckedRadioButtonId()), switchCompat.isChecked(), switchCompat2.isChecked()));
    }

    public static void updateSwitchState(RadioGroup radioGroup, SwitchCompat switchCompat, SwitchCompat switchCompat2, boolean z) {
        int b = RadioIds.indexOf(radioGroup.getCheckedRadioButtonId());
        boolean e = ModeFlags.allowsFirstFlag(b);
        boolean f = ModeFlags.allowsSecondFlag(b);
        // Unchecks a switch before disabling it, so a disabled option is never reported as on.
        if (!e) {
            switchCompat.setChecked(false);
        }
        if (!f) {
            switchCompat2.setChecked(false);
        }
        switchCompat.setEnabled(e);
        switchCompat2.setEnabled(f);
        // Bold the checked option
        if (z) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View childAt = radioGroup.getChildAt(i);
                if (childAt instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) childAt;
                    // Style 1 is bold and 0 normal, matching Typeface constants.
                    radioButton.setTypeface(null, radioButton.isChecked() ? 1 : 0);
                }
            }
        }
    }

    public interface Callback {
        void accept(int i);
    }

    public static void showOptionsDialog(Activity activity, final boolean z, boolean z2, int i, final Callback callback) {
        View inflate = LayoutInflater.from(activity).inflate(Layouts.optionsDialog, (ViewGroup) null, false);
        final SwitchCompat switchCompat = (SwitchCompat) inflate.findViewById(ViewIds.firstSwitch);
        final SwitchCompat switchCompat2 = (SwitchCompat) inflate.findViewById(ViewIds.secondSwitch);
        final RadioGroup radioGroup = (RadioGroup) inflate.findViewById(ViewIds.modeGroup);
        if (z2) {
            // 8 is View.GONE, so the optional views take no space.
            inflate.findViewById(ViewIds.firstOptionalView).setVisibility(8);
            inflate.findViewById(ViewIds.secondOptionalView).setVisibility(8);
        }
        int b = ModeFlags.modeOf(i);
        // An out-of-range mode falls back to the first radio option.
        if (b < 0) {
            b = 0;
        }
        radioGroup.check(RadioIds.idAt(b));
        switchCompat.setChecked(ModeFlags.firstFlagOf(i));
        switchCompat2.setChecked(ModeFlags.secondFlagOf(i));
        // Applies enablement rules once for the initial state; the listener then keeps them
        // current on every change.
        updateSwitchState(radioGroup, switchCompat, switchCompat2, z);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public final void onCheckedChanged(RadioGroup radioGroup2, int i2) {
                RadioSwitchDialog.updateSwitchState(radioGroup2, switchCompat, switchCompat2, z);
            }
        });
        // With z set, a custom dialog is used and nothing is shown if it cannot be created;
        // otherwise a standard alert with positive and cancel buttons.
        if (z) {
            Dialog b2 = BottomSheets.showContentSheet(activity, Strings.optionsTitle, inflate, new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    RadioSwitchDialog.reportSelection(radioGroup, switchCompat, switchCompat2, callback);
                }
            });
            if (b2 != null) {
                b2.show();
                return;
            }
            return;
        }
        new AlertDialog.Builder(activity).setTitle(Strings.optionsTitle).setView(inflate).setPositiveButton(Strings.positiveButton, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i2) {
                RadioSwitchDialog.reportSelection(radioGroup, switchCompat, switchCompat2, callback);
            }
        }).setNegativeButton(Strings.negativeButton, null).show();
    }
}
