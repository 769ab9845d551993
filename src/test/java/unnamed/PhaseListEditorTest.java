package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.normero.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhaseListEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private PhaseListEditor reloaded() {
        return new PhaseListEditor(context, new DatabaseHelper(context));
    }

    @Test
    public void reorderingPersists() {
        PhaseListEditor editor = reloaded();
        editor.addItem("A");
        editor.addItem("B");
        editor.addItem("C");
        editor.moveItem(2, 0);
        editor.renumber();
        PhaseListEditor again = reloaded();
        assertEquals("C", again.getName(0));
        assertEquals("A", again.getName(1));
        assertEquals("B", again.getName(2));
    }

    @Test
    public void anEditedLabelIsSavedAndShown() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PhaseListEditor editor = reloaded();
        editor.addItem("A");
        editor.addItem("B");
        Button button = new Button(activity);
        DialogHelper.showEditDialog(activity, editor, 1, button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.labelInput)).setText("CFOP");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CFOP", button.getText().toString());
        assertArrayEquals(new String[]{"默认分组", "CFOP"}, reloaded().getLabels());
    }
}
