package com.evtatra.wifi.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyTool {

    public static VolleyTool instance;
    public RequestQueue requestQueue;

    public VolleyTool(Context context) {
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public static VolleyTool getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyTool(context);
        }
        return instance;
    }

    public void add(Request request) {
        this.requestQueue.add(request);
    }

}
