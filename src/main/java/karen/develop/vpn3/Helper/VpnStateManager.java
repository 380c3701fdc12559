/*
 * Keeps the last known VPN state and passes only real state changes to one listener. A repeated
 * state is ignored, and so is any unknown code. A move straight from disconnected to connected is
 * recorded but not reported.
 */
package karen.develop.vpn3.Helper;

import karen.develop.vpn3.Interface.VpnUiListener;

public class VpnStateManager {
    public static final int STATE_CONNECTED = 3813;
    public static final int STATE_CONNECTING = 4309;
    public static final int STATE_DISCONNECTED = 4329;
    private static int lastConnectionStatus = STATE_DISCONNECTED;
    private static VpnUiListener onVpnStateChangeListener;

    public static int getV2rayState() {
        return lastConnectionStatus;
    }

    /**
     * Resets the state to disconnected, so a first update that reports disconnected produces no
     * callback.
     */
    public static void initialize(VpnUiListener listener) {
        onVpnStateChangeListener = listener;
        lastConnectionStatus = STATE_DISCONNECTED;
    }

    /**
     * Each branch fires only when the state actually changes.
     */
    public static void updateState(int currentState) {

        if (currentState == STATE_DISCONNECTED && lastConnectionStatus != STATE_DISCONNECTED) {//Disconnected

            lastConnectionStatus = STATE_DISCONNECTED;

            if (onVpnStateChangeListener != null) {
                onVpnStateChangeListener.onDisconnected();
            }
        } else if (currentState == STATE_CONNECTING && lastConnectionStatus != STATE_CONNECTING) {//Connecting
            lastConnectionStatus = STATE_CONNECTING;

            if (onVpnStateChangeListener != null) {
                onVpnStateChangeListener.onConnecting();
            }
        } else if (currentState == STATE_CONNECTED && lastConnectionStatus != STATE_CONNECTED) {//Connected


            // From connecting to connected the flag is true, so onConnected runs. From
            // disconnected straight to connected it is false: the state becomes connected, but the
            // listener is not called.
            boolean needToInvalidate = lastConnectionStatus != STATE_DISCONNECTED;

            lastConnectionStatus = STATE_CONNECTED;

            if (onVpnStateChangeListener != null && needToInvalidate) {
                onVpnStateChangeListener.onConnected();
            }
        }
    }
}
