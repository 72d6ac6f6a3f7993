/*
 * Frames the settings screen. After AndroidAnnotations binds the layout's views, it installs the
 * toolbar as the action bar with an up arrow and pads the toolbar's title. It then places a
 * SettingsFragment, which does all the preference work, into the container.
 */
package org.brilero.wifly.support;

import android.app.NotificationManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.brilero.wifly.R;

@EActivity(R.layout.settings_activity)
public class SettingsActivity extends ActionBarActivity {

    @ViewById
    Toolbar toolbar;
    @SystemService
    NotificationManager manager;

    SettingsFragment fragment;

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        // The cast relies on the title TextView being the toolbar's first child at this point.
        TextView toolbarTitle = (TextView) toolbar.getChildAt(0);
        int additionalPadding = getResources().getDimensionPixelSize(R.dimen.additional_padding_to_title_back);
        toolbarTitle.setPadding(additionalPadding, 0, 0, 0);

        // replace swaps out any fragment already in the container, so the container never holds
        // two settings fragments.
        fragment = SettingsFragment_.builder().build();
        getFragmentManager().beginTransaction()
            .replace(R.id.containter, fragment)
            .commit();
    }
}
