/*
 * Empty-state panel shown as a list header when no networks can be listed. Its button enables
 * Wi-Fi and has RuleActivity reload the adapter. Then checkForData polls every 500 ms, reloading
 * each time, and shows the no-data text after five unsuccessful retries. setVisible and
 * setInvisible switch both this frame and its inner layout.
 */
package org.brilero.wifly.rule;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.brilero.wifly.R;

@EViewGroup(R.layout.rule_no_item)
public class RuleNoData extends FrameLayout {

    @ViewById
    Button button;
    @ViewById
    TextView wifiDesc;

    /**
     * Counts reloads in the current polling run; turnOnWifi resets it.
     */
    private int numberOfTries = 0;

    @SuppressWarnings("unused")
    public RuleNoData(Context context) {
        super(context);
    }

    public void setInvisible() {
        this.setVisibility(View.GONE);
        // Assumes the layout's first child is a LinearLayout; otherwise this cast throws.
        LinearLayout parent = (LinearLayout) this.getChildAt(0);
        parent.setVisibility(View.GONE);
    }

    public void setVisible() {
        this.setVisibility(View.VISIBLE);
        LinearLayout parent = (LinearLayout) this.getChildAt(0);
        parent.setVisibility(View.VISIBLE);
    }

    public void setNoDataText() {
        wifiDesc.setText(getContext().getString(R.string.rule_wifi_no_data));
        button.setVisibility(View.GONE);
    }

    @Click(R.id.button)
    void start() {
        turnOnWifi();
    }

    public void turnOnWifi() {
        WifiManager manager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        numberOfTries = 0;
        // Enabling Wi-Fi does not finish before this call returns, so the first reload usually
        // finds nothing, and checkForData keeps retrying.
        manager.setWifiEnabled(true);
        try{
            ((RuleActivity) getContext()).reloadAdapter();
            checkForData();
        } catch (ClassCastException e) {
            //fail silently when not hosted by RuleActivity
        }
    }


    /**
     * The generated subclass runs each call on the UI thread after 500 ms, including the recursive
     * one. Trace: checks 1 to 5 find no data and raise numberOfTries to 5; check 6, about 3 s in,
     * shows the no-data text.
     */
    @UiThread(delay = 500)
    public void checkForData() {
        boolean hasAdapterData = ((RuleActivity) getContext()).hasData();
        if (!hasAdapterData && numberOfTries < 5) {
            ((RuleActivity)getContext()).reloadAdapter();
            numberOfTries++;
            checkForData();
        } else if (!hasAdapterData && numberOfTries == 5) {
            setVisible();
            setNoDataText();
        }
    }

}
