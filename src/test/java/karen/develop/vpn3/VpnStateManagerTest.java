/*
 * Feeds VpnStateManager a run of states and expects only three callbacks. Repeating the current
 * state reports nothing, and so does the first CONNECTED straight after initialize. DISCONNECTED,
 * the first CONNECTING and CONNECTED after CONNECTING each report once. updateState(1) adds no
 * event and leaves the state at STATE_CONNECTED.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;

import java.util.List;

import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.VpnUiListener;

import org.junit.Test;

public class VpnStateManagerTest extends AppHarness {

    @Test
    public void onlyRealChangesAreReportedAndDisconnectedToConnectedIsSilent() {
        VpnStateManager.initialize(recorder(VpnUiListener.class));
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTED);
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTED);
        VpnStateManager.updateState(VpnStateManager.STATE_DISCONNECTED);
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTING);
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTING);
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTED);
        VpnStateManager.updateState(1);

        assertEquals(List.of("onDisconnected", "onConnecting", "onConnected"), events);
        assertEquals(VpnStateManager.STATE_CONNECTED, VpnStateManager.getV2rayState());
    }
}
