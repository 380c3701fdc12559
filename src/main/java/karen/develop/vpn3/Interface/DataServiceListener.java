/*
 * Callbacks reporting whether fetching data from the server finished or failed.
 */
package karen.develop.vpn3.Interface;

public interface DataServiceListener {
    void onGetDataFromServerFinished();
    void onGetDataFromServerFailed();
}
