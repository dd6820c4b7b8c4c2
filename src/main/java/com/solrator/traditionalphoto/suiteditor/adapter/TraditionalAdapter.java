/*
 * Lists clothing images from assets/traditional in a RecyclerView owned by MainActivity and, on a
 * tap, turns the chosen asset into a Bitmap and leaves MainActivity. Thumbnails go through the
 * Universal Image Loader singleton that the constructor configures, while the tap path reads the
 * asset itself. The result travels through static MyUtils fields. Each successful decode sets
 * StickerBimap. When MyUtils.isSingleSuit is true, SuitBimap is set too and MainActivity finishes
 * with RESULT_OK; otherwise PhotoSuitEditorActivity is started and MainActivity finishes.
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

public class TraditionalAdapter extends RecyclerView.Adapter<TraditionalAdapter.MyVholder> {

    /**
     * Typed as MainActivity rather than Context because the tap handler calls setResult,
     * startActivity and finish on it.
     */
    private MainActivity context;
    private LayoutInflater Inflater;
    ArrayList<String> OflinebodysuitArrayList = new ArrayList<String>();

    public TraditionalAdapter(MainActivity context, ArrayList<String> bodysuit) {
        this.context = context;
        this.OflinebodysuitArrayList = bodysuit;
        // Configures the loader before any bind can call displayImage on it.
        initImageLoader(context);
        Inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so get() is never called on it.
        return OflinebodysuitArrayList != null ? OflinebodysuitArrayList.size() : 0;
    }

    @Override
    public TraditionalAdapter.MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRowView = Inflater.inflate(R.layout.suitlist_item, parent, false);
        return new TraditionalAdapter.MyVholder(itemRowView);
    }

    @Override
    public void onBindViewHolder(final MyVholder holder, final int position) {

        ImageLoader.getInstance().displayImage("assets://traditional/" + OflinebodysuitArrayList.get(position), holder.imgsuitoffline);

        // The row's own spinner is hidden right away; the loader's showImageOnLoading placeholder
        // stands in while the thumbnail loads.
        holder.progressBar.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String fileName = OflinebodysuitArrayList.get(position);
                Drawable drawable;
                try (InputStream stream = context.getAssets().open("traditional/" + fileName.replace("assets://traditional/", ""))) {
                    drawable = Drawable.createFromStream(stream, null);
                    MyUtils.StickerBimap = convertDrawableToBitmap(drawable);
                    // Chooses between two exits, and both end this activity, so a second tap
                    // cannot run after either path.
                    if (MyUtils.isSingleSuit) {
                        // The same drawable is converted again; for a BitmapDrawable this yields
                        // the very Bitmap object already in StickerBimap, for other drawables a
                        // separate copy.
                        MyUtils.SuitBimap = convertDrawableToBitmap(drawable);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();

                    } else {

                        // The Intent carries no extras, so the editor depends on
                        // MyUtils.StickerBimap having been set just above; finishing removes this
                        // list from the back stack.
                        Intent in = new Intent(context, PhotoSuitEditorActivity.class);
                        context.startActivity(in);
                        context.finish();
                    }



                } catch (IOException e) {
                    // On an IOException nothing is stored and the activity stays open on the list.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the row's thumbnail view and its spinner, looked up once when the row is created.
     */
    public class MyVholder extends RecyclerView.ViewHolder {

        ImageView imgsuitoffline;
        private final ProgressBar progressBar;

        public MyVholder(View itemView) {
            super(itemView);
            imgsuitoffline = itemView.findViewById(R.id.mandreshsingle);
            progressBar = itemView.findViewById(R.id.mandreshsingleprogressBar);
        }
    }

    /**
     * Applies the same loader settings as the other adapters: memory and disk caching, RGB_565
     * decoding, EXIF orientation and stretching to the view, plus system icons as loading,
     * empty-URI and failure placeholders.
     */
    public static void initImageLoader(Activity activity) {

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // Loader threads run at NORM_PRIORITY - 2 = 3; LIFO loads the latest request first, so
        // freshly visible rows appear before ones already scrolled past. Disk cache names are MD5
        // hashes of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * A BitmapDrawable hands back its backing bitmap directly. Anything else is drawn into a new
     * ARGB_8888 bitmap sized to the drawable's intrinsic width and height, which must both be
     * positive.
     */
    private Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would keep its default empty bounds and draw nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
