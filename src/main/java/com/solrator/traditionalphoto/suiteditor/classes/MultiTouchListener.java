package com.solrator.traditionalphoto.suiteditor.classes;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on: one finger drags it, two fingers scale it about their midpoint
 * and, once enableRotation(true) is called, turn it as well.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    private boolean rotationEnabled;
    /** Finger positions of the previous event, in the parent's frame (relative to left/top). */
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener enableRotation(boolean enable) {
        rotationEnabled = enable;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            pts[2 * i] = event.getX(i);
            pts[2 * i + 1] = event.getY(i);
        }
        // Local points to the parent's frame, so they stay put while the view moves under them.
        view.getMatrix().mapPoints(pts);

        int skip = (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)
                ? event.getActionIndex() : -1;
        float[] down = new float[4];
        int n = 0;
        for (int i = 0; i < count && n < 2; i++) {
            if (i == skip) {
                continue;
            }
            down[2 * n] = pts[2 * i];
            down[2 * n + 1] = pts[2 * i + 1];
            n++;
        }
        if (n == 0) {
            return true;
        }
        float x = n == 2 ? (down[0] + down[2]) / 2 : down[0];
        float y = n == 2 ? (down[1] + down[3]) / 2 : down[1];
        float span = n == 2 ? (float) Math.hypot(down[2] - down[0], down[3] - down[1]) : 0;
        float angle = n == 2 ? (float) Math.toDegrees(Math.atan2(down[3] - down[1], down[2] - down[0])) : 0;

        if (action == MotionEvent.ACTION_MOVE) {
            float tx = view.getTranslationX() + x - lastX;
            float ty = view.getTranslationY() + y - lastY;
            if (n == 2 && lastSpan > 0) {
                float oldScale = view.getScaleX();
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, oldScale * span / lastSpan));
                float factor = scale / oldScale;
                float turn = rotationEnabled ? angle - lastAngle : 0;
                // Scaling and turning go about the pivot; shift so the fingers' midpoint stays.
                float px = view.getPivotX() + tx;
                float py = view.getPivotY() + ty;
                double rad = Math.toRadians(turn);
                float dx = x - px, dy = y - py;
                float mx = px + factor * (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
                float my = py + factor * (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
                tx += x - mx;
                ty += y - my;
                view.setScaleX(scale);
                view.setScaleY(scale);
                if (rotationEnabled) {
                    view.setRotation(view.getRotation() + turn);
                }
            }
            view.setTranslationX(tx);
            view.setTranslationY(ty);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
