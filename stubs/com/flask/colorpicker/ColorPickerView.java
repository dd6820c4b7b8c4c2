// Replacement for the colour picker library's com.flask.colorpicker.ColorPickerView (not served by
// any registry here): `density` round swatches spread evenly round the hue circle (full
// saturation and brightness, red first, going clockwise) and, in the middle, the selected colour.
// Tapping a swatch selects it, rings it and tells the OnColorSelectedListener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup of plain child views, one per swatch plus the centre. The library's ColorPickerView
 * is a View that draws its wheel itself.
 */
public class ColorPickerView extends ViewGroup {
    /**
     * Only FLOWER here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final View centre;
    private int selectedColor;
    private View selectedSwatch;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.selectedColor = initialColor;
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            final View swatch = new View(context);
            swatch.setBackground(circle(color));
            swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
            swatch.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    select(swatch, color);
                }
            });
            addView(swatch);
        }
        this.centre = new View(context);
        this.centre.setBackground(circle(initialColor));
        addView(this.centre);
    }

    private GradientDrawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(dp(1), Color.LTGRAY);
        return d;
    }

    private void select(View swatch, int color) {
        if (this.selectedSwatch != null) {
            ((GradientDrawable) this.selectedSwatch.getBackground()).setStroke(dp(1), Color.LTGRAY);
        }
        this.selectedSwatch = swatch;
        ((GradientDrawable) swatch.getBackground()).setStroke(dp(3), Color.DKGRAY);
        this.selectedColor = color;
        ((GradientDrawable) this.centre.getBackground()).setColor(color);
        if (this.listener != null) {
            this.listener.onColorSelected(color);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** The tapped colour, or the initial colour while none has been tapped. */
    public int getSelectedColor() {
        return this.selectedColor;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? dp(280) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, Math.min(w, dp(280)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        int swatches = getChildCount() - 1;
        float ring = Math.min(w, h) / 2f;
        // Swatches as large as fits both round the ring and inside the view.
        int size = (int) Math.min(dp(48), Math.min(ring / 2f, 2 * Math.PI * ring / Math.max(swatches, 1) * 0.5f));
        float radius = ring - size / 2f - dp(4);
        for (int i = 0; i < swatches; i++) {
            double a = 2 * Math.PI * i / swatches - Math.PI / 2;
            int cx = Math.round(w / 2f + radius * (float) Math.cos(a));
            int cy = Math.round(h / 2f + radius * (float) Math.sin(a));
            View swatch = getChildAt(i);
            swatch.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            swatch.layout(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        }
        int c = (int) Math.max(size, radius - size);
        this.centre.measure(MeasureSpec.makeMeasureSpec(c, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(c, MeasureSpec.EXACTLY));
        this.centre.layout(w / 2 - c / 2, h / 2 - c / 2, w / 2 + c / 2, h / 2 + c / 2);
    }
}
