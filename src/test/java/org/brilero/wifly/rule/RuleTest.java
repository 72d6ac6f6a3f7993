/*
 * Drives the rule screen through user actions and checks what ends up in storage and on screen.
 * Fixtures seed configured networks and stored rules. The helpers below open the screen with a
 * given intent, build single list rows, read the private header and load a group's stored
 * networks. Each test clicks rows, header dialogs or the done menu item, then checks toasts,
 * dialogs and the stored WifiGroup and WifiGroupItem rows. The Wi-Fi tests move the main looper's
 * clock forward to step the screen's polling one check at a time.
 */
package org.brilero.wifly.rule;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brilero.torch.TorchService;
import org.brilero.wifly.Fixtures;
import org.brilero.wifly.MainActivity_;
import org.brilero.wifly.R;
import org.brilero.wifly.WifiGroup;
import org.brilero.wifly.WifiGroup$;
import org.brilero.wifly.WifiGroupItem;
import org.brilero.wifly.WifiGroupItem$;
import org.brilero.wifly.WifiService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2 to J6: the rule screen as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the whole lifecycle up to resumed, so the list and header are filled before the
     * test reads them.
     */
    private RuleActivity open(Intent intent) {
        return Robolectric.buildActivity(RuleActivity_.class, intent).setup().get();
    }

    /**
     * No view is passed for reuse, so each call asks the adapter for a row bound to its current
     * state; clicks on rows from separate calls still add up because the selection lives outside
     * the row view.
     */
    private RuleView row(RuleActivity activity, int position) {
        return (RuleView) activity.adapter.getView(position, null, activity.list);
    }

    /**
     * Builds the filter a swatch is expected to carry: the resolved colour applied in MULTIPLY
     * mode, so assertEquals can compare it with a view's filter.
     */
    private PorterDuffColorFilter tint(int colour) {
        return new PorterDuffColorFilter(app.getResources().getColor(colour), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The header is a private field of the activity, so it is read by reflection.
     */
    private static RuleHeader header(RuleActivity activity) {
        return ReflectionHelpers.getField(activity, "header");
    }

    /**
     * Loads only the networks stored under one group id, so the other fixture rule's networks
     * never mix in.
     */
    private static List<WifiGroupItem> items(Long groupId) {
        return TorchService.torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(groupId)).list();
    }

    /**
     * Saving shows a first-rule dialog unless this preference is false; tests that do not exercise
     * that dialog call this first.
     */
    private static void noFirstRuleDialog() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstRule", false).apply();
    }

    /**
     * Covers the full add path: the main list's add button opens the rule screen, two networks are
     * picked in two ways, and the new rule is saved next to an existing one.
     */
    @Test
    public void addsARuleFromTheMainList() {
        Fixtures.network("Home", "\"secret\"", KeyMgmt.WPA_PSK);
        Fixtures.network("", null, KeyMgmt.NONE);
        Fixtures.network("Cafe", null, KeyMgmt.NONE);
        Fixtures.network("Taken", null, KeyMgmt.NONE);
        Fixtures.rule("Other", R.color.red, 1, "Taken");
        Fixtures.welcomeSeen();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.addRule).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RuleActivity_.class.getName(), started.getComponent().getClassName());
        RuleActivity activity = open(started);

        // Of four configured networks, only two are offered: the one with an empty name and the
        // one already used by rule Other are left out, and Cafe sorts ahead of Home.
        assertEquals(2, activity.adapter.getCount());
        assertEquals("Cafe", row(activity, 0).wifiName.getText().toString());
        assertEquals(app.getString(R.string.rule_none), row(activity, 0).wifiSecurity.getText().toString());
        assertEquals(app.getString(R.string.rule_wpa_psk), row(activity, 1).wifiSecurity.getText().toString());
        // A click on the whole row and a click on its checkbox both select a network.
        row(activity, 0).performClick();
        row(activity, 1).selected.performClick();
        shadowOf(activity).clickMenuItem(R.id.done);

        // Index 1 is the new group, because the fixture rule Other was stored first.
        WifiGroup group = TorchService.torch().load().type(WifiGroup.class).list().get(1);
        assertEquals(app.getString(R.string.rule_default_name), group.name);
        // No colour was picked, so the stored colour is whatever the header held by default.
        assertEquals(Integer.valueOf(header(activity).color), group.colour);
        assertEquals(Integer.valueOf(1), group.sensitivity);
        List<WifiGroupItem> items = items(group.id);
        // Stored names carry the surrounding quotes of a configured network's SSID, not the bare
        // text shown in the row.
        assertEquals("\"Cafe\"", items.get(0).name);
        assertEquals(Integer.valueOf(0), items.get(0).security);
        assertEquals("\"Home\"", items.get(1).name);
        assertEquals(Integer.valueOf(3), items.get(1).security);

        // Without the preference set, saving shows the first-rule dialog, and the activity stays
        // open until its positive button is pressed.
        AlertDialog firstRule = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        firstRule.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
        // Back on the main list: the placeholder header and two cards.
        main.pause().resume();
        assertEquals(3, ((ListView) main.get().findViewById(R.id.list)).getAdapter().getCount());
    }

    /**
     * A rule needs at least two networks: one selection is refused with a toast and nothing
     * stored, and adding a second lets the same screen save and close.
     */
    @Test
    public void refusesFewerThanTwoNetworksThenSavesWithAToast() {
        noFirstRuleDialog();
        Fixtures.network("A", null, KeyMgmt.NONE);
        Fixtures.network("B", null, KeyMgmt.NONE);
        RuleActivity activity = open(new Intent(app, RuleActivity_.class));
        row(activity, 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.done);
        assertEquals(app.getString(R.string.rule_2_networks), ShadowToast.getTextOfLatestToast());
        // Storage is still empty, so the refusal happens before anything is written.
        assertTrue(TorchService.torch().load().type(WifiGroup.class).list().isEmpty());

        row(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.done);
        assertEquals(app.getString(R.string.rule_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Editing must update the existing group in place and offer only free networks plus the rule's
     * own.
     */
    @Test
    public void editsARuleKeepingItsIdAndOwnNetworks() {
        noFirstRuleDialog();
        for (String ssid : new String[]{"Alpha", "Beta", "Cafe", "Dock", "Echo"}) {
            Fixtures.network(ssid, null, KeyMgmt.NONE);
        }
        // The edited rule's networks sort after those of the rule stored later.
        WifiGroup edited = Fixtures.rule("Work", R.color.green, 2, "Cafe", "Dock");
        Fixtures.rule("Other", R.color.red, 1, "Alpha", "Beta");
        Fixtures.welcomeSeen();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // Picks Edit from a card's menu on the main list, which queues the rule screen's start
        // intent opened on the next line.
        Fixtures.clickCardMenu(main.get(), R.id.edit);
        RuleActivity activity = open(shadowOf(app).getNextStartedActivity());

        assertEquals(app.getString(R.string.rule_edit), activity.getSupportActionBar().getTitle());
        assertEquals("Work", header(activity).nameText.getText().toString());
        assertEquals(app.getString(R.string.green), header(activity).colourText.getText().toString());
        assertEquals(app.getString(R.string.sensitivity_low), header(activity).sensitivityText.getText().toString());
        // Three rows: Alpha and Beta belong to rule Other and are hidden, while the edited rule's
        // Cafe and Dock stay and are ticked, with the free Echo after them.
        assertEquals(3, activity.adapter.getCount());
        assertEquals("Cafe", row(activity, 0).wifiName.getText().toString());
        assertTrue(row(activity, 0).selected.isChecked());
        assertTrue(row(activity, 1).selected.isChecked());
        assertFalse(row(activity, 2).selected.isChecked());

        // Clicking Dock unticks it and clicking Echo ticks it, so the saved set becomes Cafe and
        // Echo.
        row(activity, 1).performClick();
        row(activity, 2).performClick();
        shadowOf(activity).clickMenuItem(R.id.done);
        assertEquals(app.getString(R.string.rule_success_edit), ShadowToast.getTextOfLatestToast());
        WifiGroup saved = TorchService.torch().load().type(WifiGroup.class).filter(WifiGroup$.name.equalTo("Work")).single();
        // Same id as before, so the edit updated the row instead of inserting a new group.
        assertEquals(edited.id, saved.id);
        assertEquals(Integer.valueOf(2), saved.sensitivity);
        List<WifiGroupItem> items = items(edited.id);
        // Exactly two items: Dock's row is gone, not kept next to the new ones.
        assertEquals(2, items.size());
        assertEquals("\"Cafe\"", items.get(0).name);
        assertEquals("\"Echo\"", items.get(1).name);
    }

    /**
     * Each header dialog changes only its own field, and the final values are what get saved.
     */
    @Test
    public void headerDialogsSetNameColourAndSensitivity() {
        noFirstRuleDialog();
        Fixtures.network("A", null, KeyMgmt.NONE);
        Fixtures.network("B", null, KeyMgmt.NONE);
        RuleActivity activity = open(new Intent(app, RuleActivity_.class));
        RuleHeader header = header(activity);

        header.nameLayout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nameText)).setText("Office");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("Office", header.nameText.getText().toString());
        header.nameLayout.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Office", ((EditText) dialog.findViewById(R.id.nameText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.nameText)).setText("Ignored");
        // Cancel throws away the typed text, so the name stays Office.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals("Office", header.name);
        header.nameLayout.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nameText)).setText("");
        // Confirming an empty name falls back to the default rule name rather than storing blank
        // text.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(app.getString(R.string.rule_default_name), header.name);

        // Row 1, column 2 is the sixth colour: pink. Each swatch and the header's circle keep their own tint.
        header.colourLayout.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The colour dialog's view is a vertical layout of swatch rows, so a swatch is reached as
        // row, then column.
        LinearLayout swatches = (LinearLayout) shadowOf(dialog).getView();
        ImageView yellow = (ImageView) ((LinearLayout) swatches.getChildAt(0)).getChildAt(0);
        ((LinearLayout) swatches.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(R.color.pink, header.color);
        assertEquals(app.getString(R.string.pink), header.colourText.getText().toString());
        // The yellow swatch keeps its own tint after pink is picked, so picking does not recolour
        // the shared drawable for every swatch.
        assertEquals(tint(R.color.yellow), yellow.getDrawable().getColorFilter());
        assertEquals(tint(R.color.pink), header.colourCircle.getBackground().getColorFilter());

        header.sensitivityLayout.performClick();
        // The sensitivity constant is used as the list position, so the dialog's items are in the
        // same order as the constants.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(WifiService.SENSITIVITY_HIGH);
        assertEquals(app.getString(R.string.sensitivity_high), header.sensitivityText.getText().toString());

        row(activity, 0).performClick();
        row(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.done);
        WifiGroup group = TorchService.torch().load().type(WifiGroup.class).single();
        assertEquals(app.getString(R.string.rule_default_name), group.name);
        assertEquals(Integer.valueOf(R.color.pink), group.colour);
        assertEquals(Integer.valueOf(WifiService.SENSITIVITY_HIGH), group.sensitivity);
    }

    /**
     * With Wi-Fi off the screen offers a button that turns it on and then reloads the list every
     * 500 ms until a network shows up.
     */
    @Test
    public void wifiOffShowsTheButtonThatTurnsItOnAndPolls() {
        Fixtures.wifi().setWifiEnabled(false);
        RuleActivity activity = open(new Intent(app, RuleActivity_.class));
        RuleNoData noData = ReflectionHelpers.getField(activity, "noDataLayout");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.VISIBLE, noData.button.getVisibility());

        noData.button.performClick();
        assertTrue(Fixtures.wifi().isWifiEnabled());
        // One second on, no network is configured yet, so the list is still empty and polling goes
        // on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, activity.adapter.getCount());
        Fixtures.network("A", null, KeyMgmt.NONE);
        // The next 500 ms check finds the new network, fills the list and hides the no-data
        // layout.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, activity.adapter.getCount());
        assertEquals(View.GONE, noData.getVisibility());
    }

    /**
     * Nothing ever appears, so polling must stop and show the no-data text.
     */
    @Test
    public void pollingGivesUpAfterFiveTries() {
        Fixtures.wifi().setWifiEnabled(false);
        RuleActivity activity = open(new Intent(app, RuleActivity_.class));
        RuleNoData noData = ReflectionHelpers.getField(activity, "noDataLayout");
        noData.button.performClick();
        // Five reloads, 500 ms apart, then the sixth check gives up.
        for (int check = 1; check <= 5; check++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // numberOfTries goes up by one on each 500 ms check: after the first check it is 1,
            // after the fifth it is 5.
            assertEquals(check, (int) ReflectionHelpers.getField(noData, "numberOfTries"));
            assertEquals(View.GONE, noData.getVisibility());
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(app.getString(R.string.rule_wifi_no_data), noData.wifiDesc.getText().toString());
        assertEquals(View.GONE, noData.button.getVisibility());
    }

    /** Wi-Fi that is on but gives no configured-network list. */
    @Implements(WifiManager.class)
    public static class ShadowWifiManagerWithoutList extends ShadowWifiManager {
        @Implementation
        @Override
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    /**
     * Wi-Fi is on by default in the shadow, so a null list must show the no-data text but no
     * turn-on button.
     */
    @Test
    @Config(shadows = ShadowWifiManagerWithoutList.class)
    public void wifiOnWithoutANetworkListShowsTheTextWithoutTheButton() {
        RuleActivity activity = open(new Intent(app, RuleActivity_.class));
        RuleNoData noData = ReflectionHelpers.getField(activity, "noDataLayout");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(app.getString(R.string.rule_wifi_no_data), noData.wifiDesc.getText().toString());
        assertEquals(View.GONE, noData.button.getVisibility());
    }
}
