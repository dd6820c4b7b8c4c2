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

public class CholiAdapter extends RecyclerView.Adapter<CholiAdapter.MyVholder> {
    private MainActivity context;
    private LayoutInflater Inflater;
    /**
     * Holds asset file names. The constructor replaces this empty default with the caller's list,
     * and a null list gives zero items.
     */
    ArrayList<String> OflinebodysuitArrayList = new ArrayList<>();

    public CholiAdapter(MainActivity context, ArrayList<String> list) {
        this.context = context;
        this.OflinebodysuitArrayList = list;
        // This must run before any bind, because onBindViewHolder calls displayImage on the
        // singleton.
        initImageLoader(context);
        this.Inflater = LayoutInflater.from(context);
    }

    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(this.Inflater.inflate(R.layout.suitlist_item, parent, false));
    }

    public void onBindViewHolder(MyVholder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://choli/" + this.OflinebodysuitArrayList.get(position), holder.imgsuitoffline);
        // The row spinner is hidden on every bind. The ImageLoader's loading drawable appears in
        // the ImageView instead.
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // position is the value captured when the row was bound.
                String assetimgname = CholiAdapter.this.OflinebodysuitArrayList.get(position);
                try (InputStream stream = CholiAdapter.this.context.getAssets().open("choli/" + assetimgname.replace("assets://choli/", ""))) {
                    Drawable drawable = Drawable.createFromStream(stream, null);
                    // StickerBimap is set whichever mode is active.
                    MyUtils.StickerBimap = CholiAdapter.this.convertDrawableToBitmap(drawable);
                    // In single-suit mode the image is also kept as SuitBimap. RESULT_OK goes
                    // back to the caller instead of starting the editor.
                    if (MyUtils.isSingleSuit) {
                        // For a BitmapDrawable this returns the same Bitmap object that
                        // StickerBimap holds, not a copy.
                        MyUtils.SuitBimap = CholiAdapter.this.convertDrawableToBitmap(drawable);
                        CholiAdapter.this.context.setResult(Activity.RESULT_OK);
                        CholiAdapter.this.context.finish();
                        return;
                    }
                    CholiAdapter.this.context.startActivity(new Intent(CholiAdapter.this.context, PhotoSuitEditorActivity.class));
                    // Finishing after the start removes this picker from the back stack, so
                    // leaving the editor does not come back here.
                    CholiAdapter.this.context.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getItemCount() {
        if (this.OflinebodysuitArrayList != null) {
            return this.OflinebodysuitArrayList.size();
        }
        return 0;
    }

    public class MyVholder extends RecyclerView.ViewHolder {
        ImageView imgsuitoffline;
        private final ProgressBar progressBar;

        public MyVholder(View itemView) {
            super(itemView);
            this.imgsuitoffline = itemView.findViewById(R.id.mandreshsingle);
            this.progressBar = itemView.findViewById(R.id.mandreshsingleprogressBar);
        }
    }

    /**
     * Configures the process-wide ImageLoader. Images are cached in memory and on disk under
     * MD5-hashed names, decoded as RGB_565 at 2 bytes per pixel instead of 4, and stretched to the
     * target view. Only one size per image stays in memory, and LIFO order serves the most recent
     * request first. System drawables show while loading, for an empty URI and on failure.
     */
    public static void initImageLoader(Activity act) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(act).threadPriority(3).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options).build());
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size, with bounds set to fill it. That size must be positive,
     * because createBitmap rejects zero or negative dimensions.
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
