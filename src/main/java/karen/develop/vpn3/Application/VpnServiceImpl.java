/*
 * Drives V2Ray tunnel connections over an ordered server list and reports progress to a
 * VpnUiListener. StartVPN launches the current server's config, and the broadcast receiver that
 * initVpn registers turns "V2RAY_CONNECTION_INFO" states into VpnStateManager updates. On connect
 * it may run a verification step (an ad load, a server delay check or an HTTP GET) before it
 * declares success. A failed verification uses up a per-server retry count, and then
 * onServerNotReachable moves to the next server until serverConnectTryCount reaches zero. In test
 * mode each server is connected, timed and logged in turn until the index passes the end of the
 * list. Static fields hold the selected server, the receiver and the disconnect timer so the
 * static helpers can reach them.
 */
package karen.develop.vpn3.Application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dev.dev7.lib.v2ray.V2rayController;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import karen.develop.vpn3.Ads.AdItem;
import karen.develop.vpn3.Helper.Configs;
import karen.develop.vpn3.Helper.Logger;
import karen.develop.vpn3.Helper.RemoteLogger;
import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.AdListener;
import karen.develop.vpn3.Interface.LogListener;
import karen.develop.vpn3.Interface.VPNService;
import karen.develop.vpn3.Interface.VpnUiListener;
import karen.develop.vpn3.Model.Server;
import karen.develop.vpn3.R;

import org.json.JSONObject;

public class VpnServiceImpl implements VPNService {

    public static int VERIFY_METHOD = 1;
    /**
     * Set together with Server_ID each time getNextServer picks a server, and read by the logging
     * and ping-verify paths.
     */
    public static Server selectedServer;
    /**
     * Overwritten by every connection-info broadcast, even when the state in it has not changed.
     */
    public static String Duration;
    public static String Server_ID;


    /**
     * Position in serverSource of the server in use. getNextServer(true) advances it and
     * SetConfigIndex sets it directly.
     */
    private int index = 0;
    private List<Server> serverSource;
    private Activity context;
    /**
     * Configured verification budget per server. _checkTrafficRetryCount is the live counter: the
     * verifiers decrement it and getNextServer resets it, so each new server gets the full budget.
     */
    private int checkTrafficRetryCount;
    private int _checkTrafficRetryCount;
    /**
     * Used as the Volley request timeout in milliseconds for doHttpVerify.
     */
    private int checkTrafficTimeout;

    private VpnUiListener uiListener;

    /**
     * Decremented once per unreachable server, and the attempt ends when it reaches zero. For
     * example, a value of 3 allows two switches to the next server, and the third failure reports
     * complete failure.
     */
    private int serverConnectTryCount;
    private boolean shouldVerifyConnection;
    /**
     * Last state the receiver acted on. A broadcast that repeats this state is ignored, so
     * callbacks such as onConnecting fire once per transition.
     */
    private static int currentState = VpnStateManager.STATE_DISCONNECTED;
    /**
     * Static so the static DestroyService can unregister it; registerListener unregisters it and
     * replaces it on each call.
     */
    private static BroadcastReceiver v2rayBroadCastReceiver;
    /**
     * startTime is reset just before each StartV2ray so that onConnectedSuccessfully can measure
     * the connect time into ping.
     */
    private long startTime;
    private long endTime;
    private long ping;
    /**
     * In test mode a successful server is disconnected and the next one is tried, and
     * getNextServer returns null instead of wrapping to the start.
     */
    public static boolean isTestMode = false;
    /**
     * When set, a connected state goes straight to success and skips onBeforeConnected and any
     * verification.
     */
    public static boolean noVerify = false;
    /**
     * Only one timer is referenced here; startCheckNetworkTimer replaces it and
     * stopCheckNetworkTime cancels and clears it.
     */
    static CountDownTimer dcTimer;


    public VpnServiceImpl(Activity context, List<Server> serverSource, VpnUiListener uiListener, int serverConnectTryCount, boolean shouldVerifyConnection, int checkTrafficTimeout, int checkTrafficRetryCount) {
        this.context = context;
        this.serverSource = serverSource;
        this.uiListener = uiListener;
        this.serverConnectTryCount = serverConnectTryCount;
        this.shouldVerifyConnection = shouldVerifyConnection;
        this.checkTrafficRetryCount = checkTrafficRetryCount;
        this._checkTrafficRetryCount = checkTrafficRetryCount;
        this.checkTrafficTimeout = checkTrafficTimeout;

        // The check runs after the fields are assigned, so a null Activity throws before any
        // connection method can use it.
        if (context == null) {
            throw new IllegalArgumentException("Activity is null");
        }
    }

