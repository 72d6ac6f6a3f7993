/*
 * At application start, turns on Torch query and argument logging, then registers the WifiGroup
 * and WifiGroupItem metadata with TorchService so later torch() queries can use both types.
 */
package org.brilero.wifly;

import android.app.Application;

import org.androidannotations.annotations.EApplication;
import org.brilero.torch.Settings;
import org.brilero.torch.TorchService;

@EApplication
public class BaseApp extends Application {

    @Override
    public void onCreate() {
        Settings.enableQueryLogging();
        Settings.enableQueryArgumentsLogging();
        TorchService.with(this).register(WifiGroup$.create()).register(WifiGroupItem$.create());
    }
}
