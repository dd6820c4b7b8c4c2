/*
 * Blurs a cropped photo to the amount set on a seek bar and passes the result on. The photo taken
 * from MyUtils.bitmap is kept as original, and each bar change recomputes shown from it, so blurs
 * never stack. Done writes shown back to the shared field before opening the overlay screen. blur
 * is separable: each pass blurs rows into a work array and then columns back into the pixel array,
 * and three such passes are run.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

/**
 * Blurs the cropped photo in MyUtils.bitmap. The bar sets the blur radius (0 = the crop as it
 * came); every change starts again from the crop. Done stores the shown photo in MyUtils.bitmap
 * and opens FilterOfSuitsActivity to save it.
 */
public class ManualBlurActivity extends AppCompatActivity {
    Bitmap original;
    Bitmap shown;
    ImageView blurImg;
    SeekBar seekBar;
    LinearLayout backbutton;
    LinearLayout donebutton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_blur);
        this.blurImg = findViewById(R.id.blur_img);
        this.seekBar = findViewById(R.id.blur_seek);
        this.backbutton = findViewById(R.id.blur_back);
        this.donebutton = findViewById(R.id.blur_done);
        this.original = MyUtils.bitmap;
        this.shown = this.original;
        this.blurImg.setImageBitmap(this.shown);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With no photo in MyUtils the bar does nothing, and Done stores the null back.
                if (ManualBlurActivity.this.original == null) {
                    return;
                }
                // Radius 0 reuses the original bitmap itself; any other radius gets a new bitmap
                // from blur.
                ManualBlurActivity.this.shown = progress == 0 ? ManualBlurActivity.this.original
                        : blur(ManualBlurActivity.this.original, progress);
                ManualBlurActivity.this.blurImg.setImageBitmap(ManualBlurActivity.this.shown);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.donebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyUtils.bitmap = ManualBlurActivity.this.shown;
                startActivity(new Intent(ManualBlurActivity.this, FilterOfSuitsActivity.class));
            }
        });
        this.backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** A new bitmap: three box-blur passes of the given radius each way (close to a Gaussian). */
    static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // There are two full-size int buffers; a 2048x1536 photo needs 3,145,728 ints, about 12.6
        // MB, for each one.
        int[] pixels = new int[w * h];
        int[] work = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal pass: length w, h lines, neighbours 1 apart and rows w apart; the result
            // goes into work.
            boxBlur(pixels, work, w, h, radius, 1, w);
            // Vertical pass from work back into pixels: length h, w lines, neighbours w apart and
            // columns 1 apart. After each pass the result is back in pixels.
            boxBlur(work, pixels, h, w, radius, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its neighbours up to radius along one direction (step apart within
     * a line, lines lineStep apart), edges repeated.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // For radius 2 the window is 5 pixels, and each output channel is the integer average of
        // those 5 values.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // This primes the running sums with the window around index 0. Indices below 0 repeat
            // the first pixel, so radius 2 sums pixels 0, 0, 0, 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, length) * step];
                // Alpha uses >>> so the sign bit does not spread; the other channels are masked
                // with 0xff, so >> is enough for them.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each average stays within 0..255, so the four shifted channels never overlap;
                // integer division rounds down.
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // The window slides one step by dropping index i-radius and adding i+radius+1,
                // which turns the window for i into the window for i+1; each pixel costs the same
                // work whatever the radius.
                int leaving = in[base + clamp(i - radius, length) * step];
                int entering = in[base + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Indices outside 0..length-1 take the nearest edge pixel.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
