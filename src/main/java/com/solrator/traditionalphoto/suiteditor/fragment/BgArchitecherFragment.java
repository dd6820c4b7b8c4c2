/*
 * Shows one category of downloadable backgrounds as a three-column grid. onCreateView picks the
 * receiving activity, attaches an adapter over an initially empty list and calls VolleyRequet,
 * which fetches a JSON array from url; the response goes to setalldata, which refills the shared
 * list and rebinds the grid. onDestroyView and onDestroy clear Glide's caches, drop the grid and
 * ask the runtime to collect garbage.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.CoupleSuitsActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEditorActivity;
import com.solrator.traditionalphoto.suiteditor.adapter.BackgroundOnlineAdapter;
import com.solrator.traditionalphoto.suiteditor.classes.MyJsonDataClass;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.VolleySingleton;
import com.solrator.traditionalphoto.suiteditor.interf.onSetImageBackground;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgArchitecherFragment extends Fragment {
    String url = "https://backgrounds.example/application/backgrounds/bgjson/architecture.json";
    public BackgroundOnlineAdapter imagesAdapter;
    onSetImageBackground getSticker;
    private RecyclerView gridView;
    public ArrayList<MyJsonDataClass>jsonDataClassArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.back_recyclerview, container, false);

        // Sets a permit-all StrictMode thread policy on the thread running this, the main thread,
        // so later disk or network work there is not reported or stopped by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Grid items report the chosen background through whichever editor activity's static
        // reference matches the MyUtils.isCouple flag at the time the view is created.
        if (MyUtils.isCouple) {
           getSticker = CoupleSuitsActivity.Buactivity;
        } else {
            getSticker = PhotoSuitEditorActivity.photoSuitEditorActivity;
        }

        gridView = view.findViewById(R.id.recyclerview);

        gridView.setLayoutManager(new GridLayoutManager(getActivity(),3));

        // The adapter starts with the empty list, so the grid shows nothing until a response
        // arrives.
        imagesAdapter = new BackgroundOnlineAdapter(getActivity(), getSticker, jsonDataClassArrayList);
        gridView.setAdapter(imagesAdapter);
        VolleyRequet();


        return view;
    }

    public void VolleyRequet() {


        if (isNetworkAvailable(getActivity())) {


            // Volley delivers both callbacks on the main thread; on an error the grid stays as it
            // was and nothing is retried.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    setalldata(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }), url);

        } else {
            // Without an active connected network no request is made; only this toast is shown.
            Toast.makeText(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Clears the list, then copies each element's "title" into a new entry. An element that fails
     * to parse is skipped. For example, with 10 entries where entry 4 has no "title", the list
     * keeps the other 9.
     */
    public void setalldata(JSONArray jsonArray) {

        if (jsonDataClassArrayList != null) {
            // Clearing first means a second response replaces the list rather than appending to
            // it.
            jsonDataClassArrayList.clear();
        }


        int i = 0;

        while (i < jsonArray.length()) {
            try {
                JSONObject objects = jsonArray.getJSONObject(i);

                MyJsonDataClass icon_bg = new MyJsonDataClass();
                icon_bg.setIcon(objects.getString("title"));

                jsonDataClassArrayList.add(icon_bg);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
                i++;
            }


        }
        // A fresh adapter is bound to the same list; any exception here, such as a response
        // arriving after onDestroy set gridView to null, is swallowed, leaving the list filled but
        // not shown.
        try {

            imagesAdapter = new BackgroundOnlineAdapter(getActivity(), getSticker, jsonDataClassArrayList);


            gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            gridView.setAdapter(imagesAdapter);
            imagesAdapter.notifyDataSetChanged();
            imagesAdapter.notifyItemChanged(0, jsonDataClassArrayList);
        } catch (Exception e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the device as online only when there is an active network and it reports being
        // connected; a null active network means offline.
        return connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {

            // Glide clears its disk cache only off the main thread, so this runs on its own
            // thread, with the activity taken now, as the fragment may be detached by then. The
            // memory cache is cleared below, on the main thread.
            final Context context = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(context).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
            // Memory cache clearing must run on the main thread, so it happens here; an
            // OutOfMemoryError from either Glide call is caught like other exceptions, so teardown
            // still reaches freeMemory.
            Glide.get(getActivity()).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        freeMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the grid reference lets the view tree be collected after the fragment is
        // destroyed.
        gridView = null;
        freeMemory();
    }

    /*
     *
     * Memory Manage Function
     * */
    public static void freeMemory() {
        // Runs pending finalizers and then requests collection twice; both are hints, so the
        // runtime may skip or defer them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
