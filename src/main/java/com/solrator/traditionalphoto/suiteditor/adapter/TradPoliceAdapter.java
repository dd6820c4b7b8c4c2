/*
 * Feeds a RecyclerView grid with background images stored under the app's assets/background folder
 * and hands the tapped one to a listener. Each list entry is a file name. Binding shows a
 * thumbnail through the shared Universal Image Loader singleton, which the constructor configures
 * first. A tap decodes the full asset directly, converts it to a Bitmap, stores it in the static
 * RegularFile.bitmap and then fires onSetImageBackground.ongetBGImage, so the listener reads the
 * image from that field.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.backgrpound.RegularFile;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.interf.onSetImageBackground;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TradPoliceAdapter extends RecyclerView.Adapter<TradPoliceAdapter.MyVholder> {

    Context context;
    LayoutInflater LayoutInflater;
    ArrayList<String> BackgroundArrayList = new ArrayList<String>();

    /**
     * The callback takes no argument, so the chosen image reaches the receiver only through
     * RegularFile.bitmap, which is written just before the call.
     */
    onSetImageBackground getSticker;

    public TradPoliceAdapter(Context context, onSetImageBackground getSticker, ArrayList<String> BackgroundArrayList) {
        this.context = context;
        this.LayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.BackgroundArrayList = BackgroundArrayList;
        this.getSticker = getSticker;
        // MyUtils.backgroundArray gets the same list reference, so later changes made through
        // either reference are seen by both.
        MyUtils.backgroundArray = BackgroundArrayList;
        // Must run before any row is bound, because onBindViewHolder calls displayImage on the
        // loader singleton, which needs a configuration.
        initImageLoader(context);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and get() is never reached.
        return BackgroundArrayList != null ? BackgroundArrayList.size() : 0;
    }

    @Override
    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRowView = LayoutInflater.inflate(R.layout.traditional_suit_grid, parent, false);
        return new MyVholder(itemRowView);
    }

    @Override
    public void onBindViewHolder(MyVholder holder, final int position) {

        ImageLoader.getInstance().displayImage("assets://background/" + BackgroundArrayList.get(position), holder.imageview);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String fileName = BackgroundArrayList.get(position);
                Drawable drawable;

                try (InputStream stream = context.getAssets().open("background/" + fileName.replace("assets://background/", ""))) {
                    drawable = Drawable.createFromStream(stream, null);
                    RegularFile.bitmap = convertDrawableToBitmap(drawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This runs even when opening the asset threw, in which case RegularFile.bitmap
                // still holds its previous value.
                getSticker.ongetBGImage();
            }
        });
    }

    public class MyVholder extends RecyclerView.ViewHolder {

        ImageView imageview;

        public MyVholder(View itemView) {
            super(itemView);
            imageview = itemView.findViewById(R.id.clothitems);

        }
    }

    /**
     * Sets up the process-wide loader singleton with memory and disk caching, RGB_565 bitmaps (2
     * bytes per pixel instead of 4 for ARGB_8888), EXIF-aware decoding and images stretched to
     * fill the target view.
     */
    public static void initImageLoader(Context context) {

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO order serves the newest
        // requests first, which favours rows just scrolled into view. Disk cache files are named
        // by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns a BitmapDrawable's own backing bitmap without drawing. Any other drawable is painted
     * into a new ARGB_8888 bitmap of its intrinsic size, for example 100x50 gives 100x50, so that
     * size must be positive for createBitmap to accept it.
     */
    private Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds default to empty, so they must be set to the full canvas before draw or nothing
        // would be painted.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
