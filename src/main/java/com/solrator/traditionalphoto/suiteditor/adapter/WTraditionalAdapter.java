/*
 * Presents clothing images from assets/wtraditional in a RecyclerView owned by MainActivity and,
 * when one is tapped, decodes it into a Bitmap and leaves MainActivity. Thumbnails load through
 * the Universal Image Loader singleton that the constructor configures; the tap handler reads the
 * asset stream itself. MyUtils.StickerBimap receives every successfully decoded image. If
 * MyUtils.isSingleSuit is true, MyUtils.SuitBimap is filled as well and MainActivity finishes with
 * RESULT_OK; if not, PhotoSuitEditorActivity is started and MainActivity finishes.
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

public class WTraditionalAdapter extends RecyclerView.Adapter<WTraditionalAdapter.MyVholder> {

    /**
     * MainActivity rather than Context, since the click handler calls setResult, startActivity and
     * finish on it.
     */
    private MainActivity context;
    private LayoutInflater Inflater;
    ArrayList<String> OflinebodysuitArrayList = new ArrayList<String>();

    public WTraditionalAdapter(MainActivity context, ArrayList<String> bodysuit) {
        this.context = context;
        this.OflinebodysuitArrayList = bodysuit;
        // The loader needs this configuration in place before the first bind calls displayImage.
        initImageLoader(context);
        Inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports zero rows, so get() is never reached.
        return OflinebodysuitArrayList != null ? OflinebodysuitArrayList.size() : 0;
    }

    @Override
    public WTraditionalAdapter.MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRowView = Inflater.inflate(R.layout.suitlist_item, parent, false);
        return new WTraditionalAdapter.MyVholder(itemRowView);
    }

    @Override
    public void onBindViewHolder(final MyVholder holder, final int position) {

        ImageLoader.getInstance().displayImage("assets://wtraditional/" + OflinebodysuitArrayList.get(position), holder.imgsuitoffline);

        // The row's spinner is hidden at once; the loader's loading placeholder covers the wait
        // instead.
        holder.progressBar.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String fileName = OflinebodysuitArrayList.get(position);
                Drawable drawable;
                try (InputStream stream = context.getAssets().open("wtraditional/" + fileName.replace("assets://wtraditional/", ""))) {
                    drawable = Drawable.createFromStream(stream, null);
                    MyUtils.StickerBimap = convertDrawableToBitmap(drawable);
                    // Either branch finishes this activity, so the list closes after a single
                    // successful selection.
                    if (MyUtils.isSingleSuit) {
                        // Same drawable converted a second time: identical Bitmap object for a
                        // BitmapDrawable, a separately drawn copy otherwise.
                        MyUtils.SuitBimap = convertDrawableToBitmap(drawable);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();

                    } else {

                        // The Intent has no extras; the editor depends on MyUtils.StickerBimap
                        // assigned above, and finishing drops this list from the back stack.
                        Intent in = new Intent(context, PhotoSuitEditorActivity.class);
                        context.startActivity(in);
                        context.finish();
                    }



                } catch (IOException e) {
                    // When the asset cannot be opened nothing is assigned and the list remains on
                    // screen.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Keeps references to the row's image and spinner, looked up by id once per inflated row.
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
     * Gives the shared loader singleton the same settings the other adapters use: memory and disk
     * caching, RGB_565 decoding at 2 bytes per pixel, EXIF orientation, stretching to the target
     * view and system-icon placeholders.
     */
    public static void initImageLoader(Activity activity) {

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // Thread priority is NORM_PRIORITY - 2, i.e. 3; LIFO processes the most recent request
        // first, so rows just scrolled into view load ahead of older ones. Disk cache files carry
        // MD5 names of their URIs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * For a BitmapDrawable the existing bitmap is returned directly; any other drawable is drawn
     * onto a new ARGB_8888 bitmap of its intrinsic width and height, both of which must be
     * positive.
     */
    private Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Empty default bounds would draw nothing, so they are set to the full canvas first.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
