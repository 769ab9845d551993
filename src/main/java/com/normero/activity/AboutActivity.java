/*
 * Builds the about screen as a vertical list of clickable rows, each added by addAboutRow with a
 * Runnable that runs when the row is clicked. onCreate supplies those Runnables. Some start
 * another activity, one runs the update check, and the rest come from createWebLink, which opens a
 * page inside WebActivity. The screen also wires the back button to finish and shows a formatted
 * version line.
 */
package com.normero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LayoutRes;
import unnamed.BaseActivity;
import unnamed.CaseUtils;
import unnamed.StringRes;
import unnamed.UpdateChecker;
import unnamed.ResourceIds;

public class AboutActivity extends BaseActivity {

    /**
     * Inflates with attachToRoot false, so the row gets the parent's layout params but is only
     * attached by the addView call at the end. Rows therefore appear in call order. A null action
     * is not caught here and would throw a NullPointerException when the row is clicked.
     */
    public final void addAboutRow(LinearLayout parent, String title, String summary, final Runnable action) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View rowView = inflater.inflate(LayoutRes.aboutItem, parent, false);

        TextView titleView = rowView.findViewById(ResourceIds.title);
        titleView.setText(title);

        TextView summaryView = rowView.findViewById(ResourceIds.summary);
        // A null or empty summary hides the summary view with GONE, so no blank line takes space
        // under the title.
        if (summary != null && !summary.isEmpty()) {
            summaryView.setText(summary);
        } else {
            summaryView.setVisibility(View.GONE);
        }

        // Every row built here hides both its icon and its arrow, whatever the caller passes.
        rowView.findViewById(ResourceIds.icon).setVisibility(View.GONE);
        rowView.findViewById(ResourceIds.arrow).setVisibility(View.GONE);

        View container = rowView.findViewById(ResourceIds.rowContainer);
        // Make the row clickable with proper ripple feedback
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // A resource id of 0 means the theme attribute resolved to no drawable resource, so the
        // platform list selector is used instead.
        if (outValue.resourceId != 0) {
            container.setBackgroundResource(outValue.resourceId);
        } else {
            container.setBackgroundResource(android.R.drawable.list_selector_background);
        }

        // Use both title and summary as content description for accessibility
        String contentDesc = title;
        if (summary != null && !summary.isEmpty()) {
            // Example: title "Help" with summary "x" gives "Help，x" with a full-width comma, while
            // a null summary leaves just "Help".
            contentDesc += "，" + summary;
        }
        rowView.setContentDescription(contentDesc);

        // The listener sits on the whole row view, while the ripple background is on the inner
        // container.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });

        parent.addView(rowView);
    }



    /**
     * Nothing launches until run() is called. The url and title are captured and passed as the
     * "web" and "title" extras on each click.
     */
    public final Runnable createWebLink(final String url, final String title) {
        return new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("web", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.aboutActivity);
        
        findViewById(ResourceIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout container = findViewById(ResourceIds.list);

        // Rows appear on screen in the order of these calls.
        addAboutRow(container, getString(StringRes.help), null, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AboutActivity.this, HelpActivity.class));
            }
        });

        addAboutRow(container, getString(StringRes.wcaRules), null, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AboutActivity.this, WcaRulesActivity.class));
            }
        });

        addAboutRow(container, getString(StringRes.changelog), null, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AboutActivity.this, ChangelogActivity.class));
            }
        });

        addAboutRow(container, getString(StringRes.checkUpdate), null, new Runnable() {
            @Override
            public void run() {
                UpdateChecker.checkForUpdates(AboutActivity.this);
            }
        });

        // These web rows show a host name as the summary, and their click opens the matching page
        // through createWebLink.
        addAboutRow(container, getString(StringRes.issue), "gitee.com/example-dev/normero-ble", createWebLink("https://gitee.com/example-dev/normero-ble/issues", getString(StringRes.issue)));
        addAboutRow(container, "Speed Cube Database", "speedcubedb.com", createWebLink("https://www.speedcubedb.com/", "Speed Cube Database"));
        addAboutRow(container, "alg.cubing.net", "alg.cubing.net", createWebLink("https://alg.cubing.net", "alg.cubing.net"));
        addAboutRow(container, "World Cube Association", "worldcubeassociation.org", createWebLink("https://www.worldcubeassociation.org/", "World Cube Association"));
        addAboutRow(container, getString(StringRes.cubingChina), "cubingchina.com", createWebLink("https://cubingchina.com/", getString(StringRes.cubingChina)));


        TextView version = findViewById(ResourceIds.version);
        // The version name is the single argument to the versionFormat string.
        version.setText(getString(StringRes.versionFormat, CaseUtils.getVersionName(this)));
    }
}
