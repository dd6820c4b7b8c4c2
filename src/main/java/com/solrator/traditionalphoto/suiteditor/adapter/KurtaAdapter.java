package com.solrator.traditionalphoto.suiteditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.MainActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEditorActivity;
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

public class KurtaAdapter extends RecyclerView.Adapter<KurtaAdapter.MyVholder> {
    private LayoutInflater Inflater;
    /**
     * Holds file names inside the kurta asset folder. It is replaced by the constructor argument;
     * a null list gives an empty adapter through getItemCount.
     */
    ArrayList<String> OflinebodysuitArrayList = new ArrayList<>();
    private MainActivity context;

    public KurtaAdapter(MainActivity context, ArrayList<String> allArrayLists) {
        this.context = context;
        this.OflinebodysuitArrayList = allArrayLists;
        // Runs ahead of any binding, since each bind calls ImageLoader.getInstance().displayImage
        // on the initialised singleton.
        initImageLoader(context);
        Inflater = LayoutInflater.from(context);
    }

    @Override
    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(this.Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyVholder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://kurta/" + OflinebodysuitArrayList.get(position), holder.imgsuitoffline);
        // Hidden straight away because the loader's own placeholder icon marks the loading state.
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String openurl = OflinebodysuitArrayList.get(position);

                try (InputStream is = context.getAssets().open("kurta/" + openurl.replace("assets://kurta/", ""))) {
                    Drawable drawable = Drawable.createFromStream(is, null);
                    // The sticker bitmap is always set, and the suit bitmap only in single-suit
                    // mode, just below.
                    MyUtils.StickerBimap = convertDrawableToBitmap(drawable);
                    if (MyUtils.isSingleSuit) {
                        MyUtils.SuitBimap = convertDrawableToBitmap(drawable);
                        // Single-suit mode ends MainActivity with RESULT_OK; the starting activity
                        // then picks the image up from MyUtils.SuitBimap.
                        context.setResult(Activity.RESULT_OK);
                        context.finish();

                    } else {
                        // In editor mode the editor is started and this activity finished, which
                        // keeps the picker out of the back stack.
                        Intent intent = new Intent(context, PhotoSuitEditorActivity.class);
                        context.startActivity(intent);
                        context.finish();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.OflinebodysuitArrayList != null ? this.OflinebodysuitArrayList.size() : 0;
    }

    public class MyVholder extends RecyclerView.ViewHolder {
        ImageView imgsuitoffline;
        private final ProgressBar progressBar;

        public MyVholder(View itemView) {
            super(itemView);
            this.imgsuitoffline = itemView.findViewById(R.id.mandreshsingle);
            progressBar = itemView.findViewById(R.id.mandreshsingleprogressBar);

        }
    }

    /**
     * Builds the global loader configuration. Images are cached in memory and on disk and decoded
     * as RGB_565 at half the memory of ARGB_8888. They are scaled EXACTLY_STRETCHED and queued
     * LIFO so rows just scrolled to are served first. Threads run at priority 3.
     */
    public static void initImageLoader(Activity activity) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(activity)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Returns the backing bitmap of a BitmapDrawable directly. Other drawables are drawn onto a
     * fresh ARGB_8888 bitmap of their intrinsic size, which has to be greater than zero in both
     * dimensions for createBitmap to accept it.
     */
    private Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable fills the whole bitmap, so a 200x300 drawable is drawn at 200x300.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
