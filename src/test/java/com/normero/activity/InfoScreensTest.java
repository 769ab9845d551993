/*
 * Checks the app's informational screens. About rows open help, rules, changelog and web screens.
 * Help opens onboarding, and night qualifiers give help and onboarding a dark background with
 * light text. The changelog and rules screens show their content and are recreated on a night
 * switch. Onboarding pages, returns a result and marks first run done; the main screen starts
 * onboarding only on first start and its menu opens about. The default night mode is reset after
 * every test, because a night switch changes it for the whole process.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.normero.widget.CustomToolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CaseUtils;
import unnamed.ResourceIds;
import unnamed.StringRes;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @After
    public void resetNightMode() {
        // assertNightSwitchRecreates leaves the default night mode at YES, a static setting;
        // resetting it keeps later tests following the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void aboutRowsOpenTheirScreensAndAWebLinkOpensWebActivity() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", text(about, ResourceIds.version));
        ViewGroup list = about.findViewById(ResourceIds.list);
        Class<?>[] screens = {HelpActivity.class, WcaRulesActivity.class, ChangelogActivity.class, WebActivity.class};
        int[] rows = {0, 1, 2, 4}; // row 3 is 检查更新 (UpdateCheckTest)
        Intent intent = null;
        Activity screen = null;
        // Each click must start the expected screen, which is then built from that intent, so the
        // last screen built is the web one checked below.
        for (int i = 0; i < screens.length; i++) {
            list.getChildAt(rows[i]).performClick();
            intent = shadowOf(about).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
        }
        assertEquals("https://gitee.com/example-dev/normero-ble/issues", intent.getStringExtra("web"));
        // The web screen loads exactly the url passed in the web extra and titles itself with the
        // issue string.
        assertEquals(intent.getStringExtra("web"), shadowOf((WebView) screen.findViewById(ResourceIds.webView)).getLastLoadedUrl());
        assertEquals(about.getString(StringRes.issue), ((CustomToolbar) screen.findViewById(ResourceIds.toolbar)).getTitle().toString());
    }

    @Test
    public void helpShowsItsTextAndOpensOnboarding() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(text(help, ResourceIds.HELP_BODY).startsWith("一、主计时页"));
        help.findViewById(ResourceIds.HELP_ONBOARDING_BUTTON).performClick();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void atNightHelpAndOnboardingTakeLightTextOnADarkPageFromTheTheme() {
        // The night qualifier applies to the activities built after it.
        RuntimeEnvironment.setQualifiers("night");
        Activity[] screens = {Robolectric.buildActivity(HelpActivity.class).setup().get(),
                Robolectric.buildActivity(OnboardingActivity.class).setup().get()};
        int[][] ids = {{ResourceIds.HELP_ROOT, ResourceIds.HELP_BODY}, {ResourceIds.onboardingRoot, ResourceIds.onboardingDescription}};
        for (int i = 0; i < screens.length; i++) {
            View root = screens[i].findViewById(ids[i][0]);
            int background = ((ColorDrawable) root.getBackground()).getColor();
            // On CaseUtils.getBrightness, the background must measure under 60 and the text over
            // 200.
            assertTrue(CaseUtils.getBrightness(background) < 60);
            assertTrue(CaseUtils.getBrightness(((TextView) screens[i].findViewById(ids[i][1])).getCurrentTextColor()) > 200);
        }
    }

    @Test
    public void changelogShowsTheArrayEntriesAndFollowsTheNightSwitch() throws Exception {
        ActivityController<ChangelogActivity> controller = Robolectric.buildActivity(ChangelogActivity.class).setup();
        // The changelog lines come from a string array, and the screen joins them with newlines.
        String[] entries = controller.get().getResources().getStringArray(0x7f030000);
        assertTrue(entries.length > 1);
        assertEquals(TextUtils.join("\n", entries), text(controller.get(), ResourceIds.content));
        assertNightSwitchRecreates(controller);
    }

    @Test
    public void onboardingLastPageMarksFirstRunDoneAndOpenSmartReturnsItsResult() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        View next = activity.findViewById(ResourceIds.onboardingNext);
        next.performClick();
        // Back on page 2 returns to page 1 instead of leaving the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("1/3", text(activity, ResourceIds.onboardingPage));
        next.performClick();
        next.performClick();
        assertEquals("3/3", text(activity, ResourceIds.onboardingPage));
        // Next on the last page finishes with RESULT_CANCELED and stores first_run_done.
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.getSharedPreferences("normero", Context.MODE_PRIVATE).getBoolean("first_run_done", false));

        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(ResourceIds.onboardingNext).performClick();
        // Open-smart on page 2 finishes at once with RESULT_OK and open_smart set to true.
        activity.findViewById(ResourceIds.onboardingOpenSmart).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("open_smart", false));
    }

    @Test
    public void firstRunOpensOnboardingAndTakesItsResultASecondRunDoesNotAndTheMenuOpensAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric gives each test fresh preferences, so this first start launches onboarding.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup().get();
        onboarding.findViewById(ResourceIds.onboardingNext).performClick();
        onboarding.findViewById(ResourceIds.onboardingOpenSmart).performClick();
        // The onboarding result is handed back with the very intent main started; main then sets
        // openSmartRequested and shows its smart dialog.
        shadowOf(main).receiveResult(started, shadowOf(onboarding).getResultCode(), shadowOf(onboarding).getResultIntent());
        assertTrue(main.openSmartRequested);
        assertNotNull(main.smartDialog);

        // A second start in the same test starts nothing, and menu item 0 opens about.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        shadowOf(second).clickMenuItem(0);
        assertEquals(AboutActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wcaRulesShowsTheLanguagesAssetAndFollowsTheNightSwitch() throws Exception {
        ActivityController<WcaRulesActivity> controller = Robolectric.buildActivity(WcaRulesActivity.class).setup();
        // The rules come from an asset chosen by language: the default locale shows English, and
        // zh-rCN shows Chinese.
        List<String> shown = texts(controller.get().findViewById(ResourceIds.wcaRulesContainer));
        assertTrue(shown.contains("Inspection and start"));
        assertTrue(shown.contains("· Average of 5: drop the best and the worst, take the mean of the other three."));
        assertEquals("WCA Rules Quick Reference", text(controller.get(), ResourceIds.wcaRulesTitle));
        assertNightSwitchRecreates(controller);

        RuntimeEnvironment.setQualifiers("zh-rCN");
        WcaRulesActivity chinese = Robolectric.buildActivity(WcaRulesActivity.class).setup().get();
        assertTrue(texts(chinese.findViewById(ResourceIds.wcaRulesContainer)).contains("观察与开始"));
    }

    /**
     * The night switch is applied as a configuration change with the night bits set. After the
     * looper idles, the default mode must be YES and the controller must hold a new activity
     * instance.
     */
    private static void assertNightSwitchRecreates(ActivityController<? extends Activity> controller) throws Exception {
        // AppCompat keeps the activities of earlier tests (never destroyed) and would recreate
        // them too on a new default night mode, in a looper that is no longer theirs.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        Activity before = controller.get();
        Configuration night = new Configuration(before.getResources().getConfiguration());
        // Clears the night bits of uiMode, then sets them to NIGHT_YES, keeping every other bit as
        // it was.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        controller.configurationChange(night);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNotSame(before, controller.get());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every child of group is taken to be a TextView.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
