/*
 * Shows suits whose images are URLs from SuitModel, and downloads the tapped one to use as the
 * app's suit bitmap. Rows load their thumbnail with Glide and show a spinner until the load ends.
 * A tap records the URL in MyUtils.suitname and starts a Downloader task. The task shows a dialog
 * on the UI thread, fetches and decodes the image over HTTP in the background, then publishes it
 * back on the UI thread through MyUtils. The progressDialog field is shared between the task and
 * dismissProgressDialog, which closes it on every exit path.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.MainActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEditorActivity;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.SuitModel;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ListOfWomansuitAdapter extends RecyclerView.Adapter<ListOfWomansuitAdapter.MyVholder> {
    private LayoutInflater Inflater;
    MainActivity activity;
    public ArrayList<SuitModel> suitModelArrayList = new ArrayList<>();
    /**
     * Overwritten on every bind; the click handler re-reads the list by position, so it does not
     * depend on which row was bound last.
     */
    SuitModel suitmodel;
    /**
     * Set by each Downloader in onPreExecute and closed through dismissProgressDialog.
     */
    ProgressDialog progressDialog;
    public ListOfWomansuitAdapter(MainActivity listOfWomenSinglephotoActivity, ArrayList<SuitModel> suitModelArrayList) {
        activity = listOfWomenSinglephotoActivity;
        Inflater = LayoutInflater.from(activity);
        this.suitModelArrayList = suitModelArrayList;

        // Sets up the shared Universal Image Loader; the rows themselves load through Glide.
        initImageLoader(activity);
    }

    @Override
    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyVholder holder, final int position) {

        suitmodel = suitModelArrayList.get(position);
        // The spinner stays visible until Glide reports success or failure.
        holder.progressBar.setVisibility(View.VISIBLE);
        // getSuit() supplies the image source that Glide loads, the same value later passed to
        // Downloader as a URL.
        Glide.with(activity)
                .load(suitmodel.getSuit())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false leaves the drawable to Glide, which still places it into
                        // holder.suitimg.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // False here lets Glide apply its normal failure handling to the target as
                        // well.
                        return false;
                    }
                })
                .into(holder.suitimg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.suitname = suitModelArrayList.get(position).getSuit();
                // A fresh task is needed per tap, since an AsyncTask instance can be executed only
                // once.
                new Downloader().execute(MyUtils.suitname);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.suitModelArrayList != null ? this.suitModelArrayList.size() : 0;
    }

    public class MyVholder extends RecyclerView.ViewHolder {
        ImageView suitimg;
        ProgressBar progressBar;

        public MyVholder(View itemView) {
            super(itemView);
            this.suitimg = itemView.findViewById(R.id.mandreshsingle);
            this.progressBar = itemView.findViewById(R.id.mandreshsingleprogressBar);
        }
    }

    /**
     * Default options give memory and disk caching, RGB_565 decoding at 2 bytes per pixel and
     * EXACTLY_STRETCHED scaling. The configuration adds LIFO queueing and worker priority 3
     * (normal 5 minus 2).
     */
    @SuppressWarnings("deprecation")
    public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Runs on the AsyncTask model: onPreExecute and onPostExecute on the UI thread, doInBackground
     * on a worker thread, so the network call never blocks the UI.
     */
    private class Downloader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("Suit Downloading");
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // Only the first argument is used; the click passes exactly one URL.
            String url = strings[0];
            URL myWallpapersuitURL = null;
            try {

                // A malformed URL throws MalformedURLException, a subclass of IOException, so it
                // also ends in the null result below.
                myWallpapersuitURL = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) myWallpapersuitURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                // decodeStream gives null for data that is not an image, and an IOException also
                // gives null. Either way onPostExecute leaves the suits as they were.
                try (InputStream is = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(is);
                }
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap closes the dialog and leaves the user on the list with nothing stored
            // in MyUtils.
            if (bitmap == null) {
                dismissProgressDialog();
                return;
            }
            MyUtils.StickerBimap = bitmap;
            if (MyUtils.isSingleSuit) {
                // Single-suit mode hands the bitmap back to MainActivity's caller through
                // MyUtils.SuitBimap and RESULT_OK.
                MyUtils.SuitBimap = bitmap;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                dismissProgressDialog();
            } else {
                Intent intent = new Intent(activity, PhotoSuitEditorActivity.class);
                activity.startActivity(intent);
                activity.finish();
                dismissProgressDialog();
                // Called after startActivity and finish so the slide-left animation applies to
                // this transition.
                activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }


        }
    }

    /**
     * The guard covers a dialog never created (no download yet) and one already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
