package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import java.util.List;

import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Helper.IPLocationHelper;
import karen.develop.vpn3.Helper.IPLocationLoader;
import karen.develop.vpn3.Helper.UrlDataLoader;
import karen.develop.vpn3.Helper.UrlHelper;
import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.OnFinishListener;
import karen.develop.vpn3.Model.IPLocationData;

import org.junit.Test;

public class LoadersTest extends AppHarness {

    @Test
    public void urlDataFromTheWorkingSourceIsKeptWhileValid() throws Exception {
        configure("{\"dataUrlSources\": [\"http://127.0.0.1:1/urls.json\", \"" + BACKEND + "urls.json\"]}");
        UrlDataLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.contains("onJobFinished") && !UrlHelper.getBackendUrls().isEmpty());
        assertEquals(List.of(BACKEND), UrlHelper.getBackendUrls());

        UrlHelper.update(urlData("http://127.0.0.1:1/", System.currentTimeMillis() - 60001));
        assertEquals(List.of(BACKEND), UrlHelper.getBackendUrls());
        UrlHelper.getCheckIpUrls().clear();
        assertEquals(List.of(BACKEND + "ip"), UrlHelper.getCheckIpUrls());
    }

    @Test
    public void urlDataLoaderFinishesWhenNoSourceIsLeft() throws Exception {
        configure("{\"dataUrlSources\": []}");
        UrlDataLoader.load(app, recorder(OnFinishListener.class));
        assertEquals(List.of("onJobFinished"), events);

        configure("{\"dataUrlSources\": [\"http://127.0.0.1:1/urls.json\"]}");
        UrlDataLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.size() == 2);
        assertTrue(UrlHelper.getBackendUrls().isEmpty());
        assertTrue(UrlHelper.getCheckIpUrls().isEmpty());
    }

    @Test
    public void ipLocationLoaderStoresTheCallersLocation() {
        IPLocationLoader.load(app, recorder(OnFinishListener.class));
        assertEquals(List.of("onJobFinished"), events);

        UrlHelper.update(urlData(BACKEND, System.currentTimeMillis()));
        IPLocationLoader.load(app, recorder(OnFinishListener.class));
        await(() -> events.size() == 2);
        assertEquals("Netherlands", MainApplication.Country);
        assertEquals("Amsterdam", MainApplication.city);
        assertEquals("netherlands", MainApplication.prefManager.ReadString(PrefManager.KEY_COUNTRY));
    }

    @Test
    public void ipLocationHelperKeepsTheSavedCountryWhileConnectedAndFallsBackToTheSim() {
        VpnStateManager.updateState(VpnStateManager.STATE_CONNECTED);
        IPLocationHelper.update(app, new IPLocationData("ip", "Spain", "isp", "op", "Madrid", "Madrid", "40.4", "-3.7"));
        assertEquals("Spain", MainApplication.Country);
        assertEquals("", MainApplication.prefManager.ReadString(PrefManager.KEY_COUNTRY));

        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        IPLocationHelper.update(app, null);
        assertEquals("de", IPLocationHelper.ipLocationData.getCountry());
        assertEquals("Carrier", IPLocationHelper.ipLocationData.getIsp());
        assertEquals("Spain", MainApplication.Country);
    }
}
