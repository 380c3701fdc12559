/*
 * Subclasses set app state with activity, configure, urlData and loadData, then call await or idle
 * to let main-looper work and background threads finish before they assert. resetApp runs before
 * each test, so static app state starts from a known point. stopTunnel runs after each test, so a
 * running tunnel does not carry into the next one. events and tunnelState belong to the test
 * instance and are filled by recorder proxies and by the receiver that resetApp registers.
 */
package karen.develop.vpn3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import dev.dev7.lib.v2ray.V2rayController;
import karen.develop.vpn3.Activity.BaseActivity;
import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Helper.AdHelper;
import karen.develop.vpn3.Helper.Configs;
import karen.develop.vpn3.Helper.DataService;
import karen.develop.vpn3.Helper.IPLocationHelper;
import karen.develop.vpn3.Helper.UrlDataLoader;
import karen.develop.vpn3.Helper.UrlHelper;
import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.DataServiceListener;
import karen.develop.vpn3.Model.UrlData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up: the backend stand-in on port 8088, app state reset between tests (Robolectric
 * keeps static fields), a record of the calls that listeners get, and the V2Ray state broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Base URL of the backend started below; the port must match the one passed to Backend.start.
     * Tests hand this URL to urlData.
     */
    protected static final String BACKEND = "http://127.0.0.1:8088/";
    protected Application app;
    /**
     * Method names in call order, appended by every recorder proxy; tests compare it with a list
     * or count entries in it.
     */
    protected final List<String> events = new ArrayList<>();
    /**
     * Last STATE extra of the V2RAY_CONNECTION_INFO broadcast; it stays empty until a broadcast
     * arrives.
     */
    protected String tunnelState = "";

    @BeforeClass
    public static void startBackend() throws IOException {
        try {
            Backend.start(8088, Path.of("stubs/backend/data"));
        } catch (BindException alreadyRunning) {
            // the README's backend, or another test class's, is serving already
        }
    }

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics are private, so setStatic resets them by reflection.
        setStatic(Configs.class, "instance", null);
        setStatic(UrlHelper.class, "urlData", null);
        setStatic(VpnServiceImpl.class, "currentState", VpnStateManager.STATE_DISCONNECTED);
        // Clears all five ad slots, so an ad still held by one test cannot block a load in the
        // next.
        for (String slot : new String[]{"splashAd", "acAd", "bcAd", "dcAd", "rewardedAd"})
            setStatic(AdHelper.class, slot, null);
        VpnStateManager.initialize(null);
        DataManager.Servers = null;
        DataManager.Protocols = new JSONArray();
        IPLocationHelper.ipLocationData = null;
        VpnServiceImpl.isTestMode = false;
        VpnServiceImpl.Server_ID = null;
        MainApplication.vpnState = VpnStateManager.STATE_DISCONNECTED;
        MainApplication.isMinimized = false;
        // A new receiver is registered for each test and writes into this instance's tunnelState.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tunnelState = intent.getStringExtra("STATE");
            }
        }, new IntentFilter("V2RAY_CONNECTION_INFO"));
    }

    @After
    public void stopTunnel() {
        // Destroys the VPN service and stops V2Ray. The 300 ms idle lets their shutdown work run
        // before the next test resets state.
        VpnServiceImpl.DestroyService();
        V2rayController.StopV2ray(app);
        idle(300);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper as time passes, until the condition holds (20 s at most).
     */
    protected static void await(BooleanSupplier condition) {
        // 2000 rounds of idle(10) make the 20 s limit. The condition is checked before each round,
        // so one that already holds costs no time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 2000)
                fail("condition not reached in time");
            idle(10);
        }
    }

    protected static void idle(long ms) {
        // Advances the main looper's clock by ms and also sleeps for real, so work on other
        // threads, such as HTTP calls to the backend, gets wall time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A listener of this interface that adds each call's method name to events.
     */
    protected <T> T recorder(Class<T> type) {
        // The handler returns null for every method. That suits interfaces whose methods return
        // void or an object; a primitive return type would fail on unboxing null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }

    protected Activity activity() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    protected static void configure(String json) throws Exception {
        Configs.getInstance().update(new JSONObject(json));
    }

    protected static UrlData urlData(String backend, long savingTime) {
        UrlData data = new UrlData();
        data.setBackendUrls(new ArrayList<>(List.of(backend)));
        data.setCheckNetUrls(new ArrayList<>(List.of(backend + "ip")));
        data.setSavingTime(savingTime);
        data.setValidityPeriod(60000);
        return data;
    }

    /**
     * Loads the URL data and then the servers, protocols and configs from the backend, as the
     * splash screen does.
     */
    protected void loadData() {
        // A one-element array lets the anonymous listener set the flag that await polls.
        boolean[] loaded = {false};
        // The data request starts from the loader's finish callback, so it runs only after the URL
        // data step is over.
        UrlDataLoader.load(app, () -> DataService.getDataFromServer(app, new DataServiceListener() {
            @Override
            public void onGetDataFromServerFinished() {
                loaded[0] = true;
            }

            @Override
            public void onGetDataFromServerFailed() {
                fail("the backend's data did not load");
            }
        }));
        await(() -> loaded[0]);
    }
}
