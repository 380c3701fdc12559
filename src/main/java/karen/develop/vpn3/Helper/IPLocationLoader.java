/*
 * Sends a GET to every check-IP URL at once, parses each JSON reply into IPLocationData for
 * IPLocationHelper, and signals the OnFinishListener. The listener, the finished flag and the
 * source list are static and reset by each load call, so a new load replaces the state of any
 * earlier one. The first reply finishes the load; later replies still update the location data
 * without signalling again. If every URL fails, the load finishes when the last one is removed
 * from the list.
 */
package karen.develop.vpn3.Helper;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import karen.develop.vpn3.Interface.OnFinishListener;
import karen.develop.vpn3.Model.IPLocationData;

public class IPLocationLoader {

    private static OnFinishListener onFinishListener;
    private static boolean isLoadFinished;
    private static ArrayList<String> ipLocationSources;

    public static void load(Context context, OnFinishListener l){
        Logger.e("Tester", "IPLocationLoader : start load");
        ipLocationSources = UrlHelper.getCheckIpUrls();
        isLoadFinished = false;
        onFinishListener = l;
        // With no sources, the listener is called at once, before load returns.
        if(ipLocationSources == null || ipLocationSources.size() == 0){
            onLoadFinished();
            return;
        }
        for(String url : ipLocationSources)
            loadIPLocation(context, url);
    }

    /**
     * Each URL gets its own new request queue, stopped once its request has finished. The timeout
     * comes from getCheckNetworkTimeout, in milliseconds.
     */
    private static void loadIPLocation(Context context, String url){
        RequestQueue queue = Volley.newRequestQueue(context);
        // Each queue serves a single request, so it is stopped as soon as that request finishes.
        queue.addRequestFinishedListener(finished -> queue.stop());
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        Logger.e("Tester", "IPLocationLoader - loadIPLocation : OnResponse --" + jsonResponse);
                        // An empty body or one that is not JSON still finishes the load, but leaves
                        // the location data untouched.
                        if(jsonResponse != null && !jsonResponse.isEmpty()) {
                            try {
                                Gson gson = new Gson();
                                IPLocationData ipLocationData = gson.fromJson(jsonResponse, IPLocationData.class);
                                IPLocationHelper.update(context, ipLocationData);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if(!isLoadFinished)
                            onLoadFinished();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only failures shrink the list, so it empties only when every URL has failed.
                // With three URLs, two failures leave size 1 and nothing fires; a reply from the
                // third then finishes the load.
                ipLocationSources.remove(url);
                Logger.e("Tester", "IPLocationLoader : onErrorResponse : " + ipLocationSources.size() + " ---" + url);
                if(ipLocationSources.size() == 0) {
                    onLoadFinished();
                }
            }
        });
        // no retries, constant backoff
        request.setRetryPolicy(new DefaultRetryPolicy(Configs.getInstance().getCheckNetworkTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private static void onLoadFinished(){
        // The flag is set before the listener runs, so replies arriving afterwards do not notify
        // again.
        isLoadFinished = true;
        Logger.e("Tester", "IPLocationLoader : onLoadFinished");
        if(onFinishListener != null)
            onFinishListener.onJobFinished();
    }
}
