/*
 * A list row for one Wi-Fi network that shows its name, its security label and an icon, plus a
 * checkbox that marks the network's position as part of a rule. AndroidAnnotations inflates
 * rule_item and binds the child views, then initWiFi attaches the click handlers. create must run
 * before any click, because both handlers call the RuleManager that create stores. A click on the
 * row flips the box and reports the change, while a click on the box reports the state the box
 * already switched to.
 */
package org.brilero.wifly.rule;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.brilero.wifly.R;

@EViewGroup(R.layout.rule_item)
public class RuleView extends LinearLayout {

    @ViewById
    TextView wifiName;
    @ViewById
    TextView wifiSecurity;
    @ViewById
    View icon;

    @ViewById
    public CheckBox selected;

    private RuleManager manager;

    private int position;

    public RuleView(Context context) {
        super(context);
    }

    @AfterViews
    void initWiFi() {
        setOrientation(VERTICAL);
        setOnClickListener(onClickLayout());
        selected.setOnClickListener(onClickBox());
    }

    /**
     * Rebinds the row to new data; a box still checked from an earlier binding stays checked, and
     * its new position is added to the manager.
     */
    public void create(RuleAdapter.WifiDisplay data, RuleManager listener) {
        position = data.position;
        manager = listener;
        // INVISIBLE rather than GONE keeps the icon's space, so text lines up whether or not the
        // row is first.
        icon.setVisibility(data.isFirst ? View.VISIBLE : View.INVISIBLE);
        wifiName.setText(data.name);
        wifiSecurity.setText(data.security);
        if (selected.isChecked()) {
            manager.addRule(position);
        }
    }

    private OnClickListener onClickLayout() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row does not reach the checkbox, so this handler flips the box
                // itself before telling the manager.
                if (selected.isChecked()) {
                    selected.setChecked(false);
                    manager.removeRule(position);
                } else {
                    selected.setChecked(true);
                    manager.addRule(position);
                }
            }
        };
    }

    private OnClickListener onClickBox() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before this listener runs, so isChecked already
                // gives the new state.
                if (selected.isChecked()) {
                    manager.addRule(position);
                } else {
                    manager.removeRule(position);
                }
            }
        };
    }
}
