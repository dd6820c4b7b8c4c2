/*
 * Holds a private editable copy of the photo and changes its pixels in place as the touch handler
 * dispatches by mode. Erase and restore strokes dab brush shapes along the finger's path, the
 * lasso builds a path that enableInsideCut later clears, and auto runs a colour fill on a worker
 * thread. Each finished edit becomes a Change with the before and after pixels of just the touched
 * rectangle; it is pushed on the undo list and the listener gets the new list sizes.
 * setImageBitmap must come first: without a picture the view measures as its parent asks, draws
 * nothing and ignores touches.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEraserActivity;

import java.util.ArrayList;

/**
 * The eraser's canvas: the padded photo, edited in place by touch. Modes: 0 zoom (touches pass
 * through to the parent), 1 erase, 2 auto (colour flood fill), 3 lasso, 4 restore. The brush sits
 * offset pixels above the finger; radius and offset are screen pixels and are divided by the
 * zoom of the parent (updateOnScale) so the brush keeps its size on screen.
 */
public class LogicGoView extends View {

    /**
     * Called after each added, undone or redone change with whether each list is non-empty and its
     * size.
     */
    public interface UndoRedoListener {
        void enableUndo(boolean doAction, int undo_count);

        void enableRedo(boolean doAction, int redo_count);
    }

    public interface ActionListener {
        /** 5: the lasso path is closed and waits for the inside or outside cut. */
        void onActionCompleted(int mode);

        /** 0: a finger went down, 1: it lifted. */
        void onAction(int action);
    }

    /** Shown while an auto fill runs. */
    public ProgressDialog progressDialog;

    /**
     * Drawn on through pictureCanvas; only setImageBitmap replaces it.
     */
    private Bitmap picture;
    private Canvas pictureCanvas;
    private int mode;
    /**
     * When false every touch goes on to the parent, as in zoom mode.
     */
    private boolean touchClear = true;
    private boolean rectBrush;
    private boolean insideCut;
    /**
     * Screen pixels; brushRadius divides by scale, so at zoom 2 a radius of 20 covers 10 picture
     * pixels.
     */
    private int radius = 20;
    private int offset;
    /**
     * Largest per-channel difference (0 to 255) from the seed colour that the auto fill still
     * clears.
     */
    private int threshold = 30;
    /**
     * Kept positive by updateOnScale, since radius, offset and stroke widths are divided by it.
     */
    private float scale = 1f;

    /**
     * Newest change last; adding a new change empties the redo list.
     */
    private final ArrayList<Change> undoList = new ArrayList<>();
    private final ArrayList<Change> redoList = new ArrayList<>();
    /** The picture as it was when the finger went down, for the stroke's undo step. */
    private Bitmap strokeBefore;
    /**
     * Picture-space area the stroke's dabs have touched so far; dab grows it.
     */
    private RectF strokeBounds;
    /**
     * True between a handled down and its up or cancel; moves and ups outside that are ignored.
     */
    private boolean touching;
    /**
     * lastX/lastY are the brush point of the previous event in picture pixels; fingerX/fingerY are
     * the raw touch point.
     */
    private float lastX, lastY, fingerX, fingerY;
    private Path lassoPath;
    private boolean lassoClosed;
    /**
     * The latest auto fill's change and its seed point, kept so updateThreshHold can redo it.
     */
    private Change lastAuto;
    private int autoX, autoY;

    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LogicGoView(Context context) {
        super(context);
        // CLEAR makes pixels fully transparent; SRC replaces them with the shader's colour, alpha
        // included.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.RED);
        // Outline and lasso widths are screen sizes; onDraw divides them by scale while drawing.
        outlinePaint.setStrokeWidth(MyPhotoUtils.dpToPx(context, 1));
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setColor(Color.BLUE);
        lassoPaint.setStrokeWidth(MyPhotoUtils.dpToPx(context, 2));
        lassoPaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
    }

    /** Takes a private, editable copy: the caller may recycle its bitmap. */
    public void setImageBitmap(Bitmap bitmap) {
        // Mutable ARGB copy so that pictureCanvas can draw into it.
        picture = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        pictureCanvas = picture == null ? null : new Canvas(picture);
        // Stored changes hold rectangles of the old picture, so both lists and the auto-fill link
        // are dropped.
        undoList.clear();
        redoList.clear();
        lastAuto = null;
        // The measured size is the picture's size, so a new picture needs a new layout.
        requestLayout();
        invalidate();
    }

