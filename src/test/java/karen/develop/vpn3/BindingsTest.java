/*
 * Inflates generated view bindings in an activity's context and checks three things: each layout
 * holds its required views, the three-argument inflate attaches the layout to the given parent,
 * and bind fails with a message that names the missing view ID.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import karen.develop.vpn3.databinding.ActivityConnectedBinding;
import karen.develop.vpn3.databinding.ActivityDisconnectedBinding;
import karen.develop.vpn3.databinding.ActivityServerListBinding;
import karen.develop.vpn3.databinding.ActivitySplashScreenBinding;
import karen.develop.vpn3.databinding.DownloadDialogBinding;

import org.junit.Test;

public class BindingsTest extends AppHarness {

    @Test
    public void everyBindingInflatesItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(activity());
        assertNotNull(ActivityConnectedBinding.inflate(inflater).txtPing);
        assertNotNull(ActivityDisconnectedBinding.inflate(inflater).viewUpdate);
        assertNotNull(ActivityServerListBinding.inflate(inflater).rv);
        assertNotNull(ActivitySplashScreenBinding.inflate(inflater).txtWelcome);
        FrameLayout parent = new FrameLayout(app);
        // With attachToParent true, the root's parent is the FrameLayout passed in.
        assertSame(parent, DownloadDialogBinding.inflate(inflater, parent, true).getRoot().getParent());
    }

    @Test
    public void aMissingViewIsNamed() {
        View disconnected = ActivityDisconnectedBinding.inflate(LayoutInflater.from(activity())).getRoot();
        // The disconnected layout has no txtIP, so binding it as the connected layout throws.
        NullPointerException e = assertThrows(NullPointerException.class, () -> ActivityConnectedBinding.bind(disconnected));
        assertEquals("Missing required view with ID: karen.develop.vpn3:id/txtIP", e.getMessage());
    }
}
