/*
 * Gives each asset file name one grid cell and loads its thumbnail through Universal Image Loader,
 * which every constructor call sets up again through initImageLoader. A tap reads the same asset a
 * second time, straight from AssetManager, and turns it into a Bitmap that the next screen picks
 * up from static MyUtils fields. Subclasses only pick the folder, through the protected
 * constructor.
 */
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

/**
 * Lists image files from the "gown/" assets folder (or the folder a subclass names, as
 * FormalAdapter does). Tapping one decodes it into
 * MyUtils.StickerBimap and then either returns RESULT_OK to the caller (single-suit mode) or opens
 * PhotoSuitEditorActivity. Either way MainActivity is finished.
 */
public class GownAdapter extends RecyclerView.Adapter<GownAdapter.MyVholder> {
    private MainActivity context;
    private LayoutInflater Inflater;
    ArrayList<String> OflinebodysuitArrayList = new ArrayList<>();
    private final String folder;

    public GownAdapter(MainActivity context, ArrayList<String> OflinelistArrayList) {
        this(context, OflinelistArrayList, "gown");
    }

    protected GownAdapter(MainActivity context, ArrayList<String> OflinelistArrayList, String folder) {
        this.folder = folder;
        this.context = context;
        // The caller's list is kept by reference, not copied, so later changes to it show up in
        // the grid once the adapter is notified.
        this.OflinebodysuitArrayList = OflinelistArrayList;
        initImageLoader(context);
        this.Inflater = LayoutInflater.from(context);
    }

    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(this.Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    public void onBindViewHolder(final MyVholder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://" + this.folder + "/" + this.OflinebodysuitArrayList.get(position), holder.imgsuitoffline);
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String imageUrl = GownAdapter.this.OflinebodysuitArrayList.get(position);
                // try-with-resources closes the stream. A missing or unreadable asset is only
                // logged, and the screen stays open.
                try (InputStream istr = GownAdapter.this.context.getAssets().open(GownAdapter.this.folder + "/" + imageUrl.replace("assets://" + GownAdapter.this.folder + "/", ""))) {
                    Drawable drawable = Drawable.createFromStream(istr, null);
                    MyUtils.StickerBimap = GownAdapter.this.convertDrawableToBitmap(drawable);
                    // In single-suit mode both statics are set. For a BitmapDrawable they share
                    // one Bitmap; for any other drawable each is a separate render.
                    if (MyUtils.isSingleSuit) {
                        MyUtils.SuitBimap = GownAdapter.this.convertDrawableToBitmap(drawable);
                        GownAdapter.this.context.setResult(Activity.RESULT_OK);
                        GownAdapter.this.context.finish();
                        return;
                    }
                    GownAdapter.this.context.startActivity(new Intent(GownAdapter.this.context, PhotoSuitEditorActivity.class));
                    GownAdapter.this.context.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells.
        if (this.OflinebodysuitArrayList != null) {
            return this.OflinebodysuitArrayList.size();
        }
        return 0;
    }

    public static void initImageLoader(Activity activity) {
        // Thumbnails are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no
        // alpha) and stretched to fit the view. System icons show while loading, for an empty URI
        // and on failure. LIFO order loads the cells bound most recently first while scrolling.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).threadPriority(3).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    public class MyVholder extends RecyclerView.ViewHolder {
        ImageView imgsuitoffline;
        private final ProgressBar progressBar;

        public MyVholder(View view) {
            super(view);
            this.imgsuitoffline = view.findViewById(R.id.mandreshsingle);
            this.progressBar = view.findViewById(R.id.mandreshsingleprogressBar);
        }
    }

    /**
     * A BitmapDrawable gives back its own bitmap unchanged. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, e.g. 300x400 for a drawable that is 300x400.
     */
    private Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
