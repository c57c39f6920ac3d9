/*
 * Sends one Volley request whose reply GsonRequest turns into an object of type T, then passes
 * that object or the error message to a ResultCallback. The constructor wraps the two listener
 * fields in the request, and execute() queues it on the VolleyTool singleton. The listeners read
 * callback only when a reply arrives.
 */
package net.rentarex;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtatra.wifi.http.VolleyTool;

import java.util.Map;

public class JsonRequestTask<T> {

    public Context context;
    public Request request;
    public ResultCallback<T> callback;
    public Class<T> type;

    public Response.Listener<T> successListener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (callback != null) {
                callback.onFailure(error.getMessage());
            }
        }
    };

    public JsonRequestTask(Context context, String url, Map<String, String> headers, String jsonBody, Class<T> clazz, ResultCallback<T> callback) {
        this.context = context.getApplicationContext();
        this.type = clazz;
        // Field initializers run before the constructor body, so both listeners already exist here
        // even though callback is assigned on the next line.
        this.request = new GsonRequest<T>(url, jsonBody, successListener, errorListener, headers, clazz);
        this.callback = callback;
    }

    public void execute() {
        if (context == null) {
            return;
        }
        VolleyTool.getInstance(context).add(request);
    }

}
