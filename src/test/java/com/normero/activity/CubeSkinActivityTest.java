/*
 * Checks the cube-skin screen end to end under Robolectric. A PNG written to the cache directory
 * comes back as the result of the F face's pick request. The image is then stored, shown as a
 * bitmap on that face while the other faces keep plain colour drawables, and picked up by the cube
 * views. Pressing reset for the face removes the stored image again.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static com.normero.activity.SolveListTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.CubeFaceStore;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CubeSkinActivityTest {
    @Test
    public void aPickedSkinIsStoredAndShownAndResetDropsIt() throws Exception {
        CubeSkinActivity activity = Robolectric.buildActivity(CubeSkinActivity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "photo.png");
        // The file must exist before the pick result arrives, because the result carries only its
        // Uri and the activity reads the picture from there.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(ResourceIds.pickF).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result is delivered with the same intent the activity started, so the shadow can
        // route it back to that request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView face = activity.findViewById(ResourceIds.imageF);
        // The picture is loaded in the background, so the test polls until the face swaps its
        // colour drawable for a bitmap before checking the store.
        waitFor(() -> face.getDrawable() instanceof BitmapDrawable);
        assertNotNull(CubeFaceStore.loadFace(activity, 'F'));
        assertTrue(face.getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) activity.findViewById(ResourceIds.imageU)).getDrawable() instanceof ColorDrawable);
        // After picking F, slot 2 of the activity's cube view skins must be filled.
        assertNotNull(((com.normero.view.SmartCube3DView) activity.findViewById(ResourceIds.cubeView)).skins[2]);
        // every cube view shows it, as the replay's
        assertNotNull(Robolectric.buildActivity(ReplayActivity.class, new Intent()).setup().get().cubeView.skins[2]);
        // Reset has two effects: the stored face is removed and the colour drawable is back on the
        // face.
        activity.findViewById(ResourceIds.resetF).performClick();
        assertNull(CubeFaceStore.loadFace(activity, 'F'));
        assertTrue(face.getDrawable() instanceof ColorDrawable);
    }
}
