/*
 * Robolectric tests of MainActivity_ with a rule saved through Fixtures: one checks how the rule's
 * card shows its name, colour and network rows, the other removes the rule through the card's menu
 * and checks storage, the list, a toast and a started service.
 */
package org.brilero.wifly;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import org.brilero.torch.TorchService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: a stored rule shows as a card on the main list; J4: it is removed from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cardShowsTheRuleAndOneRowPerNetwork() {
        // One rule with two networks, stored as quoted SSIDs with security 3.
        Fixtures.rule("Home rule", R.color.teal, 1, "Home", "Office");
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        int teal = activity.getResources().getColor(R.color.teal);

        MainViewGroup card = (MainViewGroup) activity.adapter.getView(0, null, activity.list);
        // A recycled card drops the previous rows before it adds its own.
        card = (MainViewGroup) activity.adapter.getView(0, card, activity.list);
        assertEquals("Home rule", card.groupName.getText().toString());
        assertEquals(teal, card.groupName.getCurrentTextColor());
        // After reuse the card still has four children, with the network rows at 1 and 2; old rows
        // left in place would raise this count.
        assertEquals(4, card.getChildCount());

        MainView first = (MainView) card.getChildAt(1);
        MainView last = (MainView) card.getChildAt(2);
        // The test expects the quotes Fixtures stores around each SSID to be absent on screen.
        assertEquals("Home", first.wifiName.getText().toString());
        assertEquals("Office", last.wifiName.getText().toString());
        assertEquals(activity.getString(R.string.rule_wpa_psk), first.wifiSecurity.getText().toString());
        // The first row hides its upper connector line and the last row its lower one.
        assertEquals(View.INVISIBLE, first.lineUpper.getVisibility());
        assertEquals(View.VISIBLE, first.lineLower.getVisibility());
        assertEquals(View.VISIBLE, last.lineUpper.getVisibility());
        assertEquals(View.INVISIBLE, last.lineLower.getVisibility());
        // The rule colour tints the circle's background with MULTIPLY.
        assertEquals(new PorterDuffColorFilter(teal, PorterDuff.Mode.MULTIPLY), first.circle.getBackground().getColorFilter());
    }

    /** J4: Remove in a card's menu. */
    @Test
    public void removesARuleFromItsCard() {
        Fixtures.rule("Work", R.color.green, 1, "Cafe", "Dock");
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // Cleared so the final check sees only a service started by the removal.
        shadowOf(app).clearStartedServices();
        Fixtures.clickCardMenu(main.get(), R.id.remove);
        assertTrue(TorchService.torch().load().type(WifiGroupItem.class).list().isEmpty());
        assertTrue(TorchService.torch().load().type(WifiGroup.class).list().isEmpty());
        assertEquals(app.getString(R.string.rule_delete_success), ShadowToast.getTextOfLatestToast());
        // With no rule left, the list adapter still counts one entry while the noRule view is
        // shown.
        assertEquals(1, ((ListView) main.get().findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.get().noRule.getVisibility());
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
