/*
 * Shows the prefs.xml preferences in a plain PreferenceActivity, using the deprecated
 * activity-level preference calls. The showNotification checkbox is watched. Turning it on posts a
 * minimum-priority notification that stays after a tap and opens MainActivity, and turning it off
 * cancels it. notify and cancel both use id 0, so at most one such notification exists and posting
 * again replaces it.
 */
package org.brilero.wifly.support;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.NotificationCompat;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.brilero.wifly.MainActivity_;
import org.brilero.wifly.R;

@EActivity(R.layout.settings_fragment)
@SuppressWarnings("deprecation")
public class SettingsActivityCompat extends PreferenceActivity {

    @SystemService
    NotificationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs);

        // The lookup is by key, so the string must match a key in prefs.xml; otherwise the result
        // is null and the next line throws.
        final CheckBoxPreference notif = (CheckBoxPreference) findPreference("showNotification");
        notif.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the proposed checkbox state, delivered as a Boolean before it is
                // stored.
                if ((Boolean) newValue) {
                    PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0,
                            MainActivity_.intent(getApplicationContext()).get(), 0);

                    NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext());
                    // setAutoCancel(false) keeps the notification in place after the user taps it
                    // to open MainActivity.
                    notification.setPriority(NotificationCompat.PRIORITY_MIN)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.monitor_waiting))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentIntent(pending)
                            .setAutoCancel(false);
                    manager.notify(0, notification.build());
                } else {
                    manager.cancel(0);
                }
                // Returning true lets the preference save the new value, while false would discard
                // the user's change.
                return true;
            }
        });
    }
}
