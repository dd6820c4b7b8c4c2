package com.solrator.traditionalphoto.suiteditor.classes;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made on first use from the application context.
 */
public class VollveySingleton {
    private static VollveySingleton instance;
    private final RequestQueue requestQueue;

    private VollveySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VollveySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VollveySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
