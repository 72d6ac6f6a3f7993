/*
 * Round-trip tests of Torch on the WifiGroup and WifiGroupItem entities, reached through
 * TorchService's static torch(). They cover ids set on insert, the logged SQL and bound argument
 * of a filtered load, null fields, overwriting by id, exact matching of quoted text, and deleting
 * the rows of a filtered query.
 */
package org.brilero.torch;

import java.util.Arrays;
import java.util.List;

import org.brilero.wifly.WifiGroup;
import org.brilero.wifly.WifiGroup$;
import org.brilero.wifly.WifiGroupItem;
import org.brilero.wifly.WifiGroupItem$;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.brilero.torch.TorchService.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J14: the storage calls as BaseApp registers the two entities, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    private static WifiGroupItem item(String name, Long groupId) {
        WifiGroupItem item = new WifiGroupItem();
        item.name = name;
        item.groupId = groupId;
        // Every item gets security 3; names are stored exactly as given, quotes included.
        item.security = 3;
        return item;
    }

    @Test
    public void savesLoadsFiltersAndDeletes() {
        WifiGroup group = new WifiGroup();
        group.name = "Home";
        group.colour = 7;
        group.sensitivity = 2;
        group.forceReconnect = true;
        torch().save().entity(group);
        assertNotNull(group.id);
        torch().save().entities(Arrays.asList(item("\"A\"", group.id), item("\"B\"", group.id)));

        // Opening and registering again keeps the stored rows.
        TorchService.with(RuntimeEnvironment.getApplication()).register(WifiGroup$.create()).register(WifiGroupItem$.create());
        // Cleared so that the load's SELECT is log entry 0 and its arguments entry 1; both appear
        // only when Settings has query and argument logging on.
        ShadowLog.clear();
        WifiGroup loaded = torch().load().type(WifiGroup.class).filter(WifiGroup$.id.equalTo(group.id)).single();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Torch");
        // The id is not in the SQL text but is bound as a parameter.
        assertTrue(logs.get(0).msg.endsWith("FROM org_brilero_wifly_WifiGroup WHERE torch_id = ?"));
        // Arrays.toString form of the single argument, such as "Arguments: [1]" for id 1.
        assertEquals("Arguments: [" + group.id + "]", logs.get(1).msg);
        assertEquals("Home", loaded.name);
        assertEquals(Integer.valueOf(7), loaded.colour);
        assertEquals(Integer.valueOf(2), loaded.sensitivity);
        // forceReconnect was stored as 1 and reads back as TRUE.
        assertEquals(Boolean.TRUE, loaded.forceReconnect);
        List<WifiGroupItem> items = torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(group.id)).list();
        assertEquals(2, items.size());

        torch().delete().entity(items.get(0));
        // No filter, so this counts every item: two saved minus one deleted leaves one.
        assertEquals(1, torch().load().type(WifiGroupItem.class).list().size());
    }

    @Test
    public void nullFieldsComeBackNull() {
        WifiGroup group = new WifiGroup();
        torch().save().entity(group);
        WifiGroup loaded = torch().load().type(WifiGroup.class).single();
        // Unset fields were saved as NULL, and CursorMarshaller turns NULL back into null.
        assertNull(loaded.name);
        assertNull(loaded.colour);
        assertNull(loaded.forceReconnect);
    }

    @Test
    public void saveWithAnIdOverwritesTheRow() {
        WifiGroup group = new WifiGroup();
        group.name = "Old";
        torch().save().entity(group);
        WifiGroup edited = new WifiGroup();
        edited.id = group.id;
        edited.name = "New";
        // Same id, so the insert replaces the row instead of adding one.
        torch().save().entity(edited);
        List<WifiGroup> groups = torch().load().type(WifiGroup.class).list();
        assertEquals(1, groups.size());
        assertEquals("New", groups.get(0).name);
        assertEquals(group.id, groups.get(0).id);
    }

    @Test
    public void filterOnAQuotedNameAndSingleWithoutMatch() {
        // The name holds double quotes and an apostrophe; filter values are bound as parameters,
        // so no escaping is needed.
        torch().save().entities(Arrays.asList(item("\"Bob's \"\"Home\"\"\"", 1L), item("\"Home\"", 1L)));
        WifiGroupItem found = torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.name.equalTo("\"Bob's \"\"Home\"\"\"")).single();
        assertEquals("\"Bob's \"\"Home\"\"\"", found.name);
        // Stored names keep their quotes, so the bare "Home" matches nothing and single returns
        // null.
        assertNull(torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.name.equalTo("Home")).single());
    }

    @Test
    public void deletingAFilteredLoadRemovesOnlyItsRows() {
        torch().save().entities(Arrays.asList(item("\"A\"", 1L), item("\"B\"", 1L), item("\"C\"", 2L)));
        // The Query is iterated, which loads both group 1 items into a list before either DELETE
        // runs.
        torch().delete().entities(torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(1L)));
        List<WifiGroupItem> left = torch().load().type(WifiGroupItem.class).list();
        assertEquals(1, left.size());
        assertEquals("\"C\"", left.get(0).name);
    }
}
