/*
 * Turns numeric codes into localized display text through the injected root context: security
 * constants become security labels, and color resource ids become color names. Both lookups go
 * through getString, which relies on the context that AndroidAnnotations injects when the bean is
 * created. Any input that matches no case gets a fallback label instead of an error.
 */
package org.brilero.wifly.support;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.brilero.wifly.R;

@EBean
public class DataSwitcher {

    /**
     * SECURITY_UNKNOWN is -1, outside the 0 to 3 range of the known codes, and switchSecurity
     * gives it its own unknown label rather than the none label.
     */
    public static final int SECURITY_NONE = 0, SECURITY_IEEE = 1, SECURITY_WPA_EAP = 2, SECURITY_WPA_PSK = 3, SECURITY_UNKNOWN = -1;

    @RootContext
    Context context;

    /**
     * Zero and any unlisted code fall through to the none label.
     */
    public String switchSecurity(int securityInt) {
        // For example, 3 returns the WPA-PSK label and 2 returns the WPA-EAP label.
        switch (securityInt) {
            case SECURITY_UNKNOWN:
                return getString(R.string.rule_unknown);
            case SECURITY_IEEE:
                return getString(R.string.rule_ieee8021x);
            case SECURITY_WPA_EAP:
                return getString(R.string.rule_wpa_eap);
            case SECURITY_WPA_PSK:
                return getString(R.string.rule_wpa_psk);
            default:
                return getString(R.string.rule_none);
        }
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * The switch matches the color resource id itself, not a resolved color value. R.color.teal
     * returns the teal name, and any id outside the nine listed returns the unknown label.
     */
    public String switchColor(int colorId) {
        switch (colorId) {
            case R.color.red:
                return getString(R.string.red);
            case R.color.pink:
                return getString(R.string.pink);
            case R.color.purple:
                return getString(R.string.purple);
            case R.color.indigo:
                return getString(R.string.indigo);
            case R.color.blue:
                return getString(R.string.blue);
            case R.color.teal:
                return getString(R.string.teal);
            case R.color.green:
                return getString(R.string.green);
            case R.color.yellow:
                return getString(R.string.yellow);
            case R.color.orange:
                return getString(R.string.orange);
            default:
                return getString(R.string.rule_unknown);
        }
    }
}
