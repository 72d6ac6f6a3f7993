/*
 * Lists the device's configured Wi-Fi networks so they can be ticked into a rule. Networks with an
 * empty SSID and those already used by a different rule are removed. reload pulls configurations
 * from WifiManager, sorts them by SSID and, through prepareForView, fills two lists indexed by row
 * position: showWifi for row display and saveWifi for the entities that are saved. The edited
 * rule's stored networks go into selectedNetworks. The lists and map are static and therefore
 * shared by every instance, and RuleActivity reads selectedNetworks directly on save. RuleView
 * reports ticks back through the RuleManager methods addRule and removeRule.
 */
package org.brilero.wifly.rule;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.brilero.torch.TorchService;
import org.brilero.wifly.R;
import org.brilero.wifly.WifiGroupItem;
import org.brilero.wifly.support.DataSwitcher;

@EBean
public class RuleAdapter extends BaseAdapter implements RuleManager {
    /**
     * Filtered configurations; getCount and getItem read it, so its size is the row count.
     */
    private static List<WifiConfiguration> data;
    @RootContext
    Context context;
    @SystemService
    WifiManager manager;
    /**
     * Parallel to showWifi: entry n of each describes row n.
     */
    private static List<WifiGroupItem> saveWifi = new ArrayList<WifiGroupItem>();
    private static List<WifiDisplay> showWifi = new ArrayList<WifiDisplay>();
    /**
     * Keyed by row position, so positions must line up with saveWifi; a repeated put for the same
     * row just overwrites it.
     */
    public static HashMap<Integer, WifiGroupItem> selectedNetworks = new HashMap<Integer, WifiGroupItem>();
    /**
     * The default of -1 marks a new rule, so no stored item's groupId matches it.
     */
    public Long groupId = -1L;

    @AfterInject
    void initAdapter() {
        reload();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RuleView ruleView;
        if (convertView == null) {
            ruleView = RuleView_.build(context);
        } else {
            ruleView = (RuleView) convertView;
        }

        // The checked state is set on every call because a recycled convertView still carries the
        // previous row's state.
        if (selectedNetworks.containsKey(position)) {
            ruleView.selected.setChecked(true);
        } else {
            ruleView.selected.setChecked(false);
        }
        ruleView.create(getDataForShow(position), this);
        return ruleView;
    }

    /**
     * Get the adequate data for represent to the user
     * e.g. in the View
     *
     * @param position Position in the List
     * @return Instance of WifiDisplay
     */
    private WifiDisplay getDataForShow(int position) {
        return showWifi.get(position);
    }

    /**
     * Get the adequate data for save
     * e.g. as a WifiGroupItem entity
     *
     * @param position Position in the List
     * @return Instance of WifiGroupItem
     */
    private WifiGroupItem getDataForSave(int position) {
        return saveWifi.get(position);
    }

    private void prepareForView(WifiConfiguration wifiConfig, int position) {
        WifiDisplay viewData = new WifiDisplay();
        WifiGroupItem saveData = new WifiGroupItem();
        // A null SSID still gets empty entries so that later positions stay aligned.
        if (wifiConfig.SSID == null) {
            saveWifi.add(position, saveData);
            showWifi.add(position, viewData);
        } else {
            // The saved name keeps the surrounding quotes so it equals config.SSID in reload's
            // comparisons; the display name drops them, e.g. "\"Home\"" becomes "Home".
            saveData.name = wifiConfig.SSID;
            viewData.name = wifiConfig.SSID.substring(1, wifiConfig.SSID.length() - 1);
            viewData.position = position;
            // The first key-management bit set is the scheme: KeyMgmt.NONE (0, also when no bit
            // is set), WPA_PSK (1), WPA_EAP (2) or IEEE8021X (3). Any other is stored as -1.
            Integer security = Math.max(0, wifiConfig.allowedKeyManagement.nextSetBit(0));
            String realWifiSecurity;
            switch (security) {
                case WifiConfiguration.KeyMgmt.NONE:
                    realWifiSecurity = getString(R.string.rule_none);
                    security = DataSwitcher.SECURITY_NONE;
                    break;
                case WifiConfiguration.KeyMgmt.WPA_PSK:
                    // WPA_PSK without a pre-shared key is treated as open.
                    if (wifiConfig.preSharedKey == null) {
                        realWifiSecurity = getString(R.string.rule_none);
                        security = DataSwitcher.SECURITY_NONE;
                    } else {
                        realWifiSecurity = getString(R.string.rule_wpa_psk);
                        security = DataSwitcher.SECURITY_WPA_PSK;
                    }
                    break;
                case WifiConfiguration.KeyMgmt.WPA_EAP:
                    realWifiSecurity = getString(R.string.rule_wpa_eap);
                    security = DataSwitcher.SECURITY_WPA_EAP;
                    break;
                case WifiConfiguration.KeyMgmt.IEEE8021X:
                    realWifiSecurity = getString(R.string.rule_ieee8021x);
                    security = DataSwitcher.SECURITY_IEEE;
                    break;
                default:
                    realWifiSecurity = getString(R.string.rule_unknown);
                    security = DataSwitcher.SECURITY_UNKNOWN;
                    break;
            }
            // The row shows a localized label, while the entity stores the numeric DataSwitcher
            // code.
            viewData.security = realWifiSecurity;
            saveData.security = security;
            // Marks the row inserted at position 0.
            viewData.isFirst = position == 0;
            saveWifi.add(position, saveData);
            showWifi.add(position, viewData);
        }
    }

