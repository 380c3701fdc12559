/*
 * Stand-in for the V2Ray core library (the VPN tunnel), which no package registry serves. It
 * reports the tunnel's state the way the library does, with "V2RAY_CONNECTION_INFO" broadcasts,
 * and instead of a tunnel it routes this process's traffic through the config's server as an
 * HTTP proxy, so traffic fails while that server is down.
 */
package dev.dev7.lib.v2ray;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class V2rayController {
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    private static Handler handler;
    private static Runnable ticker;

    public static void init(Context context, int iconRes, String appName) {
        // The real library sets up its notification here; a proxy needs nothing.
    }

    public static void StartV2ray(Context context, String remark, String config, ArrayList<String> blockedApps) {
        Context app = context.getApplicationContext();
        stopTicker();
        InetSocketAddress server = serverOf(config);
        if (server == null) {
            broadcast(app, "V2RAY_DISCONNECTED", 0);
            return;
        }
        broadcast(app, "V2RAY_CONNECTING", 0);
        List<Proxy> proxy = List.of(new Proxy(Proxy.Type.HTTP, server));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return proxy;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        long connectedAt = SystemClock.elapsedRealtime();
        handler = new Handler(Looper.getMainLooper());
        ticker = new Runnable() {
            @Override
            public void run() {
                broadcast(app, "V2RAY_CONNECTED", SystemClock.elapsedRealtime() - connectedAt);
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(ticker);
    }

    public static void StopV2ray(Context context) {
        stopTicker();
        ProxySelector.setDefault(DIRECT);
        broadcast(context.getApplicationContext(), "V2RAY_DISCONNECTED", 0);
    }

    /**
     * Milliseconds that a TCP connect to the config's server takes, or "Error".
     */
    public static String getV2rayServerDelay(String config) {
        InetSocketAddress server = serverOf(config);
        if (server == null)
            return "Error";
        try (Socket socket = new Socket(Proxy.NO_PROXY)) {
            long start = System.nanoTime();
            socket.connect(server, 3000);
            return String.valueOf((System.nanoTime() - start) / 1_000_000);
        } catch (IOException e) {
            return "Error";
        }
    }

    private static void stopTicker() {
        if (ticker != null)
            handler.removeCallbacks(ticker);
        ticker = null;
    }

    /**
     * The first outbound's settings.vnext[0] (VMess, VLESS) or settings.servers[0] (Trojan,
     * Shadowsocks); null when the config does not parse.
     */
    private static InetSocketAddress serverOf(String config) {
        try {
            JSONObject settings = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
            JSONArray servers = settings.has("vnext") ? settings.getJSONArray("vnext") : settings.getJSONArray("servers");
            JSONObject server = servers.getJSONObject(0);
            return new InetSocketAddress(server.getString("address"), server.getInt("port"));
        } catch (Exception e) {
            return null;
        }
    }

    private static void broadcast(Context context, String state, long durationMs) {
        long s = durationMs / 1000;
        Intent intent = new Intent("V2RAY_CONNECTION_INFO");
        intent.putExtra("STATE", state);
        intent.putExtra("DURATION", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
        context.sendBroadcast(intent);
    }
}
