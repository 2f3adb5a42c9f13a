/*
 * Robolectric tests that construct c with the names utdid and store, then check through prefs()
 * and external() what lands in two places: the app's private SharedPreferences named store, and a
 * copy opened through d in a utdid folder under the shadowed external storage directory. Each test
 * sets the shadowed external-storage state before it constructs c.
 */
package com.lormelio.longqi.gonghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.b.a.b;
import com.ta.utdid2.b.a.c;
import com.ta.utdid2.b.a.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SyncedStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("store", Context.MODE_PRIVATE);
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "utdid");
    }

    private static b external() {
        // A new d is built on every call and none is kept, so each assertion reads the external
        // copy afresh.
        return new d(folder().getAbsolutePath()).getStore("store", Context.MODE_PRIVATE);
    }

    @Test
    public void putAndRemoveReachBothStoresAndReadsFallBackToTheFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        c store = new c(context, "utdid", "store", true, false);
        store.putString("id", "abc");
        store.commit();
        assertEquals("abc", prefs().getString("id", null));
        assertEquals("abc", external().getString("id", null));

        // Removing id from the preferences alone leaves it only in the external copy, so the next
        // assertion expects store.getString to return the value from there.
        prefs().edit().remove("id").commit();
        assertEquals("abc", store.getString("id"));

        store.remove("id");
        store.commit();
        assertNull(external().getString("id", null));
        // With id removed from both copies, the expected result is an empty string, not null.
        assertEquals("", store.getString("id"));
    }

    @Test
    public void openCopiesNewerStoreOrInMergeModeOlderT2() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is created first, so it exists before external() writes to it.
        folder().mkdirs();
        prefs().edit().putLong("t", 100L).putString("id", "internal").commit();
        external().edit().putLong("t", 200L).putString("id", "external").putInt("n", 7).commit();
        // The preferences hold t=100 and the external copy holds t=200. With the last argument
        // false, the assertions expect the external id and n=7 to appear in the preferences.
        new c(context, "utdid", "store", true, false);
        assertEquals("external", prefs().getString("id", null));
        assertEquals(7, prefs().getInt("n", 0));

        prefs().edit().putLong("t2", 50L).putString("id", "internal").commit();
        external().edit().putLong("t2", 80L).putString("id", "external").putBoolean("only", true).commit();
        // Here t2 is 50 in the preferences and 80 in the external copy. With the last argument
        // true, the external copy is expected to take the preferences' id and to lose the key
        // only, which existed on that side alone.
        new c(context, "utdid", "store", true, true);
        assertEquals("internal", external().getString("id", null));
        assertNull(external().getAll().get("only"));
    }

    @Test
    public void withoutMountedStorageOnlyPreferencesAreWritten() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c store = new c(context, "utdid", "store", true, false);
        store.putString("id", "abc");
        store.commit();
        assertEquals("abc", store.getString("id"));
        // With storage removed, no store file may appear in the utdid folder, yet the value
        // written above must still read back through store.
        assertFalse(new File(folder(), "store").exists());
    }
}