    public void setMODE(int mode) {
        this.mode = mode;
        // Leaving lasso mode drops any path, closed or not.
        if (mode != 3) {
            lassoPath = null;
            lassoClosed = false;
        }
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void enableRectBrush(boolean enable) {
        rectBrush = enable;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void updateOnScale(float scale) {
        if (scale > 0) {
            this.scale = scale;
        }
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public Bitmap getFinalBitmap() {
        return picture == null ? null : picture.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Redoes the last auto fill with the threshold now set, if it is still the last change. */
    public void updateThreshHold() {
        // Only when the fill is still the newest undo step; a later stroke or an undo leaves it
        // alone.
        if (lastAuto == null || undoList.isEmpty() || undoList.get(undoList.size() - 1) != lastAuto) {
            return;
        }
        // The old fill is put back without going to redo, then the fill runs again from the same
        // seed and adds its own change.
        undoList.remove(undoList.size() - 1);
        lastAuto.put(picture, true);
        lastAuto = null;
        autoErase(autoX, autoY);
    }

    /**
     * Inside: clears what the closed lasso path encloses; outside: everything else. Without a
     * closed path only the choice is kept.
     */
    public void enableInsideCut(boolean inside) {
        insideCut = inside;
        if (lassoPath == null || !lassoClosed || picture == null) {
            return;
        }
        // A copy, so setting the fill type leaves the stored lasso as drawn.
        Path path = new Path(lassoPath);
        // INVERSE_WINDING fills everything outside the path, which gives the outside cut.
        path.setFillType(insideCut ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        RectF bounds = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        // An inside cut only touches the path's bounds, grown by 2 px for anti-aliased edges, so
        // its Change stores less; an outside cut may touch the whole picture.
        if (insideCut) {
            path.computeBounds(bounds, true);
            bounds.inset(-2, -2);
        }
        Bitmap before = picture.copy(Bitmap.Config.ARGB_8888, false);
        pictureCanvas.drawPath(path, clearPaint);
        // Change.of gives null when the bounds miss the picture; addChange then stores nothing but
        // still notifies.
        addChange(Change.of(before, picture, bounds));
        before.recycle();
        lassoPath = null;
        lassoClosed = false;
        invalidate();
    }

    public void undoChange() {
        if (undoList.isEmpty()) {
            return;
        }
        // Writes back the newest change's before pixels and moves it to the redo list.
        Change change = undoList.remove(undoList.size() - 1);
        change.put(picture, true);
        redoList.add(change);
        notifyUndoRedo();
        invalidate();
    }

    public void redoChange() {
        if (redoList.isEmpty()) {
            return;
        }
        Change change = redoList.remove(redoList.size() - 1);
        // Writes the after pixels again and returns the change to the undo list.
        change.put(picture, false);
        undoList.add(change);
        notifyUndoRedo();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (picture == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // One view pixel per picture pixel, so touch coordinates are picture coordinates and
            // only the parent's zoom scales them.
            setMeasuredDimension(picture.getWidth(), picture.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        canvas.drawBitmap(picture, 0, 0, null);
        // Widths are divided by scale and restored afterwards: at zoom 2 a 2 px dash becomes 1
        // picture pixel, about 2 px on screen.
        float stroke = lassoPaint.getStrokeWidth();
        if (lassoPath != null) {
            lassoPaint.setStrokeWidth(stroke / scale);
            canvas.drawPath(lassoPath, lassoPaint);
            lassoPaint.setStrokeWidth(stroke);
        }
        if (touching && (mode == 1 || mode == 2 || mode == 4)) {
            float r = brushRadius();
            float w = outlinePaint.getStrokeWidth();
            outlinePaint.setStrokeWidth(w / scale);
            // Auto mode always shows a circle, whatever the brush shape.
            if (rectBrush && mode != 2) {
                canvas.drawRect(lastX - r, lastY - r, lastX + r, lastY + r, outlinePaint);
            } else {
                canvas.drawCircle(lastX, lastY, r, outlinePaint);
            }
            // Small mark at the finger itself, below the offset brush point.
            canvas.drawCircle(fingerX, fingerY, 3 / scale, outlinePaint);
            outlinePaint.setStrokeWidth(w);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent, which zooms and pans in mode 0.
        if (!touchClear || mode == 0 || picture == null) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        float x = fingerX;
        // The offset is in screen pixels, so it is divided by the zoom: offset 60 at zoom 2 puts
        // the brush 30 picture pixels above the finger.
        float y = fingerY - offset / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
                if (mode == 1 || mode == 4) {
                    // Whole-picture snapshot at stroke start; finishStroke cuts the touched
                    // rectangle out of it and recycles it.
                    strokeBefore = picture.copy(Bitmap.Config.ARGB_8888, false);
                    strokeBounds = new RectF(x, y, x, y);
                    // The first dab marks the touch point; later segments start from lastX/lastY,
                    // set at the end of this event.
                    dab(x, y);
                } else if (mode == 3) {
                    lassoPath = new Path();
                    lassoPath.moveTo(x, y);
                    lassoClosed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    break;
                }
                if (mode == 1 || mode == 4) {
                    strokeTo(x, y);
                } else if (mode == 3 && lassoPath != null) {
                    lassoPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touching) {
                    break;
                }
                touching = false;
                if (mode == 1 || mode == 4) {
                    // The last segment is drawn before the stroke is stored as one undo step.
                    strokeTo(x, y);
                    finishStroke();
                } else if (mode == 3 && lassoPath != null) {
                    lassoPath.lineTo(x, y);
                    lassoPath.close();
                    lassoClosed = true;
                    if (actionListener != null) {
                        actionListener.onActionCompleted(5);
                    }
                }
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
                // The fill runs only on a real lift, not on cancel, seeded at the lifted brush
                // point.
                if (mode == 2 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    autoErase((int) x, (int) y);
                }
                break;
            default:
                // Other actions, such as extra fingers, are consumed without moving the brush or
                // redrawing.
                return true;
        }
        // Start of the next segment and centre of the drawn outline.
        lastX = x;
        lastY = y;
        updateShader();
        invalidate();
        return true;
    }

    private float brushRadius() {
        return radius / scale;
    }

    private void updateShader() {
        if (shaderView == null) {
            return;
        }
        if (!touching) {
            shaderView.hide();
            return;
        }
        // The finger's point carried up through the zoomed parents into the magnifier's frame.
        float[] p = {fingerX, fingerY};
        View v = this;
        // Adds each view's transform and position, stopping at the ancestor that shares the
        // magnifier's parent.
        while (v != null && v.getParent() != shaderView.getParent()) {
            v.getMatrix().mapPoints(p);
            p[0] += v.getLeft() - v.getScrollX();
            p[1] += v.getTop() - v.getScrollY();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        // That ancestor is the magnifier's sibling, so the point is moved into the magnifier's own
        // origin.
        if (v != null) {
            v.getMatrix().mapPoints(p);
            p[0] += v.getLeft() - shaderView.getLeft();
            p[1] += v.getTop() - shaderView.getTop();
        }
        // The lasso shows no brush; the magnifier is given twice the current zoom.
        float r = mode == 3 ? 0 : brushRadius();
        shaderView.show(picture, mode == 3 ? lassoPath : null, lastX, lastY, r, rectBrush && mode != 2,
                2 * scale, p[0], p[1]);
    }

    /** Clears (erase) or paints back the original (restore) under one brush at (x, y). */
    private void dab(float x, float y) {
        float r = brushRadius();
        Paint paint = clearPaint;
        if (mode == 4) {
            // Restore paints with the activity's pattern shader; while that is null the dab draws
            // and records nothing.
            if (PhotoSuitEraserActivity.patternBMPshader == null) {
                return;
            }
            restorePaint.setShader(PhotoSuitEraserActivity.patternBMPshader);
            paint = restorePaint;
        }
        if (rectBrush) {
            pictureCanvas.drawRect(x - r, y - r, x + r, y + r, paint);
        } else {
            pictureCanvas.drawCircle(x, y, r, paint);
        }
        // The dab's square is added to the area the undo step must cover.
        strokeBounds.union(x - r, y - r, x + r, y + r);
    }

    private void strokeTo(float x, float y) {
        // Dabs every third of the radius, at least 1 px, so the line has no gaps: radius 15 at
        // zoom 1 moving 30 px gives step 5 and 6 dabs; no movement gives none.
        float step = Math.max(1f, brushRadius() / 3);
        float dx = x - lastX, dy = y - lastY;
        int n = (int) Math.ceil(Math.hypot(dx, dy) / step);
        for (int i = 1; i <= n; i++) {
            dab(lastX + dx * i / n, lastY + dy * i / n);
        }
    }

    private void finishStroke() {
        // 2 px margin so anti-aliased brush edges are inside the stored rectangle.
        strokeBounds.inset(-2, -2);
        addChange(Change.of(strokeBefore, picture, strokeBounds));
        strokeBefore.recycle();
        strokeBefore = null;
    }

    /**
     * A null change (outside the picture) is not stored and the redo list stays, but the listener
     * is still told.
     */
    private void addChange(Change change) {
        if (change != null) {
            undoList.add(change);
            redoList.clear();
        }
        notifyUndoRedo();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(!undoList.isEmpty(), undoList.size());
            undoRedoListener.enableRedo(!redoList.isEmpty(), redoList.size());
        }
    }

    /**
     * Clears the pixels joined to (x, y) whose colour lies within the threshold of its colour in
     * every channel; runs off the UI thread behind the progress dialog.
     */
    private void autoErase(final int x, final int y) {
        final int w = picture.getWidth();
        final int h = picture.getHeight();
        // A seed outside the picture does nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        final int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // A transparent seed has nothing to clear, so no dialog or thread starts.
        if (Color.alpha(pixels[y * w + x]) == 0) {
            return;
        }
        autoX = x;
        autoY = y;
        // Read once, so a threshold change during the fill does not affect it.
        final int limit = threshold;
        progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.processing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copied on the worker before the fill changes the array, for the undo step.
                final int[] before = pixels.clone();
                final Rect bounds = floodClear(pixels, w, h, x, y, limit);
                // post runs the rest on the UI thread, where the picture and the lists are
                // changed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        picture.setPixels(pixels, 0, w, 0, 0, w, h);
                        // The change covers only the bounds of the cleared pixels.
                        Change change = Change.of(before, pixels, w, bounds);
                        addChange(change);
                        lastAuto = change;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /** Scanline flood fill setting matching pixels transparent; returns the cleared bounds. */
    private static Rect floodClear(int[] pixels, int w, int h, int x, int y, int limit) {
        // Each pixel is compared with the seed's colour, not its neighbour's: with limit 30 and
        // seed red 200, red 229 is cleared and red 231 stops the fill.
        int seed = pixels[y * w + x];
        int sr = Color.red(seed), sg = Color.green(seed), sb = Color.blue(seed);
        Rect bounds = new Rect(x, y, x + 1, y + 1);
        // seen keeps each index from being pushed twice, so w*h slots hold the stack.
        int[] stack = new int[w * h + 1];
        boolean[] seen = new boolean[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int i = stack[--top];
            int c = pixels[i];
            // Pixels that fail, including already transparent ones, are not expanded and form the
            // fill's border.
            if (Color.alpha(c) == 0 || Math.abs(Color.red(c) - sr) > limit
                    || Math.abs(Color.green(c) - sg) > limit || Math.abs(Color.blue(c) - sb) > limit) {
                continue;
            }
            pixels[i] = Color.TRANSPARENT;
            // Index to column and row: with w 100, index 250 gives column 50, row 2.
            int px = i % w, py = i / w;
            bounds.union(px, py, px + 1, py + 1);
            // The column checks keep left and right steps from wrapping onto the next row.
            if (px > 0 && !seen[i - 1]) {
                seen[i - 1] = true;
                stack[top++] = i - 1;
            }
            if (px < w - 1 && !seen[i + 1]) {
                seen[i + 1] = true;
                stack[top++] = i + 1;
            }
            if (py > 0 && !seen[i - w]) {
                seen[i - w] = true;
                stack[top++] = i - w;
            }
            if (py < h - 1 && !seen[i + w]) {
                seen[i + w] = true;
                stack[top++] = i + w;
            }
        }
        return bounds;
    }

    /** One undoable step: the pixels of a rectangle before and after it. */
    private static class Change {
        final Rect rect;
        final int[] before;
        final int[] after;

        Change(Rect rect, int[] before, int[] after) {
            this.rect = rect;
            this.before = before;
            this.after = after;
        }

        /**
         * The area is rounded outward and clipped to the picture; with no overlap there is nothing
         * to store and null is returned.
         */
        static Change of(Bitmap beforeBitmap, Bitmap afterBitmap, RectF area) {
            Rect r = new Rect();
            area.roundOut(r);
            if (!r.intersect(0, 0, afterBitmap.getWidth(), afterBitmap.getHeight())) {
                return null;
            }
            int[] before = new int[r.width() * r.height()];
            int[] after = new int[before.length];
            beforeBitmap.getPixels(before, 0, r.width(), r.left, r.top, r.width(), r.height());
            afterBitmap.getPixels(after, 0, r.width(), r.left, r.top, r.width(), r.height());
            return new Change(r, before, after);
        }

        static Change of(int[] beforeAll, int[] afterAll, int w, Rect r) {
            int[] before = new int[r.width() * r.height()];
            int[] after = new int[before.length];
            for (int row = 0; row < r.height(); row++) {
                // Row start in the full-picture arrays: left 10, top 5 and w 100 start row 0 at
                // index 510.
                int from = (r.top + row) * w + r.left;
                System.arraycopy(beforeAll, from, before, row * r.width(), r.width());
                System.arraycopy(afterAll, from, after, row * r.width(), r.width());
            }
            return new Change(r, before, after);
        }

        void put(Bitmap bitmap, boolean undo) {
            // The stride is the rectangle's width, matching how before and after were packed.
            bitmap.setPixels(undo ? before : after, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
        }
    }
}
