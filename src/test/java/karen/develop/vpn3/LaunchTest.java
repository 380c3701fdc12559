/*
 * Checks the splash launch in Robolectric. A normal launch is expected to load backend data and
 * open MainActivity. When the url list or the data cannot be fetched, a dialog appears, and its
 * positive button retries once the configuration points back at BACKEND. The two private helpers
 * wait for the latest alert dialog or the next started activity, then check its title or that it
 * is MainActivity.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import karen.develop.vpn3.Activity.MainActivity;
import karen.develop.vpn3.Activity.SplashActivity;
import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Helper.Configs;
import karen.develop.vpn3.Helper.UrlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppHarness {

    @Test
    public void launchLoadsTheBackendDataAndOpensTheConnectionScreenOnce() {
        // setup() runs create, start and resume, so the splash begins loading as it would on a
        // real launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        awaitConnectionScreen(splash);
        idle(300);
        // awaitConnectionScreen already took the MainActivity intent, so a non-null intent here
        // after 300 ms more would mean the connection screen had been started a second time.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // The server list, the check timeout and the location country are all expected to be set
        // by the time MainActivity starts, so the splash must finish every load before it moves
        // on.
        assertEquals(3, DataManager.getVPNServers().size());
        assertEquals(4000, Configs.getInstance().getCheckNetworkTimeout());
        assertEquals("Netherlands", MainApplication.Country);
    }

    @Test
    public void withoutBackendUrlsTheInternetDialogRetries() throws Exception {
        // The only url source is loopback port 1, which the test expects to fail, so no backend
        // urls are known and the no-internet dialog is the one awaited.
        configure("{\"dataUrlSources\": [\"http://127.0.0.1:1/urls.json\"]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = awaitDialog(splash, R.string.nointernt_title);
        // The source is switched to the working backend before retry is pressed, so reaching
        // MainActivity shows that the retry reads the configuration again.
        configure("{\"dataUrlSources\": [\"" + BACKEND + "urls.json\"]}");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitConnectionScreen(splash);
    }

    @Test
    public void whenTheDataFailsTheServiceDialogRetries() throws Exception {
        configure("{\"dataUrlSources\": []}");
        // With no sources, the url step ends at once. The url data is set directly, with the
        // current time as its saving time, so it counts as current but points at an unreachable
        // backend; the data request fails and the service dialog appears instead of the
        // no-internet one.
        UrlHelper.update(urlData("http://127.0.0.1:1/", System.currentTimeMillis()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = awaitDialog(splash, R.string.servicenotavailable_title);
        UrlHelper.update(urlData(BACKEND, System.currentTimeMillis()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitConnectionScreen(splash);
    }

    private static AlertDialog awaitDialog(SplashActivity splash, int title) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(title), shadowOf(dialog).getTitle());
        return dialog;
    }

    private static void awaitConnectionScreen(SplashActivity splash) {
        // peekNextStartedActivity leaves the intent in place, so the next line's
        // getNextStartedActivity can still read it and consume it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
