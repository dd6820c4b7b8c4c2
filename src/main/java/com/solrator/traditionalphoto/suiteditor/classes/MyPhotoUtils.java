package com.solrator.traditionalphoto.suiteditor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Picture helpers of the editor and the eraser: sizes in pixels, the transparency pattern behind
 * the photo and the magnifier, and scaling that keeps a picture's ratio.
 */
public class MyPhotoUtils {

    /** Diameter of the magnifier circle, in dp. */
    private static final int CIRCLE_DP = 120;

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The drawable repeated over width x height, e.g. the checker that shows through the
     * transparent parts of the photo.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return bitmap;
    }

    /** The tiled drawable cut to a circle: the background of the magnifier. */
    public static Bitmap getBgCircleBit(Context context, int resId) {
        int size = dpToPx(context, CIRCLE_DP);
        Bitmap tiled = getTiledBitmap(context, resId, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(tiled, 0, 0, paint);
        return bitmap;
    }

    /** The bitmap scaled down so that its longer side is at most maxSize; smaller ones as they are. */
    public static Bitmap getResampleImageBitmapValue(Bitmap bitmap, Context context, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float ratio = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** The bitmap scaled up or down to the largest size inside width x height with its own ratio. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.min(width, Math.round(bitmap.getWidth() * ratio)));
        int h = Math.max(1, Math.min(height, Math.round(bitmap.getHeight() * ratio)));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * The original's pixels kept only where the edited picture keeps alpha, so the colours come
     * unscaled from the original and the cut-out from the edit.
     */
    public static Bitmap applyEditedAlpha(Bitmap original, Bitmap edited) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        if (edited.getWidth() != original.getWidth() || edited.getHeight() != original.getHeight()) {
            edited = Bitmap.createScaledBitmap(edited, original.getWidth(), original.getHeight(), true);
        }
        canvas.drawBitmap(edited, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 0, 0, paint);
        return result;
    }
}
