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

public class CoupleTraditionalAdapter extends RecyclerView.Adapter<CoupleTraditionalAdapter.MyVholder> {
    private SuitSelectionofCoupleActivity context;
    ArrayList<String> OflinebodysuitArrayList=new ArrayList<>();
    private LayoutInflater Inflater;
    public CoupleTraditionalAdapter(SuitSelectionofCoupleActivity context, ArrayList<String> OflinebodysuitArrayList) {
        this.context = context;
        this.OflinebodysuitArrayList = OflinebodysuitArrayList;

        // Has to run before any row is bound, since displayImage uses this configuration; each new
        // adapter runs it again.
        CoupleTraditionalAdapter.initImageLoader(context);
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
    public CoupleTraditionalAdapter.MyVholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoupleTraditionalAdapter.MyVholder(Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoupleTraditionalAdapter.MyVholder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://ctraditional/" + OflinebodysuitArrayList.get(position), holder.imgsuitoffline);
        // The row spinner is hidden right away; the ImageLoader loading placeholder covers the
        // wait instead.
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BackGroudSuits = OflinebodysuitArrayList.get(position);
                AssetManager assets = context.getAssets();
                try (InputStream inputstream = assets.open("ctraditional/" + BackGroudSuits.replace("assets://ctraditional/", ""))) {
                    Drawable drawable = Drawable.createFromStream(inputstream, null);
                    // Set in both branches; when the drawable is a BitmapDrawable, the later
                    // SuitBimap assignment receives this very Bitmap, otherwise it gets a freshly
                    // drawn copy.
                    MyUtils.StickerBimap = convertDrawableToBitmap(drawable);
                    // When isCoupleActivity is set, the caller waits for RESULT_OK. Otherwise
                    // CoupleSuitsActivity is started instead. This screen is finished either way.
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
                    // On an open or read error nothing more happens: the stack trace is printed
                    // and the screen is left open.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports zero rows.
        if (OflinebodysuitArrayList != null) {
            return OflinebodysuitArrayList.size();
        }
        return 0;
    }

/*
    Image Loader Library*/

    public static void initImageLoader(Activity activty) {
        // Defaults for every displayImage call: memory and disk caching, EXIF rotation, and
        // RGB_565 at 2 bytes per pixel, so 300×400 needs 240,000 bytes instead of 480,000 in
        // ARGB_8888.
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
        // Priority 3 keeps loader threads below normal; LIFO loads the most recent request first,
        // favoring rows now on screen; only one size per URI is kept in memory, and disk file
        // names are MD5 hashes of the URI.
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
        // Bitmap-backed drawables hand back their existing bitmap, with no copy made.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is rendered into an ARGB_8888 bitmap at its intrinsic size, e.g.
        // 200×300 takes 240,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Needed because a drawable paints only within its bounds, and they start empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
