/*
 * The fragment form of the settings screen, placed by SettingsActivity. It loads prefs.xml and
 * links the showNotification checkbox to a status notification. Checking the box posts a
 * minimum-priority notification that stays after a tap and opens MainActivity, and unchecking
 * cancels notification id 0. The listener builds everything from getActivity(), so the fragment
 * must be attached when the box changes.
 */
package org.brilero.wifly.support;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NotificationCompat;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.brilero.wifly.MainActivity_;
import org.brilero.wifly.R;

@EFragment
public class SettingsFragment extends PreferenceFragment {
    @SystemService
    NotificationManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs);

        final CheckBoxPreference notif = (CheckBoxPreference) findPreference("showNotification");
        notif.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    // With request code 0 and an unchanged intent, PendingIntent.getActivity hands
                    // back the matching existing PendingIntent, so repeated toggles reuse one.
                    PendingIntent pending = PendingIntent.getActivity(getActivity(), 0,
                            MainActivity_.intent(getActivity()).get(), 0);

                    NotificationCompat.Builder notification = new NotificationCompat.Builder(getActivity());
                    notification.setPriority(NotificationCompat.PRIORITY_MIN)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.monitor_waiting))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentIntent(pending)
                            .setAutoCancel(false);
                    // The fixed id 0 lets the cancel call below remove exactly this notification,
                    // and posting again replaces it rather than adding a second.
                    manager.notify(0, notification.build());
                } else {
                    manager.cancel(0);
                }
                // Accepting the change lets the checkbox save its new state in the preferences.
                return true;
            }
        });
    }
}
