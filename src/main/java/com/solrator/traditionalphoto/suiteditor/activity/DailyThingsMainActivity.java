package com.solrator.traditionalphoto.suiteditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.adapter.DailyNotesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One category of DailyNewThingsActivity: fetches the JSON array at the "HdWallpaperUrl" extra and
 * pages each object's "url" image, one to a page, through DailyNotesAdapter.
 */
public class DailyThingsMainActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public ArrayList<ImageView> images = new ArrayList<>();
    String url;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_things);
        this.viewPager = findViewById(R.id.viewpager);
        this.url = getIntent().getStringExtra("HdWallpaperUrl");
        getJsonItem();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getJsonItem() {
        // As in DailyNewThingsActivity, a failed request leaves the pager empty.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, this.url, null, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                DailyThingsMainActivity.this.GetAllData(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(this).add(arrayRequest);
    }

    public void GetAllData(JSONArray response) {
        // A list that arrives after Back closed the screen is dropped: Glide loads into no
        // destroyed activity.
        if (isDestroyed()) {
            return;
        }
        this.images.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                ImageView imageView = new ImageView(this);
                Glide.with(this).load(response.getJSONObject(i).getString("url")).into(imageView);
                this.images.add(imageView);
            } catch (JSONException e) {
                // An entry without "url" is skipped, as in GetAllData of DailyNewThingsActivity.
                e.printStackTrace();
                continue;
            }
        }
        this.viewPager.setAdapter(new DailyNotesAdapter(this.images));
    }
}
