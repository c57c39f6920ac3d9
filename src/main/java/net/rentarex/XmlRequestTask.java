/*
 * Fetches a URL with XmlRequest and passes the resulting XmlPullParser, or the error's message, to
 * a ResultCallback. The constructor builds a GET request from the two listener fields, and
 * execute() queues it on the VolleyTool singleton using the application context.
 */
package net.rentarex;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtatra.wifi.http.VolleyTool;

import org.xmlpull.v1.XmlPullParser;

public class XmlRequestTask {

    public Context context;
    public Request request;
    public ResultCallback<XmlPullParser> callback;

    public Response.Listener<XmlPullParser> successListener = new Response.Listener<XmlPullParser>() {
        @Override
        public void onResponse(XmlPullParser response) {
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

    public XmlRequestTask(Context context, String url, ResultCallback<XmlPullParser> callback) {
        this.context = context;
        // The listeners already exist because field initializers run first; callback, set below,
        // is read only when a reply arrives.
        this.request = new XmlRequest(url, successListener, errorListener);
        this.callback = callback;
    }

    public void execute() {
        if (context == null) {
            return;
        }
        VolleyTool.getInstance(context.getApplicationContext()).add(request);
    }

}
