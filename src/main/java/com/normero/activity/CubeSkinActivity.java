/*
 * Lets the user replace the image on each of six cube faces with a picture chosen on the device,
 * or reset it, and shows the result as thumbnails and on a 3D cube view. onCreate wires one pick
 * button and one reset button per face, pairing each key in FaceKeys.faceKeys with the entry at
 * the same index in each of the three id arrays. A pick button records its face in currentFace and
 * then launches the picker. The picker's callback reads that face back and stores the image on a
 * background thread, then refreshes the thumbnails and cube skin on the UI thread. currentFace is
 * kept in the saved instance state so a result arriving after recreation still goes to the right
 * face.
 */
package com.normero.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.normero.APP;
import com.normero.view.SmartCube3DView;
import com.normero.widget.CustomToolbar;

import java.io.IOException;

import unnamed.AppExecutor;
import unnamed.BaseActivity;
import unnamed.CubeFaceStore;
import unnamed.FaceKeys;
import unnamed.ImagePickCallback;
import unnamed.ImagePicker;
import unnamed.LayoutRes;
import unnamed.PickImageContract;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.ThemeAttrs;

public class CubeSkinActivity extends BaseActivity
{
    private ImagePicker imagePicker;
    /**
     * Face chosen by the most recent pick button, needed because the picker callback receives only
     * the Uri.
     */
    private char currentFace;
    private SmartCube3DView cube3DView;

    /**
     * The static imageViewIds array is initialised when the class loads, so its length of six is
     * already known here; the slots are filled in onCreate in the same order.
     */
    private final ImageView[] faceImageViews = new ImageView[imageViewIds.length];
    private static final int[] imageViewIds = {
        ResourceIds.imageU, ResourceIds.imageR, ResourceIds.imageF,
        ResourceIds.imageD, ResourceIds.imageL, ResourceIds.imageB
    };
    private static final int[] pickButtonIds = {
        ResourceIds.pickU, ResourceIds.pickR, ResourceIds.pickF,
        ResourceIds.pickD, ResourceIds.pickL, ResourceIds.pickB
    };
    private static final int[] resetButtonIds = {
        ResourceIds.resetU, ResourceIds.resetR, ResourceIds.resetF,
        ResourceIds.resetD, ResourceIds.resetL, ResourceIds.resetB
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored so that a picker result delivered to a recreated activity is stored under the
        // face picked before recreation.
        if (savedInstanceState != null)
        {
            currentFace = savedInstanceState.getChar("currentFace", currentFace);
        }
        setContentView(LayoutRes.cubeSkin);

        CustomToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringRes.cubeSkinTitle);
        setSupportToolbar(toolbar);

        int argb = APP.getThemeColor();
        // A fully transparent color means "not set": fall back to the theme attribute
        if ((argb >>> 24) == 0)
        {
            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(ThemeAttrs.toolbarBackground, typedValue, true))
            {
                // A non-zero resourceId means the attribute refers to a color resource that must
                // be resolved; otherwise data already holds the color value.
                if (typedValue.resourceId != 0)
                    argb = ContextCompat.getColor(this, typedValue.resourceId);
                else
                    argb = typedValue.data;
            }
            else
                argb = Color.WHITE;
        }
        // Dark text goes on light backgrounds and light text on dark ones; for example, white
        // 0xFFFFFFFF has luma 255 and gets 0xFF14161A.
        int foreColor = isLightColor(argb) ? 0xFF14161A : 0xFFF5F7FA;
        toolbar.setBackgroundColor(argb);
        toolbar.setTitleTextColor(foreColor);
        toolbar.setItemColor(foreColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getBackDispatcher().onBackPressed();
            }
        });

        cube3DView = findViewById(ResourceIds.cubeView);

        imagePicker = registerPicker(new PickImageContract(), new ImagePickCallback<Uri>()
        {
            @Override
            public void onActivityResult(Uri uri)
            {
                // A null Uri stores nothing and leaves the face as it was.
                if (uri != null)
                {
                    storeFaceImageAsync(currentFace, uri);
                }
            }
        });

        for (int i = 0; i < FaceKeys.faceKeys.length; ++i)
        {
            // Declared final so that each listener captures its own face key rather than the loop
            // index.
            final char c = FaceKeys.faceKeys[i];
            faceImageViews[i] = findViewById(imageViewIds[i]);

            Button pickBtn = findViewById(pickButtonIds[i]);
            Button resetBtn = findViewById(resetButtonIds[i]);

            pickBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Set before launching, because the result callback reads currentFace to
                    // decide which face to store.
                    currentFace = c;
                    imagePicker.launch("image/*");
                }
            });

            resetBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // After the stored image is deleted, both the thumbnail and the cube are
                    // refreshed so they fall back to the face's default look.
                    CubeFaceStore.deleteFace(CubeSkinActivity.this, c);
                    updateFaceImages();
                    if (cube3DView != null)
                    {
                        cube3DView.refreshSkin(CubeSkinActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putChar("currentFace", currentFace);
    }

    @Override
    protected void onPause()
    {
        if (cube3DView != null)
        {
            cube3DView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloaded from the store each time the activity resumes, so any face changes show on
        // return.
        updateFaceImages();
        if (cube3DView != null)
        {
            cube3DView.onResume();
            cube3DView.refreshSkin(this);
        }
    }

    private void updateFaceImages()
    {
        for (int i = 0; i < faceImageViews.length; ++i)
        {
            // Slots whose view was not found in the layout are skipped.
            if (faceImageViews[i] == null) continue;
            char c = FaceKeys.faceKeys[i];
            Bitmap bitmap = CubeFaceStore.loadFace(this, c);
            if (bitmap != null)
            {
                faceImageViews[i].setImageBitmap(bitmap);
            }
            else
            {
                // With no stored bitmap, the thumbnail shows the face's plain color.
                faceImageViews[i].setImageDrawable(new ColorDrawable(FaceKeys.faceColor(c)));
            }
        }
    }

    private void storeFaceImageAsync(final char face, final Uri uri)
    {
        // The save runs off the UI thread; view updates are posted back with runOnUiThread because
        // views may only be touched on the UI thread.
        AppExecutor.runBackground(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    CubeFaceStore.saveFaceFromUri(CubeSkinActivity.this, face, uri);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateFaceImages();
                            if (cube3DView != null)
                            {
                                cube3DView.refreshSkin(CubeSkinActivity.this);
                            }
                        }
                    });
                }
                catch (IOException | OutOfMemoryError e)
                {
                    // An I/O error or running out of memory while saving the picked image ends in
                    // a short toast instead of a refresh.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(CubeSkinActivity.this, StringRes.imageLoadFailed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    // Perceived brightness above the threshold counts as a light background
    private static boolean isLightColor(int argb)
    {
        // Weighted sum of the channels, each from 0 to 255: pure red gives about 76 and counts as
        // dark, while yellow (255, 255, 0) gives about 226 and counts as light.
        float luma = 0.299f * Color.red(argb) + 0.587f * Color.green(argb) + 0.114f * Color.blue(argb);
        return luma > 160f;
    }
}
