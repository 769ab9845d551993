/*
 * Guides a first-run user through three fixed steps, then records completion and closes. The
 * current step lives in page, and gotoPage is the single place that changes it, redrawing every
 * step-dependent view from three parallel arrays. The Next button, the back callback and the skip
 * view either move page or end the flow, and every exit goes through finishOnboarding. Only the
 * button visible on the middle step returns RESULT_OK with an "open_smart" extra to the caller.
 */
package com.normero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.normero.APP;

import unnamed.AttrIds;
import unnamed.BaseActivity;
import unnamed.ColorResolver;
import unnamed.DisplayUtils;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringRes;

public class OnboardingActivity extends BaseActivity {
    /**
     * Parallel to stepDescriptions and stepTitles and indexed by page; each must hold exactly
     * three entries, matching the clamp to 2 in gotoPage and the total of 3 in the page indicator.
     */
    private static final String[] stepIcons = new String[]{"⏱", "🔗", "📥"};
    private static final int[] stepDescriptions = new int[]{
            StringRes.STEP_DESC_1,
            StringRes.STEP_DESC_2,
            StringRes.STEP_DESC_3
    };
    private static final int[] stepTitles = new int[]{
            StringRes.STEP_TITLE_1,
            StringRes.STEP_TITLE_2,
            StringRes.STEP_TITLE_3
    };

    private int page;
    private TextView descriptionText;
    private TextView titleText;
    private TextView pageText;
    private TextView hintText;
    private TextView firstDot;
    private TextView secondDot;
    private TextView thirdDot;
    private Button openSmartButton;
    private Button nextButton;

    private void registerBackCallback() {
        // Enabled from the start, so system back steps to the previous page instead of leaving; on
        // the first page it ends onboarding like skip, without the open-smart result.
        getBackDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (page > 0) {
                    gotoPage(page - 1);
                } else {
                    finishOnboarding(false);
                }
            }
        });
    }

    private void finishOnboarding(boolean openSmartKeyboard) {
        // Written before finish so every exit path, including back on the first page, marks the
        // first run as done; apply saves asynchronously.
        getSharedPreferences("normero", MODE_PRIVATE).edit().putBoolean("first_run_done", true).apply();
        // Without this branch no result is set, so the caller gets the Activity default of
        // RESULT_CANCELED.
        if (openSmartKeyboard) {
            setResult(RESULT_OK, new Intent().putExtra("open_smart", true));
        }
        finish();
    }

    private void gotoPage(int newPage) {
        // Clamps out-of-range requests so the array lookups below stay in bounds, e.g. 3 gives
        // min(2,3)=2 then max(0,2)=2, and -1 gives max(0,-1)=0.
        page = Math.max(0, Math.min(2, newPage));
        ((TextView) findViewById(ResourceIds.onboardingIcon)).setText(stepIcons[page]);
        descriptionText.setText(stepDescriptions[page]);
        titleText.setText(stepTitles[page]);
        // Shows a one-based position against a fixed total, e.g. page 0 is formatted with 1 and 3.
        pageText.setText(getString(StringRes.PAGE_INDICATOR, page + 1, 3));
        // The hint and the open-smart button belong only to the middle step and use GONE
        // elsewhere, so they take no layout space.
        if (page == 1) {
            hintText.setText(StringRes.HINT);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
        openSmartButton.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        nextButton.setText(page == 2 ? StringRes.FINISH_LABEL : StringRes.NEXT_LABEL);
        // The current step's dot is filled and drawn in the text color; the others are hollow and
        // use the hint color.
        int accentColor = ColorResolver.resolveColor(this, AttrIds.colorText);
        int dimColor = ColorResolver.resolveColor(this, AttrIds.colorTextHint);
        firstDot.setTextColor(page == 0 ? accentColor : dimColor);
        secondDot.setTextColor(page == 1 ? accentColor : dimColor);
        thirdDot.setTextColor(page == 2 ? accentColor : dimColor);
        firstDot.setText(page == 0 ? "●" : "○");
        secondDot.setText(page == 1 ? "●" : "○");
        thirdDot.setText(page == 2 ? "●" : "○");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ONBOARDING_LAYOUT);
        View root = findViewById(ResourceIds.onboardingRoot);
        // In night mode the background and body text come from theme attributes; otherwise they
        // come from APP. The hint color always comes from the theme.
        boolean isDarkTheme = DisplayUtils.isNightMode(this);
        root.setBackgroundColor(isDarkTheme ? ColorResolver.surfaceColor(this) : APP.getBackgroundColor());
        int textColor = isDarkTheme ? ColorResolver.resolveColor(this, AttrIds.colorText)
                : APP.getTextColor();
        int dimColor = ColorResolver.resolveColor(this, AttrIds.colorTextHint);
        pageText = findViewById(ResourceIds.onboardingPage);
        descriptionText = findViewById(ResourceIds.onboardingDescription);
        titleText = findViewById(ResourceIds.onboardingTitle);
        hintText = findViewById(ResourceIds.onboardingHint);
        firstDot = findViewById(ResourceIds.onboardingDot1);
        secondDot = findViewById(ResourceIds.onboardingDot2);
        thirdDot = findViewById(ResourceIds.onboardingDot3);
        openSmartButton = findViewById(ResourceIds.onboardingOpenSmart);
        nextButton = findViewById(ResourceIds.onboardingNext);
        pageText.setTextColor(dimColor);
        descriptionText.setTextColor(textColor);
        titleText.setTextColor(textColor);
        hintText.setTextColor(dimColor);
        ((TextView) findViewById(ResourceIds.onboardingSkip)).setTextColor(dimColor);
        ((TextView) findViewById(ResourceIds.onboardingIcon)).setTextColor(ColorResolver.resolveColor(this, AttrIds.colorAccent));
        openSmartButton.setTextColor(textColor);
        openSmartButton.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND);
        findViewById(ResourceIds.onboardingSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnboarding(false);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (page < 2) {
                    gotoPage(page + 1);
                } else {
                    finishOnboarding(false);
                }
            }
        });
        openSmartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnboarding(true);
            }
        });
        // Must run after every view is looked up, because gotoPage writes to all the view fields.
        gotoPage(0);
        registerBackCallback();
    }
}
