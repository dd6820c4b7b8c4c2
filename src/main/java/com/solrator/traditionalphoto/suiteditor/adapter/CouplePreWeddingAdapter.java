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

public class CouplePreWeddingAdapter extends RecyclerView.Adapter<CouplePreWeddingAdapter.MyVholder> {
    private SuitSelectionofCoupleActivity context;
    ArrayList<String> OflinebodysuitArrayList=new ArrayList<>();
    private LayoutInflater Inflater;
    public CouplePreWeddingAdapter(SuitSelectionofCoupleActivity context, ArrayList<String> OflinebodysuitArrayList) {
        this.context = context;
        this.OflinebodysuitArrayList = OflinebodysuitArrayList;

        // Must run before the first onBindViewHolder, because displayImage relies on the
        // configuration set here; it runs again for each new adapter instance.
        CouplePreWeddingAdapter.initImageLoader(context);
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
    public CouplePreWeddingAdapter.MyVholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouplePreWeddingAdapter.MyVholder(Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouplePreWeddingAdapter.MyVholder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://prewedding/" + OflinebodysuitArrayList.get(position), holder.imgsuitoffline);
        // The row's own spinner is hidden at once; while loading, ImageLoader shows its
        // stat_sys_download placeholder in the ImageView instead.
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BackGroudSuits = OflinebodysuitArrayList.get(position);
                AssetManager assets = context.getAssets();
                try (InputStream inputstream = assets.open("prewedding/" + BackGroudSuits.replace("assets://prewedding/", ""))) {
                    Drawable drawable = Drawable.createFromStream(inputstream, null);
                    // StickerBimap is set in both branches; for a BitmapDrawable the SuitBimap
                    // call below returns this same Bitmap object, otherwise it draws a second,
                    // separate copy.
                    MyUtils.StickerBimap = convertDrawableToBitmap(drawable);
                    // With isCoupleActivity set, the caller expects a result, so RESULT_OK is
                    // returned. Otherwise CoupleSuitsActivity is opened. This screen is finished
                    // in both cases.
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
                    // If the asset cannot be opened, the error is only logged, no static bitmap is
                    // set and the screen stays open.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (OflinebodysuitArrayList != null) {
            return OflinebodysuitArrayList.size();
        }
        return 0;
    }

/*
    Image Loader Library*/

    public static void initImageLoader(Activity activty) {
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 300×400 thumbnail takes 240,000
        // bytes rather than 480,000; images are cached in memory and on disk, and EXIF orientation
        // is applied.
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
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2); LIFO serves the newest
        // request first, so rows just scrolled into view load before older queued ones; the disk
        // cache names files by the MD5 of the URI.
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
        // A BitmapDrawable already wraps a bitmap, which is returned without copying.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap of their intrinsic size, e.g.
        // 200×300 gives 240,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws only inside its bounds, and the default bounds are empty, so without
        // this nothing would be drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
