/*
 * Drives WifiService_ through ShadowWifiManager: each test saves networks and rules with Fixtures,
 * starts the service, then fakes a connection, a scan and an RSSI_CHANGED broadcast with
 * rssiChanged. Assertions read notification id 0, toasts and the last network enabled. They cover
 * notification text and colour, switching to a stronger network of the same rule, each rule's
 * sensitivity boundary, the one-second gate, networks that are unsaved or in no rule, and the
 * start on boot.
 */
package org.brilero.wifly;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8 to J10: the monitoring service, network switching and the boot start.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowWifiManager wifi = shadowOf(Fixtures.wifi());
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private WifiService service;

    private void start() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        service = Robolectric.buildService(WifiService_.class).create().startCommand(0, 1).get();
    }

    /** Connects to ssid at rssi with the given scan, a second after the last one, and broadcasts the RSSI change. */
    private void rssiChanged(String ssid, int networkId, int rssi, String... scan) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setRssi(rssi);
        wifi.setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<ScanResult>();
        // scan holds SSID and level pairs: ("Home", "-70", "Attic", "-67") gives two results with
        // BSSIDs ending 00 and 02, since i steps by two.
        for (int i = 0; i < scan.length; i += 2) {
            results.add(ShadowScanResult.newInstance(scan[i], "00:00:00:00:00:0" + i, "", Integer.parseInt(scan[i + 1]), 2412));
        }
        wifi.setScanResults(results);
        // Moves the receiver's last handled time back a second so that this broadcast passes its
        // one-second gate.
        service.receiver.lastTime -= 1000;
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // Runs the broadcast delivery and anything the receiver posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private String text(String key) {
        Notification notification = notifications.getNotification(0);
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void notificationFollowsTheRuleNetworks() {
        int home = Fixtures.network("Home", null, KeyMgmt.NONE);
        int cafe = Fixtures.network("Cafe", null, KeyMgmt.NONE);
        Fixtures.rule("Flat", R.color.blue, 1, "Home", "Attic");
        start();
        // Before any RSSI change the service is waiting.
        assertEquals(app.getString(R.string.monitor_waiting), text(Notification.EXTRA_TEXT));

        // Home is in the rule, so the title names it, the text says active and the colour is the
        // rule's.
        rssiChanged("Home", home, -70);
        assertEquals("Home", text(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.monitor_active), text(Notification.EXTRA_TEXT));
        assertEquals(app.getResources().getColor(R.color.blue), notifications.getNotification(0).color);

        // Cafe is in no rule, so the notification goes back to the app name and the waiting text.
        rssiChanged("Cafe", cafe, -70);
        assertEquals(app.getString(R.string.app_name), text(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.monitor_waiting), text(Notification.EXTRA_TEXT));
    }

    @Test
    public void noNotificationWhenTurnedOff() {
        // Set before start so that the service sees it when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showNotification", false).apply();
        start();
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void switchesToAStrongerNetworkOfTheRule() {
        int home = Fixtures.network("Home", null, KeyMgmt.NONE);
        int attic = Fixtures.network("Attic", null, KeyMgmt.NONE);
        Fixtures.rule("Flat", R.color.blue, WifiService.SENSITIVITY_DEFAULT, "Home", "Attic");
        start();
        // Attic at -67 is 3 stronger than Home at -70, past DEFAULT's boundary of -68, so the
        // service switches.
        rssiChanged("Home", home, -70, "Home", "-70", "Attic", "-67");
        assertEquals(String.format(app.getString(R.string.reconnecting), "Attic"), ShadowToast.getTextOfLatestToast());
        // Home is disabled and Attic is enabled with disableOthers set.
        assertFalse(wifi.isNetworkEnabled(home));
        assertEquals(Pair.create(attic, true), wifi.getLastEnabledNetwork());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After three seconds of main looper time, Home is enabled again without disableOthers.
        assertEquals(Pair.create(home, false), wifi.getLastEnabledNetwork());
    }

    @Test
    public void switchesOnlyPastTheRuleSensitivityAndSilentlyWithoutToasts() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showToast", false).apply();
        // The candidate level that does not switch yet, for HIGH (0), DEFAULT (-2) and LOW (-5).
        int[] sensitivities = {WifiService.SENSITIVITY_HIGH, WifiService.SENSITIVITY_DEFAULT, WifiService.SENSITIVITY_LOW};
        int[] boundaries = {-70, -68, -65};
        int[] current = new int[3];
        int[] candidate = new int[3];
        for (int i = 0; i < 3; i++) {
            current[i] = Fixtures.network("A" + i, null, KeyMgmt.NONE);
            candidate[i] = Fixtures.network("B" + i, null, KeyMgmt.NONE);
            Fixtures.rule("R" + i, R.color.red, sensitivities[i], "A" + i, "B" + i);
        }
        start();
        for (int i = 0; i < 3; i++) {
            // Taken per rule, because the previous rule's switch leaves its own network as the
            // last enabled one.
            Pair<Integer, Boolean> before = wifi.getLastEnabledNetwork();
            // For DEFAULT, a current level of -70 and a sensitivity of -2 put the boundary at -68:
            // B1 at -68 leaves the last enabled network unchanged, while B1 at -67 gets enabled.
            rssiChanged("A" + i, current[i], -70, "A" + i, "-70", "B" + i, String.valueOf(boundaries[i]));
            assertEquals(before, wifi.getLastEnabledNetwork());
            rssiChanged("A" + i, current[i], -70, "A" + i, "-70", "B" + i, String.valueOf(boundaries[i] + 1));
            assertEquals(Pair.create(candidate[i], true), wifi.getLastEnabledNetwork());
        }
        // showToast is off, so none of the three switches shows a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noSwitchWithinASecondWithoutAConfigurationOrOutsideARule() {
        int home = Fixtures.network("Home", null, KeyMgmt.NONE);
        int cafe = Fixtures.network("Cafe", null, KeyMgmt.NONE);
        Fixtures.network("Attic", null, KeyMgmt.NONE);
        Fixtures.rule("Flat", R.color.blue, WifiService.SENSITIVITY_HIGH, "Home", "Attic", "Loft");
        start();
        rssiChanged("Home", home, -70, "Home", "-70");
        // No time has passed since that scan.
        service.receiver.lastTime += 1000;
        // The += 1000 cancels the second that this rssiChanged subtracts, so its broadcast comes
        // with no time passed and Attic at -50, well past HIGH's boundary, does not switch.
        rssiChanged("Home", home, -70, "Home", "-70", "Attic", "-50");
        // Loft has no saved configuration; Cafe is in no rule.
        rssiChanged("Home", home, -70, "Home", "-70", "Loft", "-50");
        rssiChanged("Cafe", cafe, -70, "Cafe", "-70", "Attic", "-50");
        // None of the four broadcasts enabled any network.
        assertNull(wifi.getLastEnabledNetwork());
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // BOOT_COMPLETED alone starts WifiService_.
        assertEquals(WifiService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
