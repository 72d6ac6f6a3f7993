/*
 * Launches the app the way the launcher does and checks its first screen, then shows that a stored
 * group changes that screen on the next resume. The package manager's launch intent is resolved
 * and built into the main activity, and the test prints what a user would see. It then asserts the
 * title, the add button's colour and icon, the visible placeholder and the monitoring service
 * start. Last, it saves a group straight into storage and pauses and resumes the same controller.
 * That resume must start the service again, hide the placeholder and list the one group.
 */
package org.brilero.wifly;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.brilero.torch.TorchService;
import org.brilero.wifly.support.Fab;
import org.brilero.wifly.support.WelcomeActivity_;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: launches the manifest's launcher activity as Android does and prints its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class must be the generated subclass, so app-wide setup runs
        // before any activity.
        assertTrue(app instanceof BaseApp_);
        // Asking the package manager for the launch intent ties the test to the manifest's
        // launcher entry rather than to a class picked by hand.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity_.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start and resume, so the service start and any welcome screen
        // have already been queued when the checks below run.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, launch).setup();
        MainActivity activity = controller.get();

        TextView title = (TextView) activity.toolbar.getChildAt(0);
        System.out.println("Title: " + title.getText());
        System.out.println("No-rule placeholder visible: " + (activity.noRule.getVisibility() == View.VISIBLE));
        System.out.println("Groups listed: " + activity.adapter.getCount());
        // This only prints: no welcome-seen flag is set here, so whether the welcome screen opened
        // is shown but not asserted.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("Welcome screen opened: " + (started != null && WelcomeActivity_.class.getName().equals(started.getComponent().getClassName())));

        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.additional_padding_to_title), title.getPaddingLeft());
        Fab addRule = (Fab) activity.findViewById(R.id.addRule);
        // The colour and icon are private fields of the button, so they are read by reflection.
        assertEquals(app.getResources().getColor(R.color.secondary), (int) ReflectionHelpers.getField(addRule, "colour"));
        assertEquals(R.drawable.ic_new, shadowOf((Drawable) ReflectionHelpers.getField(addRule, "fillDrawable")).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.noRule.getVisibility());
        // getNextStartedService takes the oldest queued start off the queue, so the check after
        // the resume sees only the start that the resume added.
        assertEquals(WifiService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Both tables exist: a stored group hides the placeholder on the next resume, which starts
        // the service again.
        WifiGroup group = new WifiGroup();
        group.name = "Home";
        group.colour = R.color.blue;
        group.sensitivity = 1;
        TorchService.torch().save().entity(group);
        assertEquals(0, TorchService.torch().load().type(WifiGroupItem.class).list().size());
        // Pausing and resuming the same controller keeps one activity and one adapter, so the
        // counts below show a reload and not a fresh screen.
        controller.pause().resume();
        assertEquals(WifiService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.noRule.getVisibility());
        assertEquals(1, activity.adapter.getCount());
    }
}