    /**
     * Returns the server at index, moving forward first when shouldIncrement is set. With 3
     * servers at index 2, an increment gives 3, which is past the end, so the index wraps to 0, or
     * the call returns null in test mode and the index stays past the end.
     */
    public Server getNextServer(boolean shouldIncrement) {
        if (this.serverSource.size() > 0) {

            if (shouldIncrement) {
                this.index++;
            }

            //Last
            if (this.index > serverSource.size() - 1) {

                // A null return tells the test-mode callers that every server has been tried, so
                // they start nothing more.
                if (isTestMode) {
                    return null;
                }

                this.index = 0;
            }

            Server server = this.serverSource.get(this.index);
            Logger.e("Tester", "Index : " + index);

            Server_ID = server.getId();
            selectedServer = server;
            Logger.e("Tester", "getNextServer(" + shouldIncrement + ") + ip : " + server.getIp() + " - port : " + server.getPort());


            // Resets the live verification counter so the new server starts with the full retry
            // budget.
            this._checkTrafficRetryCount = this.checkTrafficRetryCount;
            Logger.e("Tester", server.getConfig());
            return server;
        } else if (this.serverSource.size() == 0) {
            // An empty list is a caller error and throws instead of returning a server.
            throw new IllegalArgumentException("No Server");
        } else {
            Logger.e("Tester", "getNextServer serverSource is empty.");
            return this.serverSource.get(0);
        }
    }

    public void SetConfigIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the position of the first server with the given id. An unknown id and a null list
     * both give 0, the same result as a match on the first server.
     */
    public int getServerIndex(String server_id) {
        if (this.serverSource == null) {
            return 0;
        }

        int index = 0;
        for (Server server : this.serverSource) {
            if (server.getId().contentEquals(server_id)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public Server findServerById(String server_id) {
        if (this.serverSource == null) {
            return null;
        }

        for (Server server : this.serverSource) {
            if (server.getId().contentEquals(server_id)) {
                return server;
            }
        }
        return null;
    }

    /**
     * Initialises the V2Ray controller with the app icon and name, then registers the state
     * receiver. If the package lookup fails, the error is only printed and the receiver is still
     * registered.
     */
    public void initVpn(boolean resetState) {
        Logger.e("Tester", "initVpn");

        //Set Icon App
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            V2rayController.init(this.context, applicationInfo.icon, this.context.getResources().getString(R.string.app));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When a reset is requested on a live connection, the tunnel is stopped first and the
        // receiver is registered 400 ms later instead of at once.
        if (resetState && VpnStateManager.getV2rayState() == VpnStateManager.STATE_CONNECTED) {
            StopVPN();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerListener();
                }
            }, 400);
        } else {
            registerListener();
        }

    }