    /**
     * Rebuilds the data and then tells the ListView to redraw from it.
     */
    public void refresh() {
        reload();
        notifyDataSetChanged();
    }

    /**
     * Selections are cleared first, so a reload keeps only the edited rule's stored networks
     * selected.
     */
    private void reload() {
        selectedNetworks.clear();
        data = manager.getConfiguredNetworks();
        // Wi-Fi is on but the system returned no configurations: the activity shows the no-data
        // text. With Wi-Fi off the list is simply empty, and RuleNoData's turn-on button stays
        // visible.
        if (manager.isWifiEnabled() && data == null) {
            data = new ArrayList<WifiConfiguration>();
            try{
                ((RuleActivity) context).noDataAtAll();
            } catch (ClassCastException e) {
                //fail silently when not hosted by RuleActivity
            }
        } else if (!manager.isWifiEnabled()) {
            data = new ArrayList<WifiConfiguration>();
        } else {
            // Loads the stored items of every rule, not just the edited one.
            List<WifiGroupItem> usedNetworks = TorchService.torch().load().type(WifiGroupItem.class).list();
            Collections.sort(data, new Comparator<WifiConfiguration>() {
                @Override
                public int compare(WifiConfiguration config1, WifiConfiguration config2) {
                    // Null SSIDs compare as equal to anything; they are removed later by the
                    // filtering loops.
                    if (config1.SSID == null || config2.SSID == null) return 0;
                    else return config1.SSID.compareTo(config2.SSID);
                }
            });
            if (!usedNetworks.isEmpty()) {
                // Other rules' networks come first: every pass for them removes before the passes
                // for the edited rule's own networks select those at their final positions.
                Collections.sort(usedNetworks, new Comparator<WifiGroupItem>() {
                    @Override
                    public int compare(WifiGroupItem item1, WifiGroupItem item2) {
                        // Each item scores 1 if it belongs to the edited rule and 0 otherwise,
                        // e.g. own minus other gives 1 - 0 = 1, so own items sort later. For a new
                        // rule (groupId -1) every score is 0, and the stable sort leaves the order
                        // unchanged.
                        return (groupId.equals(item1.groupId) ? 1 : 0) - (groupId.equals(item2.groupId) ? 1 : 0);
                    }
                });
                // Each stored item re-walks the remaining configurations from the start with
                // elementPosition reset to 0. Matches held by another rule are removed from data;
                // every other valid configuration is prepared at the running position.
                for (WifiGroupItem element : usedNetworks) {
                    int elementPosition = 0;
                    String elementName = element.name;
                    Iterator<WifiConfiguration> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        WifiConfiguration config = iterator.next();
                        // Both "" and "\"\"" count as empty SSIDs, and those configurations are
                        // removed from data.
                        if (config.SSID != null && !config.SSID.equals("\"\"") && !config.SSID.equals("")) {
                            /** Is the network used by a rule other than the one being edited? **/
                            if (config.SSID.equals(elementName) && !groupId.equals(element.groupId)) {
                                iterator.remove();
                            } else {
                                /** If the config.SSID matches the element name, select it and move to the next position **/
                                if (config.SSID != null && config.SSID.equals(elementName)) {
                                    prepareForView(config, elementPosition);
                                    // prepareForView has just inserted at elementPosition, so
                                    // getDataForSave returns that new entity for the selection.
                                    selectedNetworks.put(elementPosition, getDataForSave(elementPosition));
                                    elementPosition++;
                                } else {
                                    if (config.SSID != null && !config.SSID.equals("") && !config.SSID.equals("\"\"")) {
                                        prepareForView(config, elementPosition);
                                        elementPosition++;
                                    }
                                }
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                // Every configuration may have been removed as belonging to other rules; the
                // activity then shows the no-data text.
                if (data != null && data.isEmpty() && manager.isWifiEnabled()) {
                    try{
                        ((RuleActivity) context).noDataAtAll();
                    } catch (ClassCastException e) {
                        //fail silently when not hosted by RuleActivity
                    }
                }
            } else {
                // With no stored rules, every valid configuration gets consecutive positions and
                // invalid ones are removed, so data and the prepared lists stay the same length.
                int position = 0;
                Iterator<WifiConfiguration> iterator = data.iterator();
                while (iterator.hasNext()) {
                    WifiConfiguration config = iterator.next();
                    if (config.SSID != null && !config.SSID.equals("") && !config.SSID.equals("\"\"")) {
                        prepareForView(config, position);
                        position++;
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Resolves strings through the root context.
     */
    private String getString(int id) {
        return context.getString(id);
    }

    @Override
    public void addRule(int position) {
        // Called by RuleView when a row is ticked; the selection stores the saveWifi entity at
        // that row.
        selectedNetworks.put(position, getDataForSave(position));
    }

    @Override
    public void removeRule(int position) {
        // The int is boxed to an Integer key, so this removes the entry for that row.
        selectedNetworks.remove(position);
    }

    /**
     * Display-only fields for one row, handed to RuleView.create.
     */
    public class WifiDisplay {
        String name;
        String security;
        int position;
        boolean isFirst;
    }

}
