/*
 * Builds and shows AlertDialogs. One dialog edits the label of an item in a phase list editor and
 * copies the result onto a button. The other two draw a bitmap from a text source and show it, and
 * one of them adds top and bottom captions built from a type and a length. Empty labels fall back
 * to a default first label or a prefix plus a one-based position. The keyboard is shown after the
 * edit dialog opens and hidden when either of its buttons is pressed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

public abstract class DialogHelper {

    public static void showEditDialog(final Activity activity, final PhaseListEditor editor, final int index, final Button button) {
        var view = LayoutInflater.from(activity).inflate(LayoutIds.labelDialog, null);
        final EditText editText = view.findViewById(ViewIds.labelInput);
        String currentLabel = editor.getItem(index).getLabel();
        // An empty label is shown as a hint rather than as text. Index 0 gets the default first
        // label, and any other index gets the prefix plus its one-based position, so index 2 gets
        // the prefix followed by 3.
        if (currentLabel.length() == 0) {
            if (index == 0) {
                editText.setHint(StringIds.defaultFirstLabel);
            } else {
                editText.setHint(activity.getString(StringIds.labelPrefix) + (index + 1));
            }
        } else {
            editText.setText(currentLabel);
            // Puts the cursor after the existing text so the user can type on from the end.
            editText.setSelection(currentLabel.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle(StringIds.editLabelTitle)
                .setView(view)
                .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newLabel = editText.getText().toString();
                        // The label is stored even when it is empty, and the button then shows the
                        // same fallback that the hint used.
                        editor.setLabel(index, newLabel);
                        if (newLabel.length() == 0) {
                            if (index == 0) {
                                button.setText(StringIds.defaultFirstLabel);
                            } else {
                                // Locale.US keeps the number in ASCII digits whatever the device
                                // locale is.
                                button.setText(String.format(Locale.US, "%1$s%2$d", activity.getString(StringIds.labelPrefix), (index + 1)));
                            }
                        } else {
                            button.setText(newLabel);
                        }
                        // Both buttons hide the keyboard, so it does not stay open once the dialog
                        // has closed.
                        CaseUtils.hideKeyboard(editText);
                    }
                })
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CaseUtils.hideKeyboard(editText);
                    }
                })
                .show();
        // Requested only after show() has returned, once the dialog containing the input exists.
        CaseUtils.showKeyboard(editText);
    }

    // shows a rendered bitmap with two ao/mo labels
    public static void showDualLabelDialog(final Activity activity, final TextSource textSource, final int bitmapWidth, int topType, int topLength, int bottomType, int bottomLength) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.imageDialog, null);
        ImageView imageView = view.findViewById(ViewIds.dialogImage);
        TextView topLabel = view.findViewById(ViewIds.topLabel);
        // A type of 0 gives the "ao" prefix and any other value gives "mo", so topType 1 with
        // topLength 5 shows "mo5".
        if (topType == 0) {
            topLabel.setText(String.format(Locale.US, "ao%d", topLength));
        } else {
            topLabel.setText(String.format(Locale.US, "mo%d", topLength));
        }
        TextView bottomLabel = view.findViewById(ViewIds.bottomLabel);
        if (bottomType == 0) {
            bottomLabel.setText(String.format(Locale.US, "ao%d", bottomLength));
        } else {
            bottomLabel.setText(String.format(Locale.US, "mo%d", bottomLength));
        }

            // The height is 0.9 times the width, truncated, so a width of 500 gives 450 pixels.
            var bitmap = Bitmap.createBitmap(
            bitmapWidth, (int) (bitmapWidth * 0.9), Bitmap.Config.ARGB_8888);
        var canvas = new Canvas(bitmap);
        var paint = new Paint();
        paint.setAntiAlias(true);
        // The renderer fills the bitmap through the canvas before the bitmap is handed to the
        // image view.
        BitmapRenderer.drawDual(activity, textSource, bitmapWidth, paint, canvas);
        imageView.setImageBitmap(bitmap);

        // The close button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(activity)
        .setView(view)
        .setNegativeButton(StringIds.close, null)
        .show();
    }


    public static void showBitmapDialog(final Activity activity, final TextSource textSource, final int bitmapWidth) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.imageDialog, null);
        // This variant has no captions, so the whole caption panel is removed from the layout.
        view.findViewById(ViewIds.labelPanel).setVisibility(View.GONE);
        ImageView imageView = view.findViewById(ViewIds.dialogImage);
        // This bitmap is taller than wide, at 1.2 times the width, so a width of 500 gives 600
        // pixels.
        var bitmap = Bitmap.createBitmap(bitmapWidth, (int) (bitmapWidth * 1.2), Bitmap.Config.ARGB_8888);
        var canvas = new Canvas(bitmap);
        var paint = new Paint();
        paint.setAntiAlias(true);
        BitmapRenderer.drawSingle(activity, textSource, bitmapWidth, paint, canvas);
        imageView.setImageBitmap(bitmap);

        new AlertDialog.Builder(activity)
        .setView(view)
        .setNegativeButton(StringIds.close, null)
        .show();
    }
}
