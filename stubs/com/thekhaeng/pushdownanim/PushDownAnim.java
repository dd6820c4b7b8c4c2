// Replacement for the push-down click animation library (not served by any registry here): the
// view shrinks while a finger is on it, comes back when it lifts, and its click reaches the
// listener.
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Shrinks the view on touch down to the factor from pushedScale() and returns it to full size on
 * up or cancel, using the set durations and interpolators. The touch listener returns false, so
 * the view's own touch handling still delivers clicks to the listener passed to
 * setOnClickListener.
 */
public class PushDownAnim {
    /** setScale mode: the scale is a factor (0.9 = 90 %). */
    public static final int MODE_SCALE = 0;
    /** setScale mode: the view shrinks by that many dp. */
    public static final int MODE_STATIC_DP = 1;
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View view;
    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50;
    private long durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    @SuppressLint("ClickableViewAccessibility")
    private PushDownAnim(View view) {
        this.view = view;
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    float s = pushedScale();
                    v.animate().scaleX(s).scaleY(s).setDuration(durationPush).setInterpolator(interpolatorPush).start();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(durationRelease).setInterpolator(interpolatorRelease).start();
                }
                return false;
            }
        });
    }

    public static PushDownAnim setPushDownAnimTo(View view) {
        return new PushDownAnim(view);
    }

    float pushedScale() {
        if (mode == MODE_SCALE) {
            return scale;
        }
        int size = Math.max(view.getWidth(), 1);
        float shrink = scale * view.getResources().getDisplayMetrics().density;
        return Math.max(0f, (size - shrink) / size);
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        this.durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        this.durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        this.interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        this.interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }
}
