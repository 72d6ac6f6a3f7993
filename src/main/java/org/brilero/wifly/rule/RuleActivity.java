/*
 * Screen for creating a rule from saved Wi-Fi networks, or for editing one when a positive groupId
 * extra is passed. It stacks two list headers above the adapter's network rows: RuleHeader for
 * name, sensitivity and colour, and RuleNoData for the empty state. On done, saveRule combines the
 * header's public fields with RuleAdapter's static selectedNetworks map and writes a WifiGroup
 * plus its WifiGroupItem rows through TorchService. The adapter and RuleNoData call back into
 * reloadAdapter, hasData and noDataAtAll, so those methods assume this activity is their context.
 */
package org.brilero.wifly.rule;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.brilero.torch.TorchService;
import org.brilero.wifly.R;
import org.brilero.wifly.WifiGroup;
import org.brilero.wifly.WifiGroup$;
import org.brilero.wifly.WifiGroupItem;
import org.brilero.wifly.WifiGroupItem$;

@OptionsMenu(R.menu.rule_menu)
@EActivity(R.layout.rule_fragment)
public class RuleActivity extends ActionBarActivity {

    @ViewById
    ListView list;

    @Bean
    RuleAdapter adapter;

    @ViewById
    Toolbar toolbar;

    /**
     * Id of the rule being edited; null or a value of 0 or less means a new rule.
     */
    @Extra
    Long groupId;

    SharedPreferences preferences;


    /**
     * Built lazily, either here or earlier by noDataAtAll, so the null checks below reuse an
     * instance created during adapter injection.
     */
    private RuleHeader header;
    private RuleNoData noDataLayout;


    @AfterViews
    void initNewRule() {
        if (header == null) {
            header = RuleHeader_.build(this);
        }

        if (noDataLayout == null) {
            noDataLayout = RuleNoData_.build(this);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        // Relies on the toolbar's child order, with the title TextView at index 0 and the
        // navigation ImageView at index 2; any other order makes these casts throw.
        TextView toolbarTitle = (TextView) toolbar.getChildAt(0);
        int additionalPadding = getResources().getDimensionPixelSize(R.dimen.additional_padding_to_title_back);
        toolbarTitle.setPadding(additionalPadding, 0, 0, 0);

        // Before Android 4.1 the toolbar icon gets its own click listener to go back
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ImageView toolbarIcon = (ImageView) toolbar.getChildAt(2);
            toolbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }


        // groupId must reach the adapter before refresh, because reload uses it to keep this
        // rule's own networks and preselect them. loadGroup then fills the header, which already
        // exists at this point.
        if (groupId != null && groupId > 0) {
            getSupportActionBar().setTitle(getString(R.string.rule_edit));
            adapter.groupId = groupId;
            adapter.refresh();
            loadGroup();
        }

        // Both headers are added before setAdapter, which ListView requires on older Android
        // releases.
        list.addHeaderView(header);
        list.addHeaderView(noDataLayout);
        list.setAdapter(adapter);

        // getCount counts only network rows, not the two header views.
        if (adapter.getCount() == 0) {
            noDataLayout.setVisible();
        } else {
            noDataLayout.setInvisible();
        }

    }

    private void loadGroup(){
        // Loads the single stored group whose id equals groupId and copies its fields into the
        // header's fields and views.
        WifiGroup group = TorchService.torch().load().type(WifiGroup.class).filter(WifiGroup$.id.equalTo(groupId)).single();
        header.prepareData(group);
    }

    @OptionsItem(android.R.id.home)
    void finishSelf() {
        finish();
    }

    @OptionsItem(R.id.done)
    void saveRule() {
        // Selections are keyed by row position, and only their values are used, copied into a list
        // so they can be sorted.
        Collection<WifiGroupItem> values = RuleAdapter.selectedNetworks.values();
        ArrayList<WifiGroupItem> wifiNetworks = new ArrayList<WifiGroupItem>(values);
        WifiGroup group = new WifiGroup();
        group.colour = header.color;
        group.sensitivity = header.sensitivity;
        group.forceReconnect = header.forceReconnect;
        group.name = header.name;

        // A rule needs at least two networks; with fewer, nothing is written and the screen stays
        // open.
        if (!wifiNetworks.isEmpty() && wifiNetworks.size() >= 2) {
            String successString = getString(R.string.rule_success);
            if (groupId != null && groupId > 0) {
                group.id = groupId;
                // When editing, every stored item of this group is deleted first, so the saved
                // membership replaces the old one rather than merging with it.
                TorchService.torch().delete().entities(TorchService.torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(groupId)));
                successString = getString(R.string.rule_success_edit);
            }
            // Sorts by name, which is the quoted SSID, e.g. "\"Home\"" before "\"Office\"".
            Collections.sort(wifiNetworks, new Comparator<WifiGroupItem>() {
                @Override
                public int compare(WifiGroupItem object1, WifiGroupItem object2) {
                    return object1.name.compareTo(object2.name);
                }
            });
            // The group is saved before its items, and each item's groupId is copied from group.id
            // only after that save.
            TorchService.torch().save().entity(group);
            for (WifiGroupItem networkItem : wifiNetworks) {
                networkItem.groupId = group.id;
            }
            TorchService.torch().save().entities(wifiNetworks);
            // The preference defaults to true, so the dialog appears after the first successful
            // save and a toast appears after every later one.
            if (preferences.getBoolean("firstRule", true)) {
                showInfoAfterFirstRule();
            } else {
                Toast.makeText(RuleActivity.this, successString, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(RuleActivity.this, getString(R.string.rule_2_networks), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a one-time dialog after the first saved rule; its button dismisses the dialog and
     * closes the activity.
     */
    private void showInfoAfterFirstRule() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setInverseBackgroundForced(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        //just for XML property recognition
        FrameLayout insert = new FrameLayout(this);
        // Because a root is given, inflate attaches the inflated view to insert and returns insert
        // itself, so layout is that wrapper and findViewById searches inside it.
        final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.dialog_first_rule, insert);
        dialog.setView(layout);
        final AlertDialog built = dialog.create();
        final Button button = (Button) layout.findViewById(R.id.positiveButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                built.dismiss();
                finish();
            }
        });
        // The flag is cleared as soon as the dialog is shown, not when it is dismissed.
        preferences.edit().putBoolean("firstRule", false).apply();
        built.show();
    }

    /**
     * Called by RuleNoData after it turns Wi-Fi on. The panel is hidden whatever the reload finds,
     * and RuleNoData's polling shows it again if no data arrives.
     */
    public void reloadAdapter() {
        adapter.refresh();
        if (noDataLayout == null) {
            noDataLayout = RuleNoData_.build(this);
        }
        noDataLayout.setInvisible();
    }

    /**
     * Check if adapter has data
     *
     * @return true or false
     */
    public boolean hasData() {
        return adapter.getCount() > 0;
    }

    /**
     * Called from the adapter's reload, which can run during adapter injection before initNewRule
     * has built the panel, hence the lazy build. It also hides the panel's turn-on button.
     */
    public void noDataAtAll() {
        if (noDataLayout == null) {
            noDataLayout = RuleNoData_.build(this);
        }
        noDataLayout.setVisible();
        noDataLayout.setNoDataText();
    }
}
