/*
 * Runs under Robolectric as one test. It seeds settings and solves from system properties, starts
 * the chosen activity through its full lifecycle and prints every visible text. It can then tap a
 * view and report the dialog or toast that opens, and finally draws the window into a PNG. Nothing
 * is asserted; the output is meant for reading.
 */
package com.normero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one activity as Android would (mvn -q test -Dtest=Launch -Dactivity=...), prints the
 * texts it shows and writes a screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Any activity class in the build can be named; a class that is not an Activity fails at
        // asSubclass.
        String name = System.getProperty("activity", "com.normero.activity.MainActivity");
        // -Dpref.<key>=<value> sets a string setting in "normero" first (e.g. pref.update_url).
        for (String key : System.getProperties().stringPropertyNames()) {
            // commit writes synchronously, so the values are in place before the activity reads
            // them.
            if (key.startsWith("pref.")) RuntimeEnvironment.getApplication().getSharedPreferences("normero", 0)
                    .edit().putString(key.substring(5), System.getProperty(key)).commit();
        }
        // -Dsolves=<n> saves n solves (10.000 s and up, a scramble each) in the default session first.
        unnamed.DatabaseHelper helper = new unnamed.DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < Integer.getInteger("solves", 0); i++) {
            android.content.ContentValues v = new android.content.ContentValues();
            // % binds before +, so i=7 gives 5117%5000=117 and a rest of 10117 ms.
            v.put("rest", 10000 + i * 731 % 5000);
            v.put("resp", 0);
            v.put("resd", 1);
            v.put("scr", unnamed.CubeScrambleGenerator.createScramble());
            helper.insertResult(0, v);
        }
        helper.close();
        // setup runs create, start and resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // Idling runs the tasks the activity posted to the main thread during startup.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (title: " + activity.getTitle() + ")");
        print(root);
        // -Dclick=<text> taps the view showing that text (or so described), then shows what answers.
        String click = System.getProperty("click");
        View target = click == null ? null : find(root, click);
        if (target != null) {
            target.performClick();
            // About three seconds of real time, idling the looper at each step so that results
            // posted from background threads get handled.
            for (int i = 0; i < 300; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        try {
            // At least 1×1, because createBitmap rejects a zero width or height, as an unmeasured
            // view would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("no screenshot on this machine: " + e);
        }
    }

    private static View find(View view, String text) {
        // The content description needs only a prefix match, but the text must match exactly; a
        // null description becomes the string null.
        if (String.valueOf(view.getContentDescription()).startsWith(text)
                || view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        // Depth-first; the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
