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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Interface.DataServiceListener;
import karen.develop.vpn3.Model.Server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the servers, protocols and configs from the backend's "data".
 */
public class DataService {

    public static void getDataFromServer(Context context, final DataServiceListener listener) {
        ArrayList<String> backendUrls = UrlHelper.getBackendUrls();
        if (backendUrls.isEmpty()) {
            listener.onGetDataFromServerFailed();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, backendUrls.get(0) + "data",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            List<Server> servers = new Gson().fromJson(data.getJSONArray("servers").toString(), new TypeToken<List<Server>>() {
                            }.getType());
                            JSONArray protocols = data.optJSONArray("protocols");
                            DataManager.Servers = servers;
                            DataManager.Protocols = protocols == null ? new JSONArray() : protocols;
                            Configs.getInstance().update(data.optJSONObject("configs"));
                        } catch (Exception e) {
                            // Bad JSON counts as a failed load; the previous data stays.
                            e.printStackTrace();
                            listener.onGetDataFromServerFailed();
                            return;
                        }
                        listener.onGetDataFromServerFinished();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onGetDataFromServerFailed();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Configs.getInstance().getCheckNetworkTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }
}
