/*
 * Fetches an in-house interstitial ad payload over HTTP with Volley and keeps the response text in
 * static fields, so any caller can check isLoaded and open BusinessAdsActivity without the
 * instance that did the loading. loadInterstitialAds must run first: success stores the body, and
 * failure resets it to null. The more-apps response is kept the same way but is set only through
 * its static setter.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class OwnAds_Intritial {

    Context mContext ;

    public OwnAds_Intritial(Context context) {
        this.mContext = context;
    }

    /**
     * Returns at once, and the listeners update the shared static field later, when Volley
     * delivers the result.
     */
    public void loadInterstitialAds()
    {

        // Every call goes through the app's one request queue.
        StringRequest request =new StringRequest(Request.Method.GET, MyUtils.custominterstitialurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setInterstitial_response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                interstitial_response = null;
            }
        });
        // Because the URL doubles as the tag, all requests for this address share one tag.
        VolleySingleton.getInstance(mContext).addToRequestQueue(request, MyUtils.custominterstitialurl);
    }

    /**
     * True once any response, even an empty string, has arrived and no later failure has cleared
     * it.
     */
    public static boolean isLoaded()
    {
        if(interstitial_response!=null)
            return true;
        else
            return false;
    }

    public static void showInterstitialAd(Context context)
    {
        Intent intent =new Intent(context, BusinessAdsActivity.class);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    static String interstitial_response ;
    static String moreapps_response;

    public static String getInterstitial_response() {
        return interstitial_response;
    }
    /**
     * This instance method writes the static field, so every instance and static reader sees the
     * new value.
     */
    public void setInterstitial_response(String interstitial_response) {
        OwnAds_Intritial.interstitial_response = interstitial_response;
    }


    public static boolean isMoreAppsLoaded()
    {
        if(moreapps_response!=null)
            return true;
        else
            return false;
    }

    public static String getMoreapps_response() {
        return moreapps_response;
    }
    public static void setMoreapps_response(String moreapps_response) {
        OwnAds_Intritial.moreapps_response = moreapps_response;
    }
}
