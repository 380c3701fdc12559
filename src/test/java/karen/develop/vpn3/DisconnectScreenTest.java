/*
 * Opens DisconnectActivity directly and checks which panel it shows and what each button does. The
 * first test gives UrlHelper fresh URL data that points at the local backend, so the location line
 * is filled from the check-IP reply. The second test sets a newer version code through configure,
 * which swaps the share panel for the update panel.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import karen.develop.vpn3.Activity.DisconnectActivity;
import karen.develop.vpn3.Helper.Configs;
import karen.develop.vpn3.Helper.UrlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DisconnectScreenTest extends AppHarness {

    @Test
    public void sharePanelShowsTheLocationAndEachButtonOpensItsLink() {
        UrlHelper.update(urlData(BACKEND, System.currentTimeMillis()));
        DisconnectActivity screen = Robolectric.buildActivity(DisconnectActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewShare).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewUpdate).getVisibility());
        TextView location = screen.findViewById(R.id.txtLocation);
        // await gives the lookup time to finish and the label time to update on the main looper.
        await(() -> location.getText().toString().equals("Location: Netherlands"));

        screen.findViewById(R.id.directup).performClick();
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Configs.getInstance().getDirectLink(), update.getDataString());
        // The tap started exactly one activity, an ACTION_VIEW of the direct link, and nothing
        // else is queued.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.gplay).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        // The store link is shared as text with ACTION_SEND instead of being opened.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Configs.getInstance().getGplaylink(), share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.imgClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpdatePanelWithTheConfiguredText() throws Exception {
        // The test expects version code 2 to count as newer than the app's own, so the update
        // panel shows with this text.
        configure("{\"latestVersionCode\": 2, \"updateText\": \"Version 2 is out\"}");
        DisconnectActivity screen = Robolectric.buildActivity(DisconnectActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewUpdate).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewShare).getVisibility());
        assertEquals("Version 2 is out", ((TextView) screen.findViewById(R.id.txtUpdate)).getText().toString());
    }
}
