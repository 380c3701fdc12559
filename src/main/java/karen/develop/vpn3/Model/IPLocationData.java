/*
 * A value holder filled by its single constructor from eight strings; the class has no setters, so
 * no field changes after construction. Latitude and longitude stay as text, so a caller that needs
 * numbers must parse them.
 */
package karen.develop.vpn3.Model;

/**
 * Where the device's public IP address is, as the check-IP service reports it.
 */
public class IPLocationData {
    private String ip;
    private String country;
    private String isp;
    private String operator;
    private String city;
    private String region;
    /**
     * Kept exactly as passed in; nothing here checks that it holds a number.
     */
    private String lat;
    private String lon;

    public IPLocationData(String ip, String country, String isp, String operator, String city, String region, String lat, String lon) {
        this.ip = ip;
        this.country = country;
        this.isp = isp;
        this.operator = operator;
        this.city = city;
        this.region = region;
        this.lat = lat;
        this.lon = lon;
    }

    public String getCountry() {
        return country;
    }

    public String getIsp() {
        return isp;
    }

    public String getOperator() {
        return operator;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
