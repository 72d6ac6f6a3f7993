/*
 * A broadcast receiver that starts WifiService through its AndroidAnnotations intent builder for
 * any broadcast it receives, without checking the intent's action.
 */
package org.brilero.wifly.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.brilero.wifly.WifiService_;

public class SystemStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WifiService_.intent(context).start(); //starts on boot
    }
}
