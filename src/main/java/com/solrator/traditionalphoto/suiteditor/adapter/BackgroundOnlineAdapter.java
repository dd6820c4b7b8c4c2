/*
 * Shows a list of online background thumbnails and, when one is tapped, downloads the full image
 * and passes it on through shared static state. onBindViewHolder loads each row's icon URL with
 * Glide and attaches a click listener. The click stores the chosen position and URL in RegularFile
 * and starts a Downloader task. Downloader shows a progress dialog on the UI thread and fetches
 * and decodes the image on a background thread. On success it stores the image in
 * RegularFile.bitmap, then calls ongetBGImage on the listener given to the constructor; the dialog
 * field is shared between the task and dismissProgressDialog.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.backgrpound.RegularFile;
import com.solrator.traditionalphoto.suiteditor.classes.MyJsonDataClass;
import com.solrator.traditionalphoto.suiteditor.interf.onSetImageBackground;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BackgroundOnlineAdapter extends RecyclerView.Adapter<BackgroundOnlineAdapter.MyVholder> {
    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list, so the adapter reads
     * that list directly; a null list gives zero items.
     */
    ArrayList<MyJsonDataClass> dataClassArrayList = new ArrayList<>();
    LayoutInflater inflater;
    onSetImageBackground imageBackground;
    /**
     * Each Downloader creates a new dialog in onPreExecute and stores it here, and
     * dismissProgressDialog reads it.
     */
    ProgressDialog progressDialog;

    public BackgroundOnlineAdapter(Context context, onSetImageBackground imageBackground, ArrayList<MyJsonDataClass> dataClassArrayList) {
        this.context = context;
        this.dataClassArrayList = dataClassArrayList;
        this.imageBackground = imageBackground;
        this.inflater = LayoutInflater.from(context);
    }

    public BackgroundOnlineAdapter.MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(this.inflater.inflate(R.layout.back_itemlayout, parent, false));
    }

    public void onBindViewHolder(MyVholder myVholder, final int position) {
        // This is overwritten on every bind, so it holds the item of the row bound most recently,
        // not the one tapped.
        RegularFile.myJsonDataClass = this.dataClassArrayList.get(position);
        // A version at one tenth of the size is requested first. The launcher icon shows while
        // loading and on error, and Glide caches both the source data and the decoded result on
        // disk.
        Glide.with(this.context).load(RegularFile.myJsonDataClass.getIcon()).thumbnail(0.1f).dontAnimate().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(myVholder.img);
        myVholder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // position is the value captured when the row was bound. The URL is read again
                // from the list rather than from the static item set above.
                RegularFile.position = position;
                RegularFile.strbg = BackgroundOnlineAdapter.this.dataClassArrayList.get(position).getIcon();
                new Downloader().execute(RegularFile.strbg);
            }
        });
    }

    private class Downloader extends AsyncTask<String, Void, Bitmap> {
        private Downloader() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            BackgroundOnlineAdapter.this.progressDialog = new ProgressDialog(BackgroundOnlineAdapter.this.context);
            BackgroundOnlineAdapter.this.progressDialog.setTitle("Background Downloading...");
            BackgroundOnlineAdapter.this.progressDialog.setMessage("Please Wait...");
            BackgroundOnlineAdapter.this.progressDialog.setIndeterminate(false);
            BackgroundOnlineAdapter.this.progressDialog.show();
        }

        /**
         * This runs off the UI thread. An IOException from connecting or reading yields null, and
         * decodeStream also yields null when the bytes are not an image; onPostExecute treats both
         * cases the same.
         */
        protected Bitmap doInBackground(String... params) {
            String strurl = params[0];
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(strurl).openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed download keeps the background that is shown.
            if (bitmap == null) {
                BackgroundOnlineAdapter.this.dismissProgressDialog();
                return;
            }
            // The static is set before the listener is called, so a listener that reads
            // RegularFile.bitmap gets this image.
            RegularFile.bitmap = bitmap;
            BackgroundOnlineAdapter.this.dismissProgressDialog();
            BackgroundOnlineAdapter.this.imageBackground.ongetBGImage();
        }
    }

    /**
     * Checks for both a dialog never created and one already closed, so every path can call it.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public int getItemCount() {
        if (this.dataClassArrayList != null) {
            return this.dataClassArrayList.size();
        }
        return 0;
    }

    public class MyVholder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyVholder(View itemView) {
            super(itemView);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            this.img = itemView.findViewById(R.id.customeimageview);
        }
    }
}
