package com.solrator.traditionalphoto.suiteditor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEraserActivity;

/**
 * The eraser's magnifier: a circle near the top of the editing area showing the picture around
 * the brush enlarged, over the transparency pattern, with the brush's outline. It moves to the
 * other top corner when the finger comes near it, and shows nothing while no finger is down.
 */
public class ShaderView extends View {
    private static final int MARGIN_DP = 8;

    private Bitmap picture;
    private Path lasso;
    private float pointX, pointY, brushRadius, zoom, fingerX, fingerY;
    private boolean rectBrush;
    private boolean showing;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path clip = new Path();

    public ShaderView(Context context) {
        super(context);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.RED);
        outline.setStrokeWidth(MyPhotoUtils.dpToPx(context, 1));
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(MyPhotoUtils.dpToPx(context, 3));
    }

    /**
     * Shows the picture around (x, y), a point in the picture's pixels, enlarged by zoom, with a
     * brush of that radius (0: a cross), and the lasso path if any. fingerX/Y are in this view's
     * frame and decide which corner the circle takes.
     */
    void show(Bitmap picture, Path lasso, float x, float y, float radius, boolean rect, float zoom,
              float fingerX, float fingerY) {
        this.picture = picture;
        this.lasso = lasso;
        pointX = x;
        pointY = y;
        brushRadius = radius;
        rectBrush = rect;
        this.zoom = zoom;
        this.fingerX = fingerX;
        this.fingerY = fingerY;
        showing = true;
        invalidate();
    }

    void hide() {
        showing = false;
        picture = null;
        lasso = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing || picture == null || picture.isRecycled()) {
            return;
        }
        Bitmap bg = PhotoSuitEraserActivity.bgCircleBit;
        float size = bg != null ? bg.getWidth() : MyPhotoUtils.dpToPx(getContext(), 120);
        float margin = MyPhotoUtils.dpToPx(getContext(), MARGIN_DP);
        float r = size / 2;
        float cx = margin + r;
        float cy = margin + r;
        // The finger over the left circle sends it to the right corner.
        if (fingerX < cx + r + margin && fingerY < cy + r + margin) {
            cx = getWidth() - margin - r;
        }
        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        if (bg != null) {
            canvas.drawBitmap(bg, null, new RectF(cx - r, cy - r, cx + r, cy + r), null);
        } else {
            canvas.drawColor(Color.LTGRAY);
        }
        canvas.save();
        matrix.setTranslate(-pointX, -pointY);
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(cx, cy);
        canvas.concat(matrix);
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
        float stroke = outline.getStrokeWidth();
        outline.setStrokeWidth(stroke / zoom);
        if (lasso != null) {
            canvas.drawPath(lasso, outline);
        }
        if (brushRadius <= 0) {
            float arm = size / 10 / zoom;
            canvas.drawLine(pointX - arm, pointY, pointX + arm, pointY, outline);
            canvas.drawLine(pointX, pointY - arm, pointX, pointY + arm, outline);
        } else if (rectBrush) {
            canvas.drawRect(pointX - brushRadius, pointY - brushRadius, pointX + brushRadius, pointY + brushRadius, outline);
        } else {
            canvas.drawCircle(pointX, pointY, brushRadius, outline);
        }
        outline.setStrokeWidth(stroke);
        canvas.restore();
        canvas.restore();
        canvas.drawCircle(cx, cy, r, ring);
    }
}
