/*
 * Shows the changelog as newline-joined lines from a string array resource, painting the
 * background, toolbar, text and system bars with colors from APP. onCreate records the current
 * uiMode in lastUiMode. onConfigurationChanged compares each new configuration against it, sets
 * the app-wide night mode from the new night bits and recreates the activity, which runs onCreate
 * again.
 */
package com.normero.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.normero.APP;
import com.normero.widget.CustomToolbar;

import unnamed.AttrIds;
import unnamed.LayoutRes;
import unnamed.BaseActivity;
import unnamed.CaseUtils;
import unnamed.StringRes;
import unnamed.ResourceIds;

public class ChangelogActivity extends BaseActivity {
    /**
     * Holds the full uiMode value last seen. It is set at the end of onCreate and updated before
     * each recreate.
     */
    public int lastUiMode;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.w("dct", "configure change " + newConfig.uiMode);
        super.onConfigurationChanged(newConfig);
        int mode = newConfig.uiMode;
        // The whole uiMode is compared, not just the night bits. A change in other uiMode bits
        // also triggers a recreate, with night mode set from the current night bits.
        if (mode != lastUiMode) {
            lastUiMode = mode;
            if ((mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                // setDefaultNightMode applies to the whole app, not just this activity.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                recreate();
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                recreate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 设置绘制状态栏背景
        setContentView(LayoutRes.changelogActivity);

        LinearLayout root = findViewById(ResourceIds.root);
        root.setBackgroundColor(APP.getThemeColor());
        int brightness = CaseUtils.getBrightness(APP.getThemeColor());
        // setSystemUiVisibility replaces the flags, and uif starts at 0. So a theme color with
        // brightness 200 or less clears the light-bar flags, while a brighter one requests dark
        // status-bar icons. Navigation-bar icons are also darkened on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int uif = 0;
            if (brightness > 200) {
                uif |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (brightness > 200) {
                    uif |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            getWindow().getDecorView().setSystemUiVisibility(uif);
            getWindow().setStatusBarColor(APP.getThemeColor());
            getWindow().setNavigationBarColor(APP.getThemeColor());
        } else {
            // Below API 23 no light-icon flag is available, so a bright theme color gets a fixed
            // status-bar color instead of the theme color.
            if (brightness > 200) {
                getWindow().setStatusBarColor(0x44000000);
            } else {
                getWindow().setStatusBarColor(APP.getThemeColor());
            }
            getWindow().setNavigationBarColor(APP.getThemeColor());
        }

        CustomToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(StringRes.changelog));
        setSupportToolbar(toolbar);
        toolbar.setBackgroundColor(APP.getThemeColor());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBackDispatcher().onBackPressed();
            }
        });
        toolbar.setItemColor(APP.getItemColor());

        TextView content = findViewById(ResourceIds.content);
        String[] array = getResources().getStringArray(AttrIds.attrLowA);
        StringBuilder sb = new StringBuilder();
        // The newline goes before every element except the first. For example ["a","b"] becomes
        // "a\nb", and an empty array leaves the text empty.
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(array[i]);
        }
        content.setText(sb);
        content.setTextColor(APP.getItemColor());

        // orientationIndex must lie within APP.orientations, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        setRequestedOrientation(APP.orientations[APP.orientationIndex]);

        Configuration configuration = getResources().getConfiguration();
        // This value is the baseline that the first configuration change is compared against.
        lastUiMode = configuration.uiMode;
    }
}
