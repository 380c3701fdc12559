/*
 * Checks three helpers against the harness's app. PrefManager is tested under its read, write and
 * delete modes, and AssetsHelper on looking up drawables and asset files by name. JavaCodes is
 * tested on whether the app is in the background and whether a progress dialog can be shown.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.res.Resources;

import java.util.List;
import java.util.Set;

import karen.develop.vpn3.Application.JavaCodes;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Helper.AssetsHelper;

import org.junit.Test;

public class HelpersTest extends AppHarness {

    @Test
    public void prefManagerModesDecideWhatItCanDo() {
        // The modes add together as flags; read plus write allows both kinds of call on the same
        // file.
        PrefManager prefs = new PrefManager(app, "test", PrefManager.MODE_READ + PrefManager.MODE_WRITE);
        prefs.SaveStringData("s", "v");
        prefs.SaveIntData("i", 3);
        prefs.SaveLongData("l", 5L);
        prefs.SaveBoolData("b", true);
        prefs.SaveStringSet("set", Set.of("x"));
        assertEquals("v", prefs.ReadString("s"));
        assertEquals(3, prefs.ReadInt("i"));
        assertEquals(5L, prefs.ReadLong("l"));
        assertTrue(prefs.ReadBool("b"));
        assertEquals(Set.of("x"), prefs.ReadStringSet("set"));

        // A missing key reads as "", but an empty key name gives null; ReadBool with an empty key
        // ignores the default and returns false.
        assertEquals("", prefs.ReadString("missing"));
        assertNull(prefs.ReadString(""));
        assertNull(prefs.ReadStringSet("missing"));
        assertTrue(prefs.ReadBool("missing", true));
        assertFalse(prefs.ReadBool("", true));

        // Constructing with MODE_DELETE alone clears the "test" file, so the read-only manager
        // below finds nothing.
        new PrefManager(app, "test", PrefManager.MODE_DELETE);
        PrefManager readOnly = new PrefManager(app, "test", PrefManager.MODE_READ);
        assertEquals("", readOnly.ReadString("s"));
        // Without MODE_WRITE a save throws NullPointerException instead of being ignored.
        assertThrows(NullPointerException.class, () -> readOnly.SaveIntData("i", 1));
    }

    @Test
    public void assetsHelperFindsDrawablesAndAssets() {
        assertEquals(R.drawable.circle1_green, AssetsHelper.GetImageIdByName(app, "circle1_green"));
        // An unknown drawable name gives id 0, whereas GetImageByName throws
        // Resources.NotFoundException; a missing asset file gives null.
        assertEquals(0, AssetsHelper.GetImageIdByName(app, "missing"));
        assertNotNull(AssetsHelper.GetImageByName(app, "ic_switch_green"));
        assertThrows(Resources.NotFoundException.class, () -> AssetsHelper.GetImageByName(app, "missing"));
        assertTrue(AssetsHelper.loadJSONFromAsset(app, "server1.json").contains("@uuid"));
        assertNull(AssetsHelper.loadJSONFromAsset(app, "missing.json"));
    }

    @Test
    public void javaCodesTellsTheBackgroundAndShowsProgressOnlyOnALiveActivity() {
        Activity activity = activity();
        assertFalse(JavaCodes.isApplicationInBackground(activity));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("other.app", "other.app.Main");
        // The shadowed ActivityManager now puts another app's task on top, so the app counts as in
        // the background. A top activity in this package counts as foreground.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        assertTrue(JavaCodes.isApplicationInBackground(activity));
        task.topActivity = new ComponentName(app, "any");
        assertFalse(JavaCodes.isApplicationInBackground(activity));

        assertTrue(JavaCodes.showProgressDialog(activity, "wait").isShowing());
        // Once the activity is finishing, no dialog is shown and null comes back.
        activity.finish();
        assertNull(JavaCodes.showProgressDialog(activity, "wait"));
    }
}
