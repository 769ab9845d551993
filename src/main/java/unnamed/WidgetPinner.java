/*
 * Asks the launcher to pin the app's home-screen widget and, whatever the outcome, shows a dialog
 * guiding the user. showAddWidgetDialog lets the user choose between adding the widget and opening
 * the configuration screen. Adding goes through requestWidgetPin, which skips the pin request on
 * the matched ROM brands, on API levels below 26, or when the launcher reports pinning as
 * unsupported. Its result then selects the dialog text in showPinResultDialog. When
 * finishOnDismiss is set, the hosting activity is finished once that dialog closes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.normero.widget.NormeRoWidgetProvider;
import com.normero.widget.WidgetConfigActivity;

import java.util.Locale;

public abstract class WidgetPinner {

    public static boolean isOreoOrLater(int sdkInt) {
        return sdkInt >= 26;
    }

    public static boolean isMiuiRom() {
        return isMiuiBrand(Build.MANUFACTURER, Build.BRAND);
    }

    // Xiaomi-family ROMs do not reliably honour pin requests
    public static boolean isMiuiBrand(String manufacturer, String brand) {
        // A null value becomes an empty string, so it never matches. Trimming and lowercasing with
        // Locale.ROOT make the match independent of case and device locale: " ABC " becomes "abc".
        String m = manufacturer == null ? "" : manufacturer.trim().toLowerCase(Locale.ROOT);
        String b = brand == null ? "" : brand.trim().toLowerCase(Locale.ROOT);
        // The manufacturer is tested for only one substring, while the brand is tested for three.
        return m.contains("xiaomi") || b.contains("xiaomi") || b.contains("redmi") || b.contains("poco");
    }

    public static void addWidget(Activity activity) {
        requestWidgetPin(activity, false);
    }

    public static void requestWidgetPin(Activity activity, boolean finishOnDismiss) {
        // On these ROMs no pin call is made at all, and passing success=false makes the dialog
        // show the ROM-specific guide.
        if (isMiuiRom()) {
            Log.w("dct", "addWidget: MIUI-like rom, pin unreliable; guide manually (" + Build.MANUFACTURER + "/" + Build.BRAND + ")");
            showPinResultDialog(activity, false, finishOnDismiss);
            return;
        }

        boolean hasOreoOrLater = isOreoOrLater(Build.VERSION.SDK_INT);
        // Below API 26 mgr stays null, so supported stays false and the pin request below is never
        // attempted.
        AppWidgetManager mgr = hasOreoOrLater ? AppWidgetManager.getInstance(activity) : null;
        boolean supported = false;
        if (mgr != null) {
            // Catching Throwable means a failing platform query counts as unsupported instead of
            // crashing the caller.
            try {
                supported = mgr.isRequestPinAppWidgetSupported();
            } catch (Throwable t) {
                Log.w("dct", "addWidget: isRequestPinAppWidgetSupported threw", t);
            }
        }

        boolean requestSuccess = false;
        if (hasOreoOrLater && supported) {
            ComponentName widgetInfo = new ComponentName(activity, NormeRoWidgetProvider.class);
            try {
                // A true result only means the launcher accepted the request. With null extras and
                // a null callback, this code is never told whether the user actually placed the
                // widget.
                requestSuccess = mgr.requestPinAppWidget(widgetInfo, null, null);
            } catch (Throwable t) {
                Log.w("dct", "addWidget: requestPinAppWidget threw", t);
            }
        }

        Log.w("dct", "addWidget: sdk=" + Build.VERSION.SDK_INT
            + ", canPin=" + hasOreoOrLater + ", supported=" + supported
            + ", pinRequested=" + requestSuccess);

        // showPinResult is the same as calling showPinResultDialog with finishParent false, so the
        // two branches differ only in that flag.
        if (finishOnDismiss) {
            showPinResultDialog(activity, requestSuccess, true);
        } else {
            showPinResult(activity, requestSuccess);
        }
    }

    public static void showAddWidgetDialog(final Activity host) {
        new androidx.appcompat.app.AlertDialog.Builder(host)
                .setTitle(StringRes.widgetChooserTitle)
                .setItems(new CharSequence[]{
                        host.getString(StringRes.addWidget),
                        host.getString(StringRes.configureWidget),
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first list item (add widget); any other index opens the
                        // configuration activity.
                        if (which == 0) {
                            addWidget(host);
                        } else {
                            host.startActivity(new Intent(host, WidgetConfigActivity.class));
                        }
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    public static void showPinResult(final Activity activity, boolean success) {
        showPinResultDialog(activity, success, false);
    }

    public static void showPinResultDialog(final Activity activity, boolean success, final boolean finishParent) {
        // With success, the manual guide is passed as a format argument into the pin-requested
        // text. A failure on a matched ROM replaces it with the ROM-specific guide. Any other
        // failure shows the plain manual guide.
        String message = activity.getString(StringRes.widgetManualGuide);
        if (success) {
            message = activity.getString(StringRes.widgetPinRequested, message);
        } else if (isMiuiRom()) {
            message = activity.getString(StringRes.widgetMiuiGuide);
        }

        Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(StringRes.addWidget)
                .setMessage(message)
                .setPositiveButton(StringRes.ok, null)
                .show();
        if (finishParent) {
            // The dialog can be dismissed by the OK button, the back key or an outside tap, and
            // each of these finishes the parent. The isFinishing check avoids calling finish
            // twice.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
