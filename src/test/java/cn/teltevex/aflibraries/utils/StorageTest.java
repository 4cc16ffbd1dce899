/*
 * Exercises the storage helpers through the context AFApplication provides: SharedPrefs round
 * trips and defaults, AppInfo's login id and package name, a non-empty DeviceInfo id, and
 * ObjectFileStore saving, loading and deleting objects by name.
 */
package cn.teltevex.aflibraries.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.teltevex.aflibraries.components.AFApplication;
import cn.teltevex.aflibraries.utils.storage.ObjectFileStore;
import cn.teltevex.aflibraries.utils.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AFApplication.class)
public class StorageTest {

    @Test
    public void prefsFilesAndInfoWorkThroughTheApplication() {
        Context context = AFApplication.applicationContext;

        SharedPrefs.putInt("count", 3);
        // A Long stored with putSerializable reads back through getString as "42".
        SharedPrefs.putSerializable("name", 42L);
        assertEquals(3, SharedPrefs.getInt("count"));
        assertEquals("42", SharedPrefs.getString("name"));
        // Missing keys give -1 from getInt and false from getBoolean rather than failing.
        assertEquals(-1, SharedPrefs.getInt("missing"));
        assertFalse(SharedPrefs.getBoolean("missing"));

        AppInfo.getInstance().setLoginId("u1");
        assertEquals("u1", AppInfo.getInstance().getLoginId());
        assertEquals(context.getPackageName(), AppInfo.getInstance().getPackageName());
        assertTrue(DeviceInfo.getDeviceId2().length() > 0);

        // The name contains a slash, so the store must accept a nested path; the list must come
        // back equal, element by element.
        ObjectFileStore.saveList(context, new ArrayList<>(Arrays.asList("a", "b")), "lists/ab");
        List<String> list = ObjectFileStore.loadList(context, "lists/ab");
        assertEquals(Arrays.asList("a", "b"), list);
        ObjectFileStore.saveObject(context, "one", 1);
        assertEquals(Integer.valueOf(1), ObjectFileStore.loadObject(context, "one"));
        ObjectFileStore.deleteObject(context, "one");
        // After deleteObject, loadObject gives null for that name.
        assertNull(ObjectFileStore.loadObject(context, "one"));
    }
}
