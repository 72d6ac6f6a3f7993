/*
 * Hosts the main screen: a list of rule groups fed by MainAdapter, with MainNoRule as a header
 * shown only when there are no groups, and a button that opens RuleActivity to add a rule. Every
 * refresh path, whether first setup, onResume or a row's onRuleDeleted callback, ends in
 * revalidateHeaderView, which also starts WifiService. That is why the service intent must be
 * built before the first revalidation. The options menu opens settings or an about dialog, and the
 * first launch also opens the welcome screen.
 */
package org.brilero.wifly;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.brilero.wifly.rule.RuleActivity_;
import org.brilero.wifly.support.Fab;
import org.brilero.wifly.support.SettingsActivityCompat_;
import org.brilero.wifly.support.SettingsActivity_;
import org.brilero.wifly.support.WelcomeActivity_;

@EActivity(R.layout.main_fragment)
@OptionsMenu(R.menu.main_menu)
public class MainActivity extends ActionBarActivity implements MainViewManager {

    @ViewById
    Toolbar toolbar;

    @ViewById
    ListView list;

    @Bean
    MainAdapter adapter;

    @SystemService
    ActivityManager manager;

    private Intent service;

    MainNoRule noRule;

    @AfterViews
    void initMainActivity() {
        // The addRule view is cast to Fab from API 11 and to a plain Button below it, so the
        // layout for each API level must supply that widget type or the cast throws.
        if(Build.VERSION.SDK_INT >= 11) {
            Fab addRule = (Fab) findViewById(R.id.addRule);
            addRule.setBackgroundColor(getResources()
                    .getColor(R.color.secondary));
            addRule.setFillDrawable(getResources().getDrawable(R.drawable.ic_new));
            addRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the application context rather than the activity, which Android
                    // allows only with FLAG_ACTIVITY_NEW_TASK.
                    RuleActivity_.intent(getApplicationContext())
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                }
            });
        } else {
            Button addRule = (Button) findViewById(R.id.addRule);
            addRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RuleActivity_.intent(getApplicationContext())
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                }
            });
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_action_bar);
        // Assumes the toolbar's first child is the title TextView once the support action bar is
        // set; any other first child makes this cast throw.
        TextView toolbarTitle = (TextView)toolbar.getChildAt(0);
        int additionalPadding = getResources().getDimensionPixelSize(R.dimen.additional_padding_to_title);
        toolbarTitle.setPadding(additionalPadding, 0, 0, 0);

        noRule = MainNoRule_.build(this);

        // Must be assigned before revalidateHeaderView runs below, because that method passes this
        // intent to startService.
        service = WifiService_.intent(this).get();

        // The header is added before setAdapter, an order older ListView versions require; the
        // adapter already loaded its groups in its AfterInject step, so hasViews is accurate here.
        list.addHeaderView(noRule);
        revalidateHeaderView();
        list.setAdapter(adapter);

        // Only the first start shows the welcome screen; Back returns to this list.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so a fresh install counts as the first start.
        if (preferences.getBoolean("firstStart", true)) {
            preferences.edit().putBoolean("firstStart", false).apply();
            WelcomeActivity_.intent(this).start();
        }
    }

    @OptionsItem(R.id.action_settings)
    void goToSettings()
    {
        // Below API 11 the compat settings activity is used instead.
        if (Build.VERSION.SDK_INT >= 11)
            SettingsActivity_.intent(this).start();
        else
            SettingsActivityCompat_.intent(this).start();
    }

    @OptionsItem(R.id.about)
    void showAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);
        // Because a non-null root is passed, inflate attaches the layout to that new FrameLayout
        // and returns the root, which is why the result can be cast to FrameLayout.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.dialog_about,
                new FrameLayout(this));
        builder.setView(layout);
        final AlertDialog built = builder.create();

        TextView version = (TextView) layout.findViewById(R.id.version);
        // Stays as "?" if the package lookup throws NameNotFoundException.
        String versionName = "?";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        version.setText(versionName);

        Button button = (Button) layout.findViewById(R.id.positiveButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                built.dismiss();
            }
        });

        built.show();
    }

    @Override
    protected void onResume() {
        // Reloads the groups on every return to this screen so changes made while away appear,
        // then rechecks the empty header.
        adapter.refresh();
        revalidateHeaderView();
        super.onResume();
    }

    @Override
    public void onRuleDeleted() {
        // Called by MainViewGroup after it deletes a group; the reload keeps the row count and the
        // empty header in step with the database.
        adapter.refresh();
        revalidateHeaderView();
    }

    /**
     * Shows the no-rule header only when the adapter has no groups and hides it otherwise, then
     * starts WifiService; Android keeps one running service instance that receives each of these
     * repeated startService calls.
     */
    public void revalidateHeaderView()
    {
        if(!adapter.hasViews())
            noRule.setVisible();
        else
            noRule.setInvisible();

        startService(service);
    }
}
