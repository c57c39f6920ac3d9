/*
 * Fetches a URL as plain text with Volley's StringRequest, a GET, and passes the body or the
 * error's message to a ResultCallback. The constructor builds the request from the two listener
 * fields, and execute() queues it on the VolleyTool singleton.
 */
package net.rentarex;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtatra.wifi.http.VolleyTool;

public class StringRequestTask {

    public Context context;
    public Request request;
    public ResultCallback<String> callback;

    public Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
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

    public StringRequestTask(Context context, String url, ResultCallback<String> callback) {
        // The caller's context is stored as given; it is turned into the application context only
        // when execute() runs.
        this.context = context;
        this.request = new StringRequest(url, successListener, errorListener);
        this.callback = callback;
    }

    public void execute() {
        // With no context nothing is queued, so neither listener fires and the callback never
        // hears back.
        if (context == null) {
            return;
        }
        VolleyTool.getInstance(context.getApplicationContext()).add(request);
    }

}