    private void registerListener() {
        // Unregisters any previous receiver, so only one is ever registered and a repeated initVpn
        // does not double the callbacks.
        DestroyService();
        v2rayBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                uiListener.OnStatReceived();

                try {
                    Duration = intent.getExtras().getString("DURATION");
                    // STATE arrives as a serializable extra and its string form is matched against
                    // the three known names. Any other value maps to 0, and no case below handles
                    // it.
                    String state = intent.getExtras().getSerializable("STATE").toString();
                    int newState;
                    switch (state) {
                        case "V2RAY_CONNECTED":
                            newState = VpnStateManager.STATE_CONNECTED;
                            break;
                        case "V2RAY_CONNECTING":
                            newState = VpnStateManager.STATE_CONNECTING;
                            break;
                        case "V2RAY_DISCONNECTED":
                            newState = VpnStateManager.STATE_DISCONNECTED;
                            break;
                        default:
                            newState = 0;
                            break;
                    }
                    // Acts only on transitions. A repeated CONNECTED broadcast, for example, does
                    // not start a second verification.
                    if (newState != currentState) {
                        switch (state) {
                            case "V2RAY_CONNECTED":
                                VpnStateManager.updateState(VpnStateManager.STATE_CONNECTED);
                                currentState = VpnStateManager.STATE_CONNECTED;

                                // Without noVerify, a connection is only reported as successful
                                // after onBeforeConnected and any verification it starts.
                                if (!noVerify) {
                                    onBeforeConnected();
                                } else {
                                    onConnectedSuccessfully();
                                }
                                break;
                            case "V2RAY_CONNECTING":
                                VpnStateManager.updateState(VpnStateManager.STATE_CONNECTING);
                                currentState = VpnStateManager.STATE_CONNECTING;
                                if (uiListener != null) {
                                    uiListener.onConnecting();
                                }
                                break;
                            case "V2RAY_DISCONNECTED":
                                VpnStateManager.updateState(VpnStateManager.STATE_DISCONNECTED);
                                currentState = VpnStateManager.STATE_DISCONNECTED;

                                if (uiListener != null) {
                                    uiListener.onDisconnected();
                                }

                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered on lastLaunchedActivity rather than this.context, so DestroyService must
        // unregister it from the same activity.
        MainApplication.lastLaunchedActivity.registerReceiver(v2rayBroadCastReceiver, new IntentFilter("V2RAY_CONNECTION_INFO"));
    }

    private void onServerNotReachable() {
        Logger.e("Tester", "onServerNotReachable");
        // Each unreachable server uses up one connection attempt.
        serverConnectTryCount--;

        if (serverConnectTryCount == 0) {
            onAdVpnCompletelyFailed();
        } else {
            Logger.e("Tester","Main -> onServerNotReachable");
            // Stops the tunnel, then 500 ms later continues only if the state has reached
            // disconnected. If the state is still something else, no next server is started.
            V2rayController.StopV2ray(context.getApplicationContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //500 Time For stop
                    if (VpnStateManager.getV2rayState() == VpnStateManager.STATE_DISCONNECTED) {

                        // The failure is logged before moving on. In test mode a ping of 0 is also
                        // recorded for the failed server.
                        RemoteLogger.getInstance(context).logFailedConnection(selectedServer, new LogListener() {
                            @Override
                            public void onLogFinished() {
                                if (isTestMode) {

                                    selectedServer.setPing(0);
                                    RemoteLogger.getInstance(context).logServerPing(selectedServer, 0, new LogListener() {
                                        @Override
                                        public void onLogFinished() {

                                            if (uiListener != null) {
                                                uiListener.onServerNotReachable();
                                            }

                                            Logger.e("Tester", "onServerNotReachable StartV2ray after ping");
                                            // Resetting startTime here makes the next ping measure
                                            // the new server and not the one that failed.
                                            startTime = new Date().getTime();

                                            // Advances to the next server. In test mode a null at
                                            // the end of the list ends the run.
                                            Server nextServer = getNextServer(true);
                                            if (nextServer != null) {
                                                V2rayController.StartV2ray(context, "Default", nextServer.getConfig(), Configs.getInstance().getBlockedApps());
                                            }
                                        }
                                    });
                                } else {
                                    if (uiListener != null) {
                                        uiListener.onServerNotReachable();
                                    }

                                    Logger.e("Tester", "onServerNotReachable StartV2ray");
                                    startTime = new Date().getTime();

                                    Server nextServer = getNextServer(true);
                                    if (nextServer != null) {
                                        V2rayController.StartV2ray(context, "Default", nextServer.getConfig(), Configs.getInstance().getBlockedApps());
                                    }
                                }


                            }
                        });
                    }
                }
            }, 500);
        }
    }

    private void onConnectedSuccessfully() {
        Logger.e("Tester", "onConnectedSuccessfully");
        endTime = new Date().getTime();
        // The ping is the time from StartV2ray to success, verification included. For example, a
        // startTime of 1000 and an endTime of 3500 give a ping of 2500 ms.
        ping = endTime - startTime;

        if (uiListener != null) {
            uiListener.onConnectedSuccessfully();
        }

        RemoteLogger.getInstance(context).logSuccessfulConnection(selectedServer, new LogListener() {
            @Override
            public void onLogFinished() {
                // In test mode the tunnel is stopped and, after 500 ms, a second success log and
                // the measured ping are recorded before the next server is started.
                if (isTestMode) {
                    Logger.e("Tester", "VPNService -> TestMode is On. Staring next");

                    V2rayController.StopV2ray(context.getApplicationContext());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RemoteLogger.getInstance(context).logSuccessfulConnection(selectedServer, new LogListener() {
                                @Override
                                public void onLogFinished() {
                                    selectedServer.setPing(ping);
                                    // The ping is narrowed to int for logging, while the server
                                    // object keeps the long value.
                                    RemoteLogger.getInstance(context).logServerPing(selectedServer, (int) ping, new LogListener() {
                                        @Override
                                        public void onLogFinished() {
                                            startTime = new Date().getTime();
                                            Server nextServer = getNextServer(true);
                                            Logger.e("Bug", "onServerNotReachable StartV2ray after ping");
                                            if (nextServer != null) {
                                                V2rayController.StartV2ray(context, "Default", nextServer.getConfig(), Configs.getInstance().getBlockedApps());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }, 500);
                }
            }
        });
    }

    private void onBeforeConnected() {
        Logger.e("Tester", "onBeforeConnected");

        if (uiListener != null) {
            uiListener.onBeforeConnected();
        }

        // The listener is told about the connection before verification, and
        // onConnectedSuccessfully follows only once verification passes.
        if (shouldVerifyConnection) {
            verifyVpnConnection();
        } else {
            onConnectedSuccessfully();
        }
    }

    private void onAdVpnCompletelyFailed() {
        Logger.e("Tester", "onAdVpnCompletelyFailed");

        Logger.e("Bug", "onServerNotReachable");
        // StopVPN also cancels the disconnect timer. The failure log and the UI callback follow
        // 500 ms later.
        StopVPN();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteLogger.getInstance(context).logFailedConnection(selectedServer, new LogListener() {
                    @Override
                    public void onLogFinished() {

                        if (uiListener != null) {
                            uiListener.onVpnCompletelyFailedToConnect();
                        }
                    }
                });

            }
        }, 500);

    }

    /**
     * Starts a countdown that ticks every time ms and does nothing on each tick. A total of -1
     * means monitoring without a limit, handled in chunks of 30,000,000 ms.
     */
    public static void startCheckNetworkTimer(Context context, String SERVER_CONFIG,
                                              int time, long total, boolean checkNetwork, boolean disconnect) {
        dcTimer = new CountDownTimer(total == -1 ? 30000000 : total, time) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    if (dcTimer != null) {
                        dcTimer.cancel();
                    }
                    // For an unlimited timer, a new chunk starts after each one ends, for as long
                    // as the tunnel is not disconnected. Otherwise the tunnel is stopped if
                    // disconnect is set.
                    if (total == -1) {
                        if (VpnStateManager.getV2rayState() != VpnStateManager.STATE_DISCONNECTED) {
                            startCheckNetworkTimer(context, SERVER_CONFIG, time, total, checkNetwork, disconnect);
                        }
                    } else {
                        if (disconnect) {
                            // total is in milliseconds, so a total of 60000 is logged as 60
                            // seconds.
                            Log.e("DisconnectTimer", "Force Disconnect User after " + total / 1000 + " seconds");
                            V2rayController.StopV2ray(context);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public static void stopCheckNetworkTime() {
        try {
            // Clearing the field after cancelling stops a later onFinish or stop call from acting
            // on a finished timer.
            if (dcTimer != null) {
                dcTimer.cancel();
                dcTimer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The method is read again on every retry. It comes from the ad-server setting when connected
     * to an ad server and from the VPN-server setting otherwise, with 1 for ad load, 2 for delay
     * check and any other value for HTTP.
     */
    private void verifyVpnConnection() {
        Logger.e("Tester", Configs.getInstance().getVerifyAdVpnConnectionUrl());
        int verifyMethod;
        if (MainApplication.isConnectedToAdServer()) {
            verifyMethod = Configs.getInstance().getAdServerVerifyMethod();
        } else {
            verifyMethod = Configs.getInstance().getVPNServerVerifyMethod();
        }

        switch (verifyMethod) {
            case 1:
                doAdmobVerify();
                break;
            case 2:
                doPingVerify();
                break;
            default:
                doHttpVerify();
                break;
        }
    }

    @Override
    public void StartVPN() {
        Logger.e("Tester", "StartVPN : " + getCurrentState());
        // Uses the current index without advancing, so the first attempt goes to the server at
        // index 0 or the one chosen through SetConfigIndex.
        startTime = new Date().getTime();
        Server nextServer = getNextServer(false);
        if (nextServer != null) {
            String serverConfig = nextServer.getConfig();
            Logger.e("Tester", "State : " + getCurrentState());
            Logger.e("Tester", "Context :" + context);
            V2rayController.StartV2ray(context, "Default", serverConfig, Configs.getInstance().getBlockedApps());
        }
    }

    public static int getCurrentState() {
        return VpnStateManager.getV2rayState();
    }

    public static void StopVPNService() {
        Logger.e("Tester", "VPNServiceImpl->StopVPN");
        // A stop request is sent only when the state is not already disconnected.
        if (VpnServiceImpl.getCurrentState() != VpnStateManager.STATE_DISCONNECTED) {
            V2rayController.StopV2ray(MainApplication.lastLaunchedActivity.getApplicationContext());
        }
    }

    @Override
    public void StopVPN() {
        // Cancels the disconnect timer first so that it cannot fire after a manual stop.
        stopCheckNetworkTime();
        StopVPNService();
    }

    @Override
    public void Destroy() {
        DestroyService();
    }
    public static void DestroyService() {
        if (v2rayBroadCastReceiver != null) {
            try {
                // A failure to unregister is only printed, and the field is still cleared so later
                // registrations start fresh.
                MainApplication.lastLaunchedActivity.unregisterReceiver(v2rayBroadCastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            v2rayBroadCastReceiver = null;
        }
    }

    public static void StopV2Ray() {
        stopCheckNetworkTime();
        // Unlike StopVPNService, this stops the tunnel without checking the state and uses
        // MainApplication.instance as the context.
        V2rayController.StopV2ray(MainApplication.instance.getApplicationContext());
    }

    /**
     * Starts a given server directly, without touching index, selectedServer or startTime. A null
     * server or an empty config is only logged.
     */
    public static void StartVPNService(Server s) {
        if (s != null) {
            String serverConfig = s.getConfig();
            if (serverConfig != null && !serverConfig.isEmpty()) {
                V2rayController.StartV2ray(MainApplication.lastLaunchedActivity, "Default", serverConfig, Configs.getInstance().getBlockedApps());
            } else Logger.e("Tester", "Config is null. " + s.getId());
        } else Logger.e("Tester", "Server is null");
    }

    public void doAdmobVerify() {
        Logger.e("Tester", "Load Verfiy admob called");
        // Loading the verification ad unit through the tunnel counts as proof of traffic, and a
        // loaded ad means success.
        new AdItem(MainApplication.lastLaunchedActivity, new AdListener() {
            @Override
            public void OnAdClicked(AdItem item) {

            }

            @Override
            public void OnAdDismissed(AdItem item) {

            }

            @Override
            public void OnAdFailedToLoad(AdItem item) {
                // A load failure uses up one verification retry, like the other verifiers.
                _checkTrafficRetryCount--;

                if (_checkTrafficRetryCount > 0) {
                    verifyVpnConnection();
                } else {
                    onServerNotReachable();
                }
            }

            @Override
            public void OnAdLoaded(AdItem item) {
                onConnectedSuccessfully();
            }

            @Override
            public void OnAdShowed(AdItem item) {

            }

            @Override
            public void OnAdTimeout(AdItem item) {
                // A timeout gives up on the server at once, without using the retry counter.
                onServerNotReachable();
            }
        }, Configs.getInstance().getVerifyUnit()).Load();
    }

    /**
     * A server that answers a TCP connect counts as reachable. A failure uses one retry, as in
     * doHttpVerify.
     */
    public void doPingVerify() {
        // Only the literal result "Error" counts as a failure, and the delay value itself is not
        // stored.
        if (!V2rayController.getV2rayServerDelay(selectedServer.getConfig()).equals("Error")) {
            onConnectedSuccessfully();
            return;
        }
        // With a budget of 3, the counter goes 2, 1, 0 over three failures, so two verifications
        // are retried before the server is marked unreachable.
        _checkTrafficRetryCount--;

        if (_checkTrafficRetryCount > 0) {
            verifyVpnConnection();
        } else {
            onServerNotReachable();
        }
    }

    public void doHttpVerify() {
        Map<String, String> params = new HashMap();
        // The ad-server URL is used while connected to an ad server, and the general URL
        // otherwise.
        String Url = MainApplication.isConnectedToAdServer() ? Configs.getInstance().getVerifyAdVpnConnectionUrl() : Configs.getInstance().getVerfiyConnectionUrl();

        // GET with an empty JSON body. Any response that Volley can parse as a JSON object counts
        // as success, and a parse error goes to the error listener.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onConnectedSuccessfully();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                _checkTrafficRetryCount--;

                if (_checkTrafficRetryCount > 0) {
                    verifyVpnConnection();
                } else {
                    onServerNotReachable();
                }
            }
        });
        // A new queue is made for each verification and stopped once its request finishes, so no
        // worker threads remain.
        RequestQueue requestQueue = Volley.newRequestQueue(this.context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // Volley's own retries are set to 0, so retries come only from _checkTrafficRetryCount,
        // each one bounded by checkTrafficTimeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                checkTrafficTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjReq);
    }
}
