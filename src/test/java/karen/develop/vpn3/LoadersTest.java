/*
 * Tests UrlDataLoader, IPLocationLoader and IPLocationHelper against BACKEND, against loopback
 * port 1, against a class-wide portal server that answers every path with HTML, and against a
 * socket that accepts but never replies. The assertions on events show that each recorded listener
 * appends the callback name. Counting events therefore checks that each load ends exactly once,
 * even when a source fails late or returns a page that is not JSON.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Helper.IPLocationHelper;
import karen.develop.vpn3.Helper.IPLocationLoader;
import karen.develop.vpn3.Helper.UrlDataLoader;
import karen.develop.vpn3.Helper.UrlHelper;
import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.OnFinishListener;
import karen.develop.vpn3.Model.IPLocationData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoadersTest extends AppHarness {
    /**
     * Started once for the whole class in startPortal and shared by its tests; stopPortal shuts it
     * down after the last one.
     */
    private static HttpServer portal;
    private static String portalUrl;

    /**
     * A captive portal: an HTML page for every request.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into portalUrl after start.
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>Sign in to the network</body></html>".getBytes();
            // Status 200 makes the reply look successful at the HTTP level, so the client can fail
            // only when it parses the HTML body as JSON.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        portalUrl = "http://127.0.0.1:" + portal.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop(0);
    }

    @Test
    public void urlDataFromTheWorkingSourceIsKeptWhileValid() throws Exception {
        // The first source is unreachable, so the urls kept must come from the second source,
        // BACKEND.
        configure("{\"dataUrlSources\": [\"http://127.0.0.1:1/urls.json\", \"" + BACKEND + "urls.json\"]}");
        UrlDataLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.contains("onJobFinished") && !UrlHelper.getBackendUrls().isEmpty());
        assertEquals(List.of(BACKEND), UrlHelper.getBackendUrls());

        // Data saved 60001 ms ago, just over a minute, pointing at an unreachable host: the
        // assertion expects update to leave the current BACKEND urls in place.
        UrlHelper.update(urlData("http://127.0.0.1:1/", System.currentTimeMillis() - 60001));
        assertEquals(List.of(BACKEND), UrlHelper.getBackendUrls());
        // Clearing the returned list and reading the urls again shows the stored urls are not
        // emptied through it.
        UrlHelper.getCheckIpUrls().clear();
        assertEquals(List.of(BACKEND + "ip"), UrlHelper.getCheckIpUrls());
    }

    @Test
    public void urlDataLoaderFinishesWhenNoSourceIsLeft() throws Exception {
        configure("{\"dataUrlSources\": []}");
        UrlDataLoader.load(app, recorder(OnFinishListener.class));
        // No await: with no source at all, the listener is expected to be called before load
        // returns.
        assertEquals(List.of("onJobFinished"), events);

        configure("{\"dataUrlSources\": [\"http://127.0.0.1:1/urls.json\"]}");
        UrlDataLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.size() == 2);
        // A failing sole source still ends the job once, the second event, and leaves both url
        // lists empty.
        assertTrue(UrlHelper.getBackendUrls().isEmpty());
        assertTrue(UrlHelper.getCheckIpUrls().isEmpty());
    }

    @Test
    public void ipLocationLoaderStoresTheCallersLocation() {
        IPLocationLoader.load(app, recorder(OnFinishListener.class));
        // No await is needed here because this load is expected to end at once, before any url
        // data is given in this test.
        assertEquals(List.of("onJobFinished"), events);

        // A snapshot of Volley's dispatcher threads, taken so the last await can check that the
        // threads of this load's queue end and do not linger.
        Set<Thread> before = volleyThreads();
        UrlHelper.update(urlData(BACKEND, System.currentTimeMillis()));
        IPLocationLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.size() == 2);
        assertEquals("Netherlands", MainApplication.Country);
        assertEquals("Amsterdam", MainApplication.city);
        // The saved preference is the lower-case form of the country kept in
        // MainApplication.Country.
        assertEquals("netherlands", MainApplication.prefManager.ReadString(PrefManager.KEY_COUNTRY));
        await(() -> before.containsAll(volleyThreads()));
    }

    @Test
    public void aPageThatIsNotJsonEndsEachLoadOnce() throws Exception {
        // Backlog 1 and no accept call: a connection can be opened, but no reply ever comes, so
        // the request can only end by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            configure("{\"checkNetworkTimeout\": 1000, \"dataUrlSources\": [\"" + portalUrl
                    + "urls.json\", \"http://127.0.0.1:" + silent.getLocalPort() + "/urls.json\"]}");
            UrlDataLoader.load(app, recorder(OnFinishListener.class));
            await(() -> events.size() == 1);
            // the silent source times out meanwhile, and the next idle delivers its failure
            idle(1500);
            idle(10);
            // Still a single event, so a failure that arrives after the load has ended does not
            // call the listener again.
            assertEquals(List.of("onJobFinished"), events);
        }

        // The IP lookup now goes to the portal and gets HTML, and the assertion expects no
        // location to be stored from it.
        UrlHelper.update(urlData(portalUrl, System.currentTimeMillis()));
        IPLocationLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.size() == 2);
        assertNull(IPLocationHelper.ipLocationData);
    }

    /**
     * The live threads of Volley's request queues.
     */
    private static Set<Thread> volleyThreads() {
        // Volley's dispatchers are Thread subclasses, so filtering every live thread by those
        // types finds the request queues' workers.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)
                .collect(Collectors.toSet());
    }

    @Test
    public void ipLocationHelperKeepsTheSavedCountryWhileConnectedAndFallsBackToTheSim() {
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTED);
        // While connected, the location's country is expected to reach MainApplication.Country but
        // not the saved KEY_COUNTRY preference, which stays empty.
        IPLocationHelper.update(app, new IPLocationData("ip", "Spain", "isp", "op", "Madrid", "Madrid", "40.4", "-3.7"));
        assertEquals("Spain", MainApplication.Country);
        assertEquals("", MainApplication.prefManager.ReadString(PrefManager.KEY_COUNTRY));

        // Robolectric's TelephonyManager shadow supplies the SIM country and operator name, which
        // the helper uses to build location data when it is given null.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        IPLocationHelper.update(app, null);
        assertEquals("de", IPLocationHelper.ipLocationData.getCountry());
        assertEquals("Carrier", IPLocationHelper.ipLocationData.getIsp());
        // The SIM fallback fills ipLocationData but leaves MainApplication.Country at Spain.
        assertEquals("Spain", MainApplication.Country);
    }
}
