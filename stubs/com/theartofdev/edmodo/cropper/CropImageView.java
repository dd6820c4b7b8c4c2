// Replacement for android-image-cropper's CropImageView (not served by any registry here): shows a
// bitmap fitted inside the view with a crop frame that a finger moves (inside) and resizes (by its
// corners); the frame can be held square, the bitmap turned, and the part under the frame cut out
// in the bitmap's own pixels.
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A single View that draws the bitmap, the shade and the frame itself. The library's CropImageView
 * is a FrameLayout holding an image view and a separate crop overlay view.
 */
public class CropImageView extends View {
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    /** The frame, in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private boolean fixedAspectRatio;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap with the frame over all of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (fixedAspectRatio) {
                squareFrame();
            }
        }
        invalidate();
    }

    /** true keeps the frame square (made the largest square inside the present frame); false frees it. */
    public void setFixedAspectRatio(boolean fixed) {
        // A fixed ratio here always means square. The library holds the frame to its configured
        // aspect ratio, which is 1:1 only by default.
        fixedAspectRatio = fixed;
        if (fixed && bitmap != null) {
            squareFrame();
        }
        invalidate();
    }

    /** Turns the bitmap clockwise by the given degrees; the frame turns with it. */
    public void rotateImage(int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        matrix.mapRect(frame);
        bitmap = turned;
        if (!frame.intersect(0, 0, turned.getWidth(), turned.getHeight())) {
            frame.set(0, 0, turned.getWidth(), turned.getHeight());
        }
        if (fixedAspectRatio) {
            squareFrame();
        }
        invalidate();
    }

    /** The part of the (turned) bitmap under the frame, in the bitmap's pixels; null with no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void squareFrame() {
        float side = Math.min(frame.width(), frame.height());
        float cx = frame.centerX(), cy = frame.centerY();
        frame.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
    }

    /** Bitmap pixels per view pixel is 1 / scale(); the bitmap is centred and fitted inside the view. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale(), ox = offsetX(), oy = offsetY();
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        RectF f = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
        canvas.drawRect(image.left, image.top, image.right, f.top, shadePaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, shadePaint);
        canvas.drawRect(f, linePaint);
        float r = touchRadius() / 3;
        for (float x : new float[]{f.left, f.right}) {
            for (float y : new float[]{f.top, f.bottom}) {
                canvas.drawCircle(x, y, r, linePaint);
            }
        }
    }

    private float touchRadius() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = cornerAt(x, y, touchRadius() / s);
                if (touchMode == NONE && frame.contains(x, y)) {
                    touchMode = MOVE;
                }
                lastX = x;
                lastY = y;
                if (touchMode != NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchMode != NONE) {
                    dragCorner(x, y, touchRadius() / s);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return touchMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = touchMode != NONE;
                touchMode = NONE;
                return handled;
        }
        return false;
    }

    private int cornerAt(float x, float y, float radius) {
        float best = radius;
        int mode = NONE;
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        int[] modes = {LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM};
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(x - corners[i][0], y - corners[i][1]);
            if (d <= best) {
                best = d;
                mode = modes[i];
            }
        }
        return mode;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves the dragged corner to (x, y) within the bitmap; the opposite corner stays. */
    private void dragCorner(float x, float y, float minSide) {
        boolean left = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
        boolean top = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
        float ax = left ? frame.right : frame.left;
        float ay = top ? frame.bottom : frame.top;
        minSide = Math.min(minSide, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        // room from the fixed corner to the bitmap's edge in the dragged direction
        float roomX = left ? ax : bitmap.getWidth() - ax;
        float roomY = top ? ay : bitmap.getHeight() - ay;
        float w = Math.min(roomX, Math.max(minSide, left ? ax - x : x - ax));
        float h = Math.min(roomY, Math.max(minSide, top ? ay - y : y - ay));
        if (fixedAspectRatio) {
            w = h = Math.min(Math.max(w, h), Math.min(roomX, roomY));
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
