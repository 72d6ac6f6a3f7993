/*
 * Runs as a sticky started service that watches the connected Wi-Fi network and moves the device
 * to a stronger network in the same stored group. onStartCommand registers WifiReceiver for
 * RSSI-change broadcasts and posts a notification. Each broadcast that passes the signal and
 * timing checks looks up the current SSID in the Torch store, loads its group members and margin,
 * and compares them against scan results. When another member wins, the receiver switches to it
 * and re-enables the old network three seconds later. The receiver updates the notification
 * builder, status and flags held on the outer service.
 */
package org.brilero.wifly;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.brilero.wifly.support.InfluencedNetworks;

import static org.brilero.torch.TorchService.torch;

@EService
public class WifiService extends Service {

    /**
     * Values for wifiStatus: the connected network belongs to no stored group, or it belongs to
     * one and is being monitored.
     */
    private static final int NO_WIFI_GROUP = 0;
    private static final int MONITORING_WIFI = 1;
    /**
     * Guards registration so repeated start commands register only one receiver; onDestroy clears
     * it.
     */
    private boolean hasReceiver = false;
    /**
     * User preference, reread on every start command; all notify and cancel helpers check it.
     */
    public boolean showNotification;
    /**
     * Stops the builder from being rebuilt on later start commands while the service is alive.
     */
    public boolean isNotificationShown;
    public WifiReceiver receiver;
    public int wifiStatus;
    /**
     * Set on every start command so the next broadcast reloads the group data from the store
     * before anything else.
     */
    public boolean shouldRefresh;
    /**
     * Stored sensitivity levels of a WifiGroup; setSensitivity turns them into signal margins.
     */
    public final static int
            SENSITIVITY_HIGH = 0,
            SENSITIVITY_DEFAULT = 1,
            SENSITIVITY_LOW = 2;
    /**
     * Injected by AndroidAnnotations in the generated service subclass, so they are only usable
     * after the service is created.
     */
    @SystemService WifiManager manager;
    @SystemService NotificationManager notifManager;
    /**
     * Kept as a field so later updates change only the title, text or colour of the same builder
     * and repost it under id 0.
     */
    public NotificationCompat.Builder notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to true when the user has never set the preference.
        showNotification = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("showNotification", true));

        if (!hasReceiver) {
            // Initialise BroadcastReceiver
            receiver = new WifiReceiver();

            // Register the BroadcastReceiver
            registerReceiver(receiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
            // Set the hasReceiver boolean
            hasReceiver = true;
        }
        if (!isNotificationShown) {
            //Notification Builder
            //First, sort the intent used when you click the notification
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(),
                    0, MainActivity_.intent(getApplicationContext()).get(), 0);

            notification = new NotificationCompat.Builder(getApplicationContext());
            // The content intent opens MainActivity_; posting happens through showNotification,
            // which does nothing when notifications are turned off.
            notification.setPriority(NotificationCompat.PRIORITY_MIN) //Keep the notification as low down as possible
                    .setContentTitle(getString(R.string.app_name)) //Sets the Title
                    .setContentText(getString(R.string.monitor_waiting)) //Sets the Content Text
                    .setSmallIcon(R.drawable.ic_notification) //Set the notification image
                    .setContentIntent(pending) //Attach the intent to the notification
                    .setAutoCancel(false); //Prevents the notification from disappearing once the user has opened the app
            isNotificationShown = true; //This prevents us from adding multiple notifications when the app is reopened
            showNotification();
            wifiStatus = NO_WIFI_GROUP; //Set the Wifi status
        }

        // Set even when the receiver and notification already exist, so restarting the service
        // forces a fresh lookup.
        shouldRefresh = true;

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // Resets both guards so a later start registers a new receiver and rebuilds the
        // notification.
        hasReceiver = false;
        isNotificationShown = false;
        cancelNotification();
        unregisterReceiver(receiver);

    }


    /**
     * Keeps the state of the current group between broadcasts: the stored item for the connected
     * network, all items in its group, the group itself, and its signal margin.
     */
    public class WifiReceiver extends BroadcastReceiver {

        List<WifiGroupItem> groupWifi= new ArrayList<>();
        /**
         * Other group members seen in the latest scan, with the connected network left out; it is
         * cleared before each scan is processed.
         */
        List<InfluencedNetworks> influencedNetworks = new ArrayList<>();
        WifiGroupItem thisNetwork;

        WifiGroup wifiGroup;

        /**
         * Margin from setSensitivity: 0, -2 or -5.
         */
        int sensitivity;
        long lastTime = 0; //The last time the app scanned for new networks

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the first broadcast after a start this loads the group and notification state,
            // even when the checks below skip the rest.
            if(shouldRefresh) {
                refreshWifiData(manager.getConnectionInfo().getSSID());
                shouldRefresh = false;
            }

            String newName = manager.getConnectionInfo().getSSID();
            // displayName keeps the SSID without quotes for display. newName gets quotes for
            // database and scan comparisons.
            String displayName = newName;

            // Work goes on only when Wi-Fi is on, the device is associated with a saved network,
            // the RSSI is -64 or lower, and at least 1000 ms have passed since the last pass, so a
            // weak signal on a fast broadcast stream triggers at most one scan per second.
            if (manager.isWifiEnabled() && manager.getConnectionInfo().getNetworkId() != -1 &&
                    manager.getConnectionInfo().getRssi() <= -64 &&
                    (System.currentTimeMillis() - lastTime) >= 1000) {
                lastTime = System.currentTimeMillis();
                if (newName != null && newName.length() > 0 && !newName.equals("")) {

                    // Normalises to the quoted form. For example, Home becomes "Home" and
                    // displayName stays Home.
                    if (newName.charAt(0) != '"') {
                        displayName = newName;
                        newName = '"' + newName + '"';
                    } else {
                        displayName = newName.substring(1, newName.length() - 1);
                    }

                    List<ScanResult> results = scanNetworks();

                    if (results != null) {

                        InfluencedNetworks activeNetwork = new InfluencedNetworks();

                        // The store is queried only when nothing is cached or the SSID differs
                        // from the cached item, so staying on one network reuses groupWifi and
                        // sensitivity.
                        if (thisNetwork == null || hasSsidChanged(newName)) {
                            WifiGroupItem foundNetwork = torch().load().type(WifiGroupItem.class)
                                    .filter(WifiGroupItem$.name.equalTo(newName)).single();
                            if (foundNetwork != null) {
                                thisNetwork = foundNetwork;
                                groupWifi = torch().load().type(WifiGroupItem.class)
                                        .filter(WifiGroupItem$.groupId.equalTo(thisNetwork.groupId)).list();
                                wifiGroup =
                                        torch().load().type(WifiGroup.class)
                                                .filter(WifiGroup$.id.equalTo(thisNetwork.groupId)).single();
                                sensitivity = setSensitivity(wifiGroup.sensitivity);
                                changeColour(getResources().getColor(wifiGroup.colour));
                                showNotification(displayName, getString(R.string.monitor_active));
                                isNotificationShown = true;
                                shouldRefresh = false;
                                wifiStatus = MONITORING_WIFI;
                            } else { //If the WifiManager isn't associated with a network in a group
                                // The notification is reset only on the change from monitoring to
                                // no group, not on every broadcast.
                                if (wifiStatus == MONITORING_WIFI) {
                                    changeColour(getResources().getColor(android.R.color.darker_gray)); //Change the colour of the notification

                                    //Change the Title and Text, and post it again
                                    notification.setContentTitle(getString(R.string.app_name)).
                                            setContentText(getString(R.string.monitor_waiting));
                                    showNotification();

                                    //Set the running status to no_wifi_group
                                    wifiStatus = NO_WIFI_GROUP;
                                }
                                // thisNetwork keeps the old item here, so later broadcasts on this
                                // unknown network repeat the store lookup.
                                return;
                            }
                        }
                        influencedNetworks.clear();
                        for (ScanResult result : results) {

                            if (result.SSID != null && !result.SSID.equals("")) {

                                // Scan SSIDs are quoted so they match stored names and
                                // WifiConfiguration.SSID, which use the quoted form.
                                if (result.SSID.charAt(0) != '"')
                                    result.SSID = "\"" + result.SSID + "\"";

                                for (WifiGroupItem wifiGroupItem : groupWifi) {
                                    if (result.SSID.equals(wifiGroupItem.name)) {
                                        InfluencedNetworks mNetwork = new InfluencedNetworks();
                                        mNetwork.name = result.SSID;
                                        mNetwork.signal = result.level;

                                        // The connected network's own entry becomes the baseline;
                                        // if it is missing from the scan, activeNetwork stays the
                                        // empty object created above.
                                        if (thisNetwork.name.equals(result.SSID)) {
                                            activeNetwork = mNetwork;
                                        } else {
                                            influencedNetworks.add(mNetwork);
                                        }
                                    }

                                }
                            }
                        }

                        // Nothing is compared unless at least one other group member was found in
                        // range.
                        if (influencedNetworks.size() >= 1 ) {
                            InfluencedNetworks strongerNetwork = activeNetwork;

                            // compareSignalLevel is negative when the first level is weaker, and
                            // on Android it returns the first minus the second. Each candidate is
                            // compared with the best so far. With the default margin -2, a current
                            // level of -70 and a candidate at -67 give -3, which is below -2, so
                            // the candidate wins; -69 gives -1 and does not. A margin of 0 takes
                            // any stronger member, and -5 needs more than 5.
                            for (InfluencedNetworks network : influencedNetworks) {
                                if (WifiManager.compareSignalLevel(strongerNetwork.signal, network.signal) < (sensitivity))
                                    strongerNetwork = network;
                            }

                            // Reference comparison: it is true only when some candidate replaced
                            // the baseline object.
                            if (strongerNetwork != activeNetwork) {
                                List<WifiConfiguration> config = manager.getConfiguredNetworks();
                                if (config != null) {
                                    for (WifiConfiguration wifiConfig : config) {
                                        // The network must also be a saved configuration;
                                        // otherwise no switch happens.
                                        if (wifiConfig.SSID.equals(strongerNetwork.name)) {
                                            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("showToast", true)) {
                                                Toast.makeText(getApplicationContext(),
                                                        String.format(getString(R.string.reconnecting),
                                                                strongerNetwork.name.substring(1, strongerNetwork.name.length() - 1)),
                                                        Toast.LENGTH_SHORT).show(); //Strips the quotes from the SSID when outputted
                                            }
                                            // The current network is disabled so the system does
                                            // not rejoin it. enableNetwork with true disables the
                                            // others and connects to the chosen one. enableOldWifi
                                            // later re-enables the old network without disabling
                                            // the others, so it stays available afterwards.
                                            int currentNetId = manager.getConnectionInfo().getNetworkId();
                                            manager.disconnect();
                                            if(currentNetId != -1)
                                                manager.disableNetwork(currentNetId);
                                            manager.enableNetwork(wifiConfig.networkId, true);
                                            manager.reconnect();
                                            if (currentNetId != -1)
                                                enableOldWifi(currentNetId);
                                            // Only the first matching configuration is used.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        public boolean hasSsidChanged(String newName) {
            return !thisNetwork.name.equals(newName); //If the name previously saved is not equal to our new connection name
        }

        private void refreshWifiData(String newName) {
            // Null or empty SSIDs return early; any other name is put in the quoted form used by
            // the store.
            if(newName != null && !newName.equals("") && newName.length() > 0) {
                if (newName.charAt(0) != '"')
                    newName = "\"" + newName + "\"";
            } else if(newName == null || newName.equals("")) {
                return;
            }

            WifiGroupItem foundNetwork = torch().load().type(WifiGroupItem.class)
                    .filter(WifiGroupItem$.name.equalTo(newName)).single();

            // The service stops itself when the store holds no WifiGroup at all.
            if(torch().load().type(WifiGroup.class).single() == null){
                stopSelf();
            }

            if(foundNetwork != null) {
                thisNetwork = foundNetwork;
                groupWifi = torch().load().type(WifiGroupItem.class)
                        .filter(WifiGroupItem$.groupId.equalTo(thisNetwork.groupId)).list();
                wifiGroup =
                        torch().load().type(WifiGroup.class)
                                .filter(WifiGroup$.id.equalTo(thisNetwork.groupId)).single();
                sensitivity = setSensitivity(wifiGroup.sensitivity);
                changeColour(getResources().getColor(wifiGroup.colour));
                // Stored names are quoted, so the title shows the SSID without its first and last
                // characters.
                showNotification(thisNetwork.name.substring(1, thisNetwork.name.length() - 1), getString(R.string.monitor_active));
                wifiStatus = MONITORING_WIFI;
            } else {
                changeColour(getResources().getColor(android.R.color.darker_gray));
                showNotification(getString(R.string.app_name), getString(R.string.monitor_waiting));
                wifiStatus = NO_WIFI_GROUP;
            }
            // The helpers above skip posting when notifications are off; cancelling id 0 also
            // removes any notification that is already showing.
            isNotificationShown = true;
            //Only if the user wants to see notifications...
            if (!showNotification)
                notifManager.cancel(0);
        }

        /**
         * Values other than high or low, including SENSITIVITY_DEFAULT, map to -2.
         */
        public int setSensitivity(int sensitivity) {
            switch (sensitivity) {
                case SENSITIVITY_HIGH:
                    sensitivity = 0;
                    break;
                case SENSITIVITY_LOW:
                    sensitivity = -5;
                    break;
                default:
                    sensitivity = -2;
                    break;
            }

            return sensitivity;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main thread three seconds after the call, so the reconnect to the new network
     * can start first. enableNetwork with false leaves the other networks enabled.
     */
    @UiThread(delay = 3000)
    void enableOldWifi(int id) {
        manager.enableNetwork(id, false);
    }
	
    private void showNotification() {
        if (showNotification){
        	 notifManager.notify(0, notification.build());
		}
            //Builds and shows the notification, replacing any existing one with the same ID
    }


    public void changeColour(int colour) {
        // Notification colour exists only from Lollipop on, so earlier versions keep the default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setColor(colour);
        }
    }

    /**
     * Changes title and text only when notifications are on, so a disabled preference leaves the
     * builder with its old text.
     */
    private void showNotification(String contentTitle, String contentText) {
        if (showNotification) {
            notification.setContentTitle(contentTitle)
                    .setContentText(contentText);
            notifManager.notify(0, notification.build());
        }
    }

    private void cancelNotification() {
        if (showNotification)
            notifManager.cancel(0);
    }

    private List<ScanResult> scanNetworks() {
        // startScan only requests a scan, so getScanResults may return results from an earlier
        // scan.
        manager.startScan();
        return manager.getScanResults();
    }
}
