/*
 * Downloads a JSON document from each source URL listed in Configs, parses it into UrlData and
 * hands it to UrlHelper.update, then calls the listener. The source list, listener and finished
 * flag are static and are reset by each load call. All sources are requested at the same time. The
 * load ends at once when there are no sources, on the first response from any source, or when
 * every source has failed with an error. onLoadFinished makes sure the listener runs at most once
 * per load.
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

import java.util.ArrayList;

import karen.develop.vpn3.Interface.OnFinishListener;
import karen.develop.vpn3.Model.UrlData;

public class UrlDataLoader {

    private static boolean isLoadFinished;
    private static OnFinishListener onFinishListener;
    private static ArrayList<String> dataUrlSources;

    public static void load(Context context, OnFinishListener onFinishListener) {
        Logger.e("Tester", "start load");
        // Entries are removed from this list as sources fail, so its size is the count of sources
        // still pending.
        dataUrlSources = Configs.getInstance().getDataUrlSources();
        isLoadFinished = false;
        UrlDataLoader.onFinishListener = onFinishListener;
        // With no sources the listener is told at once, and no request is made.
        if (dataUrlSources == null || dataUrlSources.size() == 0) {
            onLoadFinished();
        } else {

            for (String url : dataUrlSources) {
                loadUrlDataList(context, url);
            }
        }


    }

    /**
     * Runs one GET for a single source, on its own queue.
     */
    private static void loadUrlDataList(Context context, final String url) {

        // Each source gets its own request queue, stopped once its request has finished.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Stopping the queue after its only request has finished shuts down that queue's
        // dispatcher threads.
        queue.addRequestFinishedListener(finished -> queue.stop());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty or null body skips parsing, but the check below still ends the
                        // load.
                        if (response != null && !response.isEmpty()) {
                            try {
                                UrlData urlData = new Gson().fromJson(response, UrlData.class);
                                UrlHelper.update(urlData);
                                Logger.e("Tester", "onResponse : " + dataUrlSources.size() + " ---" + url);

                            } catch (Exception e) {
                                // A body that cannot be parsed counts as a failed source: the URL
                                // is removed from the pending count.
                                dataUrlSources.remove(url);
                                Logger.e("Tester", "onResponse : " + dataUrlSources.size() + " ---" + url);

                                if (dataUrlSources.size() == 0) {
                                    onLoadFinished();
                                }
                            }
                        }

                        // Reached after a good parse, an empty body or a parse failure, so any
                        // response ends the whole load. Later responses still update UrlHelper,
                        // but they no longer call the listener.
                        if (!isLoadFinished) {
                            onLoadFinished();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only network errors wait for the rest. For example, with 3 sources and 2 errors
                // the size falls to 1, and the listener waits for the last source.
                dataUrlSources.remove(url);
                Logger.e("Tester", "onErrorResponse : " + dataUrlSources.size() + " ---" + url);

                if (dataUrlSources.size() == 0) {
                    onLoadFinished();
                }
            }
        });

        // The timeout comes from Configs, and retries are set to 0, so each source gets one
        // attempt before it is reported as an error.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Configs.getInstance().getCheckNetworkTimeout(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Guard for the case where both a response and the last error, or several responses, reach
     * this method; only the first call reaches the listener.
     */
    private static void onLoadFinished() {
        if (isLoadFinished)
            return;
        isLoadFinished = true;
        Logger.e("Tester", "onLoadFinished");

        if (onFinishListener != null)
            onFinishListener.onJobFinished();
    }

}
