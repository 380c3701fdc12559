/*
 * Holds the backend and network-check URL lists, together with when they were saved and how long
 * they stay valid.
 */
package karen.develop.vpn3.Model;

import java.util.ArrayList;

public class UrlData {
    private ArrayList<String> backendUrls=new ArrayList<>();
    private ArrayList<String> checkNetUrls=new ArrayList<>();
    private long savingTime;
    private long validityPeriod;

    public ArrayList<String> getBackendUrls() {
        return backendUrls;
    }

    public ArrayList<String> getCheckNetUrls() {
        return checkNetUrls;
    }

    public long getSavingTime() {
        return savingTime;
    }

    public long getValidityPeriod() {
        return validityPeriod;
    }
    /**
     * True while savingTime plus validityPeriod is still later than the current epoch time in
     * milliseconds. For example, saved at 1,000 with a period of 500, it is true up to 1,499 and
     * false from 1,500 on.
     */
    public boolean isTimeValid(){
        return (getSavingTime() + getValidityPeriod()) > System.currentTimeMillis();
    }

    public void setBackendUrls(ArrayList<String> backendUrls) {
        this.backendUrls = backendUrls;
    }

    public void setCheckNetUrls(ArrayList<String> checkNetUrls) {
        this.checkNetUrls = checkNetUrls;
    }

    public void setSavingTime(long savingTime) {
        this.savingTime = savingTime;
    }

    public void setValidityPeriod(long validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
