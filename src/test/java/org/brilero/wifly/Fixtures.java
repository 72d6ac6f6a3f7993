package org.brilero.wifly;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import android.widget.PopupMenu;

import org.brilero.torch.TorchService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * Saved networks in ShadowWifiManager and rules in the app's storage, as the tests need them.
 */
public final class Fixtures {

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Saves a network with the given key management bits and pre-shared key; returns its network id. */
    public static int network(String ssid, String preSharedKey, int... keyManagement) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = preSharedKey;
        for (int bit : keyManagement) {
            config.allowedKeyManagement.set(bit);
        }
        return wifi().addNetwork(config);
    }

    public static WifiGroup rule(String name, int colour, int sensitivity, String... ssids) {
        WifiGroup group = new WifiGroup();
        group.name = name;
        group.colour = colour;
        group.sensitivity = sensitivity;
        TorchService.torch().save().entity(group);
        for (String ssid : ssids) {
            WifiGroupItem item = new WifiGroupItem();
            item.name = "\"" + ssid + "\"";
            item.groupId = group.id;
            item.security = 3;
            TorchService.torch().save().entity(item);
        }
        return group;
    }

    /** Marks the welcome screen as seen, so that MainActivity starts nothing by itself. */
    public static void welcomeSeen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).apply();
    }

    /** Opens the menu of the main list's first card and picks the item. */
    public static void clickCardMenu(MainActivity activity, int item) {
        activity.list.getAdapter().getView(1, null, activity.list).findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }
}
