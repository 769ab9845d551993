/*
 * Shows the WCA rules, read from an asset chosen by the system language and country. onCreate
 * styles the title bar and loads the parsed document through loadRules. It then adds one TextView
 * per revision line, section heading, bullet item and note, each built by createRuleView. A failed
 * load or a document without sections shows a single centred failure line instead. lastUiMode
 * stores the uiMode seen at creation, so onConfigurationChanged can switch the app's night mode
 * and recreate the page when it changes.
 */
package com.normero.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.normero.APP;

import java.io.InputStreamReader;
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.WcaRules;
import unnamed.WcaRules.RuleSection;
import unnamed.WcaRules.RulesDocument;

/**
 * WCA 规则页：按系统语言读取对应的规则文件并逐节显示。
 */
public class WcaRulesActivity extends BaseActivity {

    /**
     * Set at the end of both onCreate paths, and compared against each new configuration.
     */
    public int lastUiMode;

    @Override
    public int[] getRulesContainerIds() {
        return new int[]{ResourceIds.wcaRulesContainer};
    }

    /**
     * Any failure to open or parse the asset returns null, which onCreate treats like an empty
     * document; the reader is closed in every case.
     */
    public final RulesDocument loadRules() {
        Locale locale = getResources().getConfiguration().locale;
        String asset = WcaRules.assetName(locale.getLanguage(), locale.getCountry());
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(getAssets().open(asset), "UTF-8");
            return WcaRules.parse(reader);
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (Exception ignored) {}
            }
        }
    }

    /** 创建一行规则文本；可选居中。 */
    public final TextView createRuleView(String text, int sp, int color, int topDp, boolean center) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        // Converts dp to pixels, so 8dp at density 3.0 becomes 24px of top padding.
        int padTop = Math.round(topDp * getResources().getDisplayMetrics().density);
        tv.setPadding(0, padTop, 0, 0);
        if (center) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setLineSpacing(0, 1.12f);
        return tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityWcaRules);
        LinearLayout titleBar = (LinearLayout) findViewById(ResourceIds.titleBar);
        titleBar.setBackgroundColor(APP.getBackgroundColor());
        int textColor = APP.getTextColor();
        TextView title = (TextView) findViewById(ResourceIds.wcaRulesTitle);
        title.setTextColor(textColor);

        ImageButton btnBack = (ImageButton) findViewById(ResourceIds.wcaRulesBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout container = (LinearLayout) findViewById(ResourceIds.wcaRulesContainer);
        RulesDocument doc = loadRules();
        // lastUiMode is still recorded before this early return, so later configuration changes
        // compare against the right value.
        if (doc == null || doc.sections.isEmpty()) {
            title.setText(StringRes.wcaRulesTitle);
            container.addView(createRuleView(getString(StringRes.wcaRulesLoadFailed),
                    13, Color.GRAY, 6, true));
            lastUiMode = getResources().getConfiguration().uiMode;
            return;
        }
        // An empty document title falls back to the default title string.
        title.setText(doc.title.isEmpty()
                ? getString(StringRes.wcaRulesTitle) : doc.title);

        if (!doc.revision.isEmpty()) {
            // The edition appears in parentheses only when it is non-empty, and only after a
            // non-empty revision.
            container.addView(createRuleView(doc.revision + (doc.edition.isEmpty()
                    ? "" : "  (" + doc.edition + ")"), 11, Color.GRAY, 4, false));
        }

        // 逐节显示：章节标题 → 项目符号条目；最后是附注
        for (RuleSection sec : doc.sections) {
            if (!sec.heading.isEmpty()) {
                TextView h = createRuleView(sec.heading, 14, textColor, 8, false);
                // Headings use fake bold on the paint because they share the plain TextView that
                // createRuleView builds.
                h.getPaint().setFakeBoldText(true);
                container.addView(h);
            }
            for (String item : sec.items) {
                container.addView(createRuleView("· " + item,
                        13, textColor, 1, false));
            }
        }
        for (String note : doc.notes) {
            container.addView(createRuleView(note, 11, Color.GRAY, 8, false));
        }

        lastUiMode = getResources().getConfiguration().uiMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any difference in uiMode triggers the check, but only the night bits decide which
        // default night mode is set before the page is rebuilt.
        if (newConfig.uiMode != lastUiMode) {
            lastUiMode = newConfig.uiMode;
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            recreate();
        }
    }
}
