/*
 * Shows a search dialog built from the pop_search layout, with a spinner and a text field. Picking
 * a spinner item writes its position to APP.selectedOption at once, not on confirm. The confirm
 * button passes the trimmed text to MainActivity.onSearch, or calls onClear when the text is
 * empty; nothing happens if the host activity is not a MainActivity. Cancel has no listener and
 * only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.normero.APP;
import com.normero.activity.MainActivity;

public class InputDialogFragment extends DialogFragment {
    public static InputDialogFragment newInstance() {
        return new InputDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Inflated with no parent, so the layout params of the layout's root element are not
        // applied.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.pop_search, null);
        Spinner spinner = view.findViewById(R.id.search_spinner);
        final EditText input = view.findViewById(R.id.search_input);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                APP.selectedOption = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        builder.setView(view)
                .setTitle(StringRes.dialogTitle)
                .setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The type check guards both casts below, and the text is read only at
                        // confirm time, so only what is in the field when the button is pressed
                        // counts.
                        if (InputDialogFragment.this.requireActivity() instanceof MainActivity) {
                            String content = input.getText().toString().trim();
                            if (content.length() > 0) {
                                ((MainActivity) InputDialogFragment.this.requireActivity()).onSearch(content);
                            } else {
                                ((MainActivity) InputDialogFragment.this.requireActivity()).onClear();
                            }
                        }
                    }
                })
                .setNegativeButton(StringRes.cancel, null);
        return builder.create();
    }
}
