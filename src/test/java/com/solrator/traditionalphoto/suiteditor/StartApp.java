/*
 * The decor view is measured and laid out at exactly 480 by 800 px, then drawn into a bitmap of
 * the same size. That bitmap is saved as a PNG. Then the view tree is walked depth-first, printing
 * each non-empty TextView text, parents before children.
 */
package com.solrator.traditionalphoto.suiteditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrator.traditionalphoto.suiteditor.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (README): runs the launcher under Robolectric, writes target/start.png of its
 * screen and prints the screen's labels. Not part of the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // visible() attaches the window, so the decor view is in a live hierarchy before it is
        // measured.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        View screen = start.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Layout must follow measure; the bitmap has the same size, so every pixel of the screen
        // lands in it.
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory; if target does not exist
        // there, FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printLabels(screen);
    }

    private static void printLabels(View view) {
        // Buttons extend TextView, so their captions print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLabels(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
