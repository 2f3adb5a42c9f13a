/*
 * Checks the debug overlay. With the WELTANIA_DEBUG switch on, launching adds a separate window
 * pinned at the top-left. Tapping its icon opens a dialog that lists environment entries, calls
 * made before the window existed, and calls made while the dialog is open. With the switch off, no
 * window is added.
 */
package com.lormelio.longqi.gonghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.ui.BRUIDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugWindowTest extends AppTestSupport {

    @Test
    public void iconTopLeftOpensDevtoolWithEnvironmentEarlierAndLiveCalls() {
        launch();
        BRUIDebug debug = BRUIDebug.getInstance();
        // The overlay is added as its own window through the window manager, not inside the
        // activity's view tree.
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(debug));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) debug.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
        assertEquals(0, lp.x + lp.y);

        tap(debug.getChildAt(0));
        ListView list = dialog().getListView();
        String environment = item(list, 0);
        assertTrue(environment, environment.endsWith("[event] Extend [, , true]"));
        assertTrue(item(list, 1).endsWith("[event] WELTANIA [, , 9.7.7]"));
        assertTrue(item(list, 2).endsWith("[event] Channel [, , 5144玩, v1.0.0]"));
        String earlier = item(list, 3);
        assertTrue(earlier, earlier.contains("[event] setEventListener [com.lormelio.longqi.gonghui.MainActivity, initTanWanSDK"));
        // Comparing the first 12 characters as text checks that the setEventListener entry,
        // recorded before the window existed, does not sort after the environment line.
        assertTrue(earlier.substring(0, 12).compareTo(environment.substring(0, 12)) <= 0);
        assertTrue(item(list, 6).contains("[code] onInitSuccess [com.weltania.android.platform.BR5144WChannel"));

        int count = list.getAdapter().getCount();
        WeltaNiaApi.getInstance().onExit();
        // The list adapter is live: one onExit call adds exactly one row, placed at the old count.
        assertEquals(count + 1, list.getAdapter().getCount());
        assertTrue(item(list, count).contains("[event] onExit [com.lormelio.longqi.gonghui.DebugWindowTest"));
    }

    @Test
    public void debugSwitchOffShowsNothing() {
        // The installed package's metadata is edited before launch, so the app sees the switch
        // turned off when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putBoolean("WELTANIA_DEBUG", false);
        launch();
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(BRUIDebug.getInstance()));
    }

    private static String item(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }
}
