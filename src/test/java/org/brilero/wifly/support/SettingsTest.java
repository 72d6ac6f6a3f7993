/*
 * Checks the settings, about and welcome screens as reached from the main activity. Both settings
 * screens are tested through the same helper, which calls the showNotification preference's change
 * listener with true and then false. That must post notification 0 with the waiting text, then
 * cancel it. The about test reads the version from the dialog and closes it. The welcome test
 * checks that the first main activity starts the welcome screen, that back closes only that
 * screen, and that a later start opens nothing.
 */
package org.brilero.wifly.support;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.brilero.wifly.Fixtures;
import org.brilero.wifly.MainActivity_;
import org.brilero.wifly.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 to J13: settings, about and welcome.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Ticks and unticks showNotification as its checkbox does: notification 0 is posted, then cancelled. */
    private void toggleShowNotification(Preference preference) {
        // The shadow records notifications by id, so notification 0 can be read back after posting
        // and found null after cancelling.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The listener is called directly rather than clicking the checkbox; it must return true
        // so the change is accepted.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, true));
        assertEquals(app.getString(R.string.monitor_waiting), shadowOf(notifications.getNotification(0)).getContentText());
        // Only the cancel is checked here; the listener's return value for false is not asserted.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, false);
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void settingsFromTheMainMenuSwitchTheNotification() {
        Fixtures.welcomeSeen();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // clickMenuItem runs the options-item handler directly, which queues the settings
        // activity's start intent read next.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(app).getNextStartedActivity();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity_.class, started).setup().get();
        // The fragment is looked up by the container id exactly as the layout names it.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.containter);
        assertTrue(fragment instanceof SettingsFragment_);
        // The toast preference is ticked on a fresh install.
        assertTrue(((CheckBoxPreference) fragment.findPreference("showToast")).isChecked());
        toggleShowNotification(fragment.findPreference("showNotification"));
    }

    @Test
    public void compatSettingsSwitchTheNotification() {
        // The compat screen hosts preferences on the activity itself, so the preference is found
        // on the activity and not through a fragment.
        SettingsActivityCompat activity = Robolectric.buildActivity(SettingsActivityCompat_.class).setup().get();
        toggleShowNotification(activity.findPreference("showNotification"));
    }

    @Test
    public void aboutShowsTheVersionAndCloses() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the app's version name.
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        // Pressing the positive button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void welcomeOpensOnTheFirstStartOnly() {
        // No welcome-seen flag is set, so this first start must open the welcome screen.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity_.class.getName(), started.getComponent().getClassName());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity_.class, started).setup().get();
        TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.welcome), text.getText().toString());
        // Back finishes the welcome screen without finishing the main activity under it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(main.isFinishing());

        // Building a second main activity starts nothing, so the first run has recorded the
        // welcome as seen.
        Robolectric.buildActivity(MainActivity_.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
