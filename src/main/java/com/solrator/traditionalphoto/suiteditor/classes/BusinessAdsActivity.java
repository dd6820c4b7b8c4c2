/*
 * Shows one full-screen ad chosen from a stored server response. onCreate starts MyAsyncTask,
 * which reads the response held by OwnAds_Intritial, keeps only entries whose package is not
 * installed and that have a usable image, and picks one at random. It stores that entry's id,
 * image address and target url. onPostExecute sends a report of type "2" and loads the image with
 * Glide, or finishes the activity if nothing was picked. Tapping the image sends a report of type
 * "1" and opens the url, and each report is a POST queued through VolleySingleton.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessAdsActivity extends Activity {
    ImageView image, close,privacy;
    /**
     * Target link of the chosen ad; it stays null until doInBackground picks an entry and is read
     * by the image click listener.
     */
    String url= null;

    int width,height;
    /**
     * Id of the chosen ad, 0 until one is picked; it is sent with both the shown and the tapped
     * reports.
     */
    int ad_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.solrator.traditionalphoto.suiteditor.R.layout.activity_interstitial);
        close=findViewById(com.solrator.traditionalphoto.suiteditor.R.id.close);
        image=findViewById(com.solrator.traditionalphoto.suiteditor.R.id.image);
        privacy=findViewById(com.solrator.traditionalphoto.suiteditor.R.id.privacy);

        DisplayMetrics outmetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outmetrics);
        height = outmetrics.heightPixels;
        width = outmetrics.widthPixels;

        // The try only catches failures thrown while starting the task, not those inside it, since
        // the task's work runs later.
        try {
            new MyAsyncTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessAdsActivity.this.finish();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is queued before the intent is built, so it is reported even if
                // parsing or launching the url then throws.
                updateAnalatics(ad_id,"1");
                // If no activity handles the url, or the url is still null, the exception is
                // caught and the ad screen stays open.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // Finishing is reached only when startActivity returns without throwing.
                    BusinessAdsActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://appmaker.example/application/privacy_policy.html");
                Intent privint = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(privint);
            }
        });
    }

    /**
     * Returns true when PackageManager has info for the name; NameNotFoundException is the only
     * "not installed" signal. It is called once per ad entry from doInBackground.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            return true;} catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends a form POST to MyUtils.clickanalytikurl. Both listeners are empty, so success or
     * failure never changes what the screen does.
     */
    private void updateAnalatics(final int adId, final String type) {

        StringRequest request = new StringRequest(Request.Method.POST,
                MyUtils.clickanalytikurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls this when building the request body. For example, tapping ad 17 sends
            // ads_id=17, type=1, this app's package name and the fixed ad_type 3.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ads_id",String.valueOf(adId));
                params.put("type",type);
                params.put("app_package_name",getPackageName());
                params.put("ad_type","3");
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, MyUtils.clickanalytikurl);

    }

    /**
     * Runs in order: onPreExecute on the main thread reads the response and shows the dialog,
     * doInBackground parses and picks, and then onPostExecute or onCancelled runs back on the main
     * thread.
     */
    class MyAsyncTask extends AsyncTask<String, String, Void> {

        /**
         * Built with the activity as context when the task is created, so the task must be made
         * while the activity is alive.
         */
        private ProgressDialog progressDialog = new ProgressDialog(
                BusinessAdsActivity.this);
        String data = "";String server_response=null;
        /**
         * Image address of the chosen ad; if it is still null when the task ends, onPostExecute
         * closes the screen.
         */
        String uri = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The response is read on the main thread before the background step starts.
            server_response = OwnAds_Intritial.getInterstitial_response();

            progressDialog.setMessage(getResources().getString(com.solrator.traditionalphoto.suiteditor.R.string.loadingads));
            // With cancelable false the back key cannot dismiss the dialog, so the cancel listener
            // below fires only if the dialog is cancelled from code.
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MyAsyncTask.this.cancel(true);
                }
            });

        }

        @Override
        public Void doInBackground(String... strings) {
            // A null response skips parsing entirely.
            if(server_response!=null)
            {
                try {
                    JSONObject jObj = new JSONObject(server_response);
                    // optJSONArray gives null when "data" is missing or not an array;
                    // jArr.length() then throws, the catch below logs it, and uri stays null.
                    JSONArray jArr = jObj.optJSONArray("data");
                    // Three parallel lists filled at the same index, so one index later selects a
                    // matching id, image and url.
                    ArrayList<Integer> iddyarray=new ArrayList<>();
                    ArrayList<String> ad_image=new ArrayList<>();
                    ArrayList<String> urlarray=new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jobyect = jArr.getJSONObject(i);
                        // optString returns an empty string for a missing key, so an entry without
                        // package_name is still looked up.
                        String check_package_name=jobyect.optString("package_name").toString();
                        boolean check=isPackageInstalled(check_package_name);
                        // only ads for apps that are not installed yet
                        if(check==false){
                            String add_image = jobyect.optString("ad_image").toString();
                            // Entries with an empty image or the literal text "null" are dropped
                            // and never offered.
                            if (add_image != null && !add_image.isEmpty() && !add_image.equals("null")) {
                                iddyarray.add(jobyect.optInt("id"));
                                ad_image.add(add_image);
                                urlarray.add(jobyect.optString("url").toString());
                            }
                        }
                    }

                    // For example, with three usable entries nextInt(3) yields 0, 1 or 2, and that
                    // index reads all three lists. With none, nothing is set.
                    if(ad_image.size()>0){
                        Random rand = new Random();
                        int n = rand.nextInt(ad_image.size());
                        ad_id=iddyarray.get(n);
                        uri =ad_image.get(n).toString();
                        url=urlarray.get(n).toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // After cancel(true), onCancelled runs instead of onPostExecute, and it dismisses
                // the dialog.
                this.cancel(true);
                BusinessAdsActivity.this.finish();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Without a stored response the task is cancelled and the screen finishes.
            progressDialog.dismiss();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the outcome is decided, so it closes in both
            // branches.
            progressDialog.dismiss();

            if(uri != null)
            {
                //to updade analatics
                updateAnalatics(ad_id,"2");
                try{
                    // Three frames of 60 ms each play in a loop as the placeholder while Glide
                    // fetches the image; the first frame also serves as the error image.
                    AnimationDrawable intersiAnimation = new AnimationDrawable();
                    intersiAnimation.addFrame(getResources()
                            .getDrawable(com.solrator.traditionalphoto.suiteditor.R.drawable.annione), 60);
                    intersiAnimation.addFrame(getResources()
                            .getDrawable(com.solrator.traditionalphoto.suiteditor.R.drawable.annitwo), 60);
                    intersiAnimation.addFrame(getResources()
                            .getDrawable(com.solrator.traditionalphoto.suiteditor.R.drawable.annithree), 60);
                    intersiAnimation.start();
                    intersiAnimation.setOneShot(false);

                    Glide.with(getApplicationContext())
                            .load(uri)
                            .placeholder(intersiAnimation)
                            .dontAnimate()
                            .error(com.solrator.traditionalphoto.suiteditor.R.drawable.annione)
                            .listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // On failure the view is still stretched to fill its parent.
                                    // Returning false lets Glide show the error drawable.
                                    image.setLayoutParams(new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                                    Log.d("exception", "" + e);
                                    e.printStackTrace();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    // Stretches the loaded image to fill the parent with FIT_XY,
                                    // ignoring aspect ratio. Returning false lets Glide set the
                                    // drawable itself.
                                    image.setLayoutParams(new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    return false;
                                }
                            })
                            .into(image);
                }catch (Resources.NotFoundException e){
                    // Every catch only logs, so the screen stays open and can still be closed with
                    // the close button.
                    Log.d("exception", "" + e);
                    e.printStackTrace();
                }catch (IndexOutOfBoundsException e){
                    Log.d("exception", "" + e);
                }catch (NullPointerException e){
                    Log.d("exception", "" + e);
                    e.printStackTrace();
                }catch (Exception e){
                    Log.d("exception", "" + e);
                    e.printStackTrace();
                }
            }else {
                // When no ad qualified, the screen closes without showing anything or sending a
                // report.
                BusinessAdsActivity.this.finish();

            }
        }
    }

}
