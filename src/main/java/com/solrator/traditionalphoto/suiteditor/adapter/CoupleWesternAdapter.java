package com.solrator.traditionalphoto.suiteditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.CoupleSuitsActivity;
import com.solrator.traditionalphoto.suiteditor.activity.SuitSelectionofCoupleActivity;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CoupleWesternAdapter extends RecyclerView.Adapter<CoupleWesternAdapter.MyVholder> {
    private SuitSelectionofCoupleActivity context;
    ArrayList<String> OflinebodysuitArrayList=new ArrayList<>();
    private LayoutInflater Inflater;
    public CoupleWesternAdapter(SuitSelectionofCoupleActivity context, ArrayList<String> OflinebodysuitArrayList) {
        this.context = context;
        this.OflinebodysuitArrayList = OflinebodysuitArrayList;

        // Must come before binding, as displayImage reads the configuration installed here; it
        // repeats for each new adapter.
        CoupleWesternAdapter.initImageLoader(context);
        Inflater = LayoutInflater.from(context);
    }
    public class MyVholder extends RecyclerView.ViewHolder {
        ImageView imgsuitoffline;
        private final ProgressBar progressBar;

        public MyVholder(@NonNull View itemView) {
            super(itemView);
            this.imgsuitoffline = itemView.findViewById(R.id.mandreshsingle);
            this.progressBar = itemView.findViewById(R.id.mandreshsingleprogressBar);
        }
    }







    @NonNull
    @Override
    public CoupleWesternAdapter.MyVholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoupleWesternAdapter.MyVholder(Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoupleWesternAdapter.MyVholder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://western/" + OflinebodysuitArrayList.get(position), holder.imgsuitoffline);
        // The spinner is hidden straight away, because ImageLoader's own loading placeholder fills
        // the ImageView until the image arrives.
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BackGroudSuits = OflinebodysuitArrayList.get(position);
                AssetManager assets = context.getAssets();
                try (InputStream inputstream = assets.open("western/" + BackGroudSuits.replace("assets://western/", ""))) {
                    Drawable drawable = Drawable.createFromStream(inputstream, null);
                    // Both branches rely on this value; for a BitmapDrawable, SuitBimap below ends
                    // up as the identical Bitmap object, otherwise as a second drawn copy.
                    MyUtils.StickerBimap = convertDrawableToBitmap(drawable);
                    // If isCoupleActivity is set, the caller expects RESULT_OK. If not,
                    // CoupleSuitsActivity is launched. This screen finishes in both branches.
                    if (MyUtils.isCoupleActivity){
                        MyUtils.SuitBimap = convertDrawableToBitmap(drawable);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }else
                    {
                        Intent coupleSuitsActivity = new Intent(context, CoupleSuitsActivity.class);
                        context.startActivity(coupleSuitsActivity);
                        context.finish();
                    }

                }
                catch (IOException e) {
                    // An unreadable or missing asset only prints a trace; no bitmap is stored and
                    // the activity is not finished.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Treats a null list as zero items.
        if (OflinebodysuitArrayList != null) {
            return OflinebodysuitArrayList.size();
        }
        return 0;
    }

/*
    Image Loader Library*/

    public static void initImageLoader(Activity activty) {
        // Every thumbnail request gets these defaults: caching in memory and on disk, EXIF
        // orientation, and RGB_565 at 2 bytes per pixel, half of ARGB_8888, so 300×400 costs
        // 240,000 bytes.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Threads run at priority 3 (5 minus 2); LIFO serves the newest request first, so visible
        // rows load before stale ones; one cached size per URI, and disk entries named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                activty)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }



    private Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The wrapped bitmap is returned directly instead of being copied.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Non-bitmap drawables are drawn onto a new ARGB_8888 bitmap of their intrinsic size, e.g.
        // 200×300 gives 240,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawables paint only within their bounds, which default to empty, so this must precede
        // draw.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
