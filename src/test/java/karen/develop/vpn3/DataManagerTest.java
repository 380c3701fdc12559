/*
 * Assigns DataManager's static server and protocol lists directly. It then checks how the lookups
 * split servers by type and how Server.getConfig and getIp build a server's values. The server
 * helper derives each value from the id, so expected strings can be written out. For example, id a
 * gives UUID u-a and address a.example.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Model.Server;

import org.json.JSONArray;
import org.junit.Test;

public class DataManagerTest extends AppHarness {

    @Test
    public void lookupsSplitVpnAndAdServers() {
        DataManager.Servers = List.of(server("a", 0), server("b", 1), server("c", 0));
        assertEquals(List.of("a", "c"), ids(DataManager.getVPNServers()));
        assertEquals(List.of("b"), ids(DataManager.getAdServers()));
        assertTrue(DataManager.isAdServer("b"));
        assertFalse(DataManager.isAdServer("a"));
        assertFalse(DataManager.isAdServer("x"));
        assertEquals("c", DataManager.findVPNServerById("c").getId());
        assertNull(DataManager.findVPNServerById("x"));

        // With only ad servers, getVPNServers falls back to them; with only VPN servers,
        // getAdServers falls back the other way.
        DataManager.Servers = List.of(server("b", 1));
        assertEquals(List.of("b"), ids(DataManager.getVPNServers()));
        DataManager.Servers = List.of(server("a", 0));
        assertEquals(List.of("a"), ids(DataManager.getAdServers()));

        // A null list gives empty results and null lookups instead of throwing.
        DataManager.Servers = null;
        assertTrue(DataManager.getVPNServers().isEmpty());
        assertNull(DataManager.findVPNServerById("a"));
    }

    @Test
    public void getConfigFillsTheProtocolThatMatchesTheIspThenTheCarrier() throws Exception {
        Server server = server("a", 0);
        MainApplication.isp = "Fiber Co";
        MainApplication.carrierName = "Mobile";
        // Operators match the ISP first, then the carrier, then "others", without regard to case;
        // here "Fiber Co" matches "fiber co".
        DataManager.Protocols = new JSONArray("[{operator: 'others', config: 'O'}, {operator: 'mobile', config: 'C'},"
                + " {operator: 'fiber co', config: '@ip:@port @uuid @address'}]");
        // The matched config has @ip, @port, @uuid and @address replaced, giving host.example:443
        // u-a a.example.
        assertEquals("host.example:443 u-a a.example", server.getConfig());
        MainApplication.isp = "Copper";
        assertEquals("C", server.getConfig());
        MainApplication.carrierName = "None";
        assertEquals("O", server.getConfig());
        // When no operator matches and there is no "others" entry, the first entry is used, so 'F
        // @port' becomes F 443.
        DataManager.Protocols = new JSONArray("[{operator: 'x', config: 'F @port'}]");
        assertEquals("F 443", server.getConfig());
        // A port of 0 leaves @port unreplaced.
        server.setPort(0);
        assertEquals("F @port", server.getConfig());

        // With no protocols, getConfig returns a JSON config with the port filled in; once a
        // config is set on the server, that value is returned instead.
        DataManager.Protocols = new JSONArray();
        server.setPort(443);
        assertTrue(server.getConfig().contains("\"port\": 443,"));
        server.setConfig("stored");
        assertEquals("stored", server.getConfig());
    }

    @Test
    public void getIpWithoutAnAddressNamesAHostOfAConfiguredDomain() {
        Server server = server("a", 0);
        assertEquals("host.example", server.getIp());
        server.setIp("");
        // An empty IP makes getIp return a generated host name of the form sv-N.vpn.example.net,
        // where N may be negative.
        assertTrue(server.getIp().matches("sv-?\\d+\\.vpn\\.example\\.net"));
    }

    private static Server server(String id, int type) {
        Server server = new Server();
        server.setId(id);
        server.setType(type);
        server.setIp("host.example");
        server.setPort(443);
        server.setUuid("u-" + id);
        server.setAddress(id + ".example");
        return server;
    }

    private static List<String> ids(List<Server> servers) {
        return servers.stream().map(Server::getId).collect(Collectors.toList());
    }
}
