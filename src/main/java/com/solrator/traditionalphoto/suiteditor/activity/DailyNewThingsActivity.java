/*
 * Screen that downloads a JSON array of categories with Volley and shows it as a two-column grid.
 * onCreate creates the request queue and calls getJsonItem, whose request is cached for a day;
 * Volley then calls onResponse on the main thread, which passes the array to GetAllData.
 * GetAllData rebuilds constatntsArrayList, turning each object into a Constatnts holding its
 * "wallcatname", "url" and "wallurl" strings, and then installs a new MainAdapter over the list.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.solrator.traditionalphoto.suiteditor.Constatnts;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.adapter.MainAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyNewThingsActivity extends AppCompatActivity {
    public ArrayList<Constatnts> constatntsArrayList = new ArrayList<>();
    public MainAdapter mainAdapter;
    public RecyclerView recyclerView;
    RequestQueue requestQueue;
    /**
     * Source of the category array, fetched below with GET and no request body.
     */
    String url = "https://files.example/application/DailyQautes/dailyqutes/json/categries.json";
    /**
     * Column count for the grid layout; with 2, five entries fill three rows.
     */
    int numofcolum= 2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quote);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        this.recyclerView = findViewById(R.id.recyclerview);
        // The queue must exist before getJsonItem, which adds the request to it.
        this.requestQueue = Volley.newRequestQueue(this);
        getJsonItem();

        // Closes the screen without setting a result.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getJsonItem() {
        // The error listener does nothing, so on failure the grid simply stays empty.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, this.url, null, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                // Logs the whole array at error level under the tag aaaaaa.
                Log.e("aaaaaa", "onResponse: " + response);
                DailyNewThingsActivity.this.GetAllData(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Caches the response for one day regardless of the server's cache headers
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread; the Response it returns goes back to the main
                // thread, where onResponse gets the JSONArray.
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // Volley's parseCacheHeaders returns null when the headers forbid caching; a
                    // new entry is made so the response is cached anyway.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    // Soft and hard expiry are equal, so for a day the cached copy is served
                    // without refetching, and after that a full fetch is made.
                    long expire = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = expire;
                    cacheEntry.ttl = expire;
                    // Server timestamps are kept when present; a missing header leaves the entry's
                    // default value.
                    String serverDate = response.headers.get("Date");
                    if (serverDate != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(serverDate);
                    }
                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // Bytes are decoded with the charset named in Content-Type, or with Volley's
                    // default when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONArray(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    // Both parse failures become a ParseError, which reaches the empty error
                    // listener.
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // These three overrides only call super, so delivery and error handling are those of
            // JsonArrayRequest.
            protected void deliverResponse(JSONArray response) {
                super.deliverResponse(response);
            }

            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        // Returns at once; the result arrives later through the listeners.
        this.requestQueue.add(arrayRequest);
    }

    public void GetAllData(JSONArray response) {
        // The list is never null here since it is created at declaration; clearing keeps a second
        // load from appending duplicates.
        if (this.constatntsArrayList != null) {
            this.constatntsArrayList.clear();
        }
        int i = 0;
        // i is advanced in both branches, so a bad element never stalls the loop.
        while (i < response.length()) {
            // Each object needs "wallcatname", "url" and "wallurl". An object missing one is
            // skipped, so the others are still shown.
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                Constatnts constatnts = new Constatnts();
                constatnts.setWallpaperurl(jsonObject.getString("wallcatname"));
                constatnts.setUrl(jsonObject.getString("url"));
                constatnts.setWallmainurl(jsonObject.getString("wallurl"));
                this.constatntsArrayList.add(constatnts);
                // Logs the whole list after every added entry.
                Log.e("aaaa", "GetAllData: " + this.constatntsArrayList);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
                i++;
            }
        }
        // A new layout manager and adapter are set on each call, replacing any earlier ones; this
        // runs on the main thread because Volley delivers responses there.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, numofcolum));
        // The adapter is built only after the list is filled.
        this.mainAdapter = new MainAdapter(this, this.constatntsArrayList);
        this.recyclerView.setAdapter(this.mainAdapter);
    }
}
