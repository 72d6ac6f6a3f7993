package org.brilero.wifly.rule;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Generated subclass. init_ sets manager and context before initAdapter, because reload() uses
 * both.
 */
public final class RuleAdapter_
        extends RuleAdapter {

    private Context context_;

    private RuleAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RuleAdapter_ getInstance_(Context context) {
        return new RuleAdapter_(context);
    }

    private void init_() {
        manager = ((WifiManager) context_.getSystemService(Context.WIFI_SERVICE));
        context = context_;
        initAdapter();
    }

    /**
     * Rebinding re-runs initAdapter, which reloads the data and clears the selection.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
