/*
 * Holds one VPN server's fields and builds its connection config text. getConfig returns a stored
 * config when there is one. Otherwise it takes a template from getDefaultConfig, which picks an
 * entry of DataManager.Protocols by matching the device ISP, then the carrier name, then an
 * "others" entry, then the first entry, and falls back to the server1.json asset. It then fills
 * the template's placeholders from getIp, getUuid, getAddress and getPort.
 */
package karen.develop.vpn3.Model;

import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Helper.AssetsHelper;
import karen.develop.vpn3.Helper.Configs;

import org.json.JSONException;
import org.json.JSONObject;

public class Server {


    private String id;
    private String ip;
    private String address;
    private int port;
    private String uuid;

    private String path;
    private String hostname;
    private String hostname_fa;
    private int type;
    private int flag;
    private String tag;
    private int status;
    private float ping;
    private boolean pinging=false;
    /**
     * When non-empty, getConfig returns this text instead of building from the template.
     */
    private String config;

    /**
     * Each pass scans the whole list, so an ISP match anywhere beats any carrier match. Matching
     * uses contains against the lowercased name, so the operator text must hold that name in
     * lowercase.
     */
    public static String getDefaultConfig() {

        if (DataManager.Protocols.length() > 0) {
            try {
                for (int i = 0; i < DataManager.Protocols.length(); i++) {
                    JSONObject protocolObject = (JSONObject) DataManager.Protocols.get(i);
                    if (protocolObject.getString("operator").contains(MainApplication.isp.toLowerCase(Locale.ROOT))) {
                        return protocolObject.getString("config");
                    }
                }

                for (int i = 0; i < DataManager.Protocols.length(); i++) {
                    JSONObject protocolObject = (JSONObject) DataManager.Protocols.get(i);
                    if (protocolObject.getString("operator").contains(MainApplication.carrierName.toLowerCase(Locale.ROOT))) {
                        return protocolObject.getString("config");
                    }
                }

                for (int i = 0; i < DataManager.Protocols.length(); i++) {
                    JSONObject protocolObject = (JSONObject) DataManager.Protocols.get(i);
                    if (protocolObject.getString("operator").contains("others")) {
                        return protocolObject.getString("config");
                    }
                }

                // Reached only when no entry matched any rule; the list is known to be non-empty
                // here.
                return ((JSONObject) DataManager.Protocols.get(0)).getString("config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also the result when Protocols is empty.
        return AssetsHelper.loadJSONFromAsset(MainApplication.instance.getApplicationContext(),"server1.json");
    }
    public String getAddress() {
        return address;
    }

    public String getConfig() {
        // A stored config is returned as is, with no placeholder substitution.
        if(!(config==null || config.isEmpty()))return config;
                String conf= Server.getDefaultConfig();
        // String.replace throws NullPointerException on a null replacement, so uuid and address
        // must be set before this runs.
        conf=conf.replace("@ip",getIp());
        conf=conf.replace("@uuid",getUuid());
        conf=conf.replace("@address",getAddress());
        // Port 0 or -1 counts as unset and leaves "@port" in the text; port 443 would turn "@port"
        // into "443".
        if(!(getPort()==0||getPort()==-1)) conf=conf.replace("@port", Objects.toString(getPort()));
        return conf;
    }

    public int getFlag() {
        return flag;
    }

    public String getHostname() {
        return hostname;
    }

    public String getHostname_fa() {
        return hostname_fa;
    }

    public String getId() {
        return id;
    }

    /**
     * With no ip set, it returns "sv", an integer, a dot, and a domain picked at random from
     * Configs' domain list, so separate calls can differ. An empty domain list makes nextInt throw
     * IllegalArgumentException. A JSONException falls through to return the stored null or empty
     * ip.
     */
    public String getIp() {
        if(ip==null || ip.isEmpty()) {
            Random random =new Random();
            int randomInt=random.nextInt(Configs.getInstance().getDomains().length());
            try {
                String domain = Configs.getInstance().getDomains().getString(randomInt);
                return "sv"+new Random(1000).nextInt()+"."+domain;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

    public String getPath() {
        return path;
    }

    public float getPing() {
        return ping;
    }

    public int getPort() {
        return port;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isPinging() {
        return pinging;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setHostname_fa(String hostname_fa) {
        this.hostname_fa = hostname_fa;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPing(float ping) {
        this.ping = ping;
    }

    public void setPinging(boolean pinging) {
        this.pinging = pinging;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
