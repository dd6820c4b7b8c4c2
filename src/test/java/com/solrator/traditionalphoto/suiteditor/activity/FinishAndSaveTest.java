/*
 * Covers the finish screen, FilterOfSuitsActivity, which shows MyUtils.bitmap, lays text and
 * stickers over it and saves the result as a PNG in the public Pictures folder. Text and stickers
 * come from AddTextActivity and NewStickersActivity, which it starts for a result. Robolectric
 * neither launches them nor routes their results, so open builds each from its recorded intent and
 * answer passes its result code and intent back. save reads the saved path from the toast; the
 * tests decode that file and check its size, its pixels and where the overlays landed.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Text and stickers laid over the finished picture, and the picture saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishAndSaveTest {
    /**
     * Mid grey keeps the picture apart from the red text and the blue sticker in the pixel checks.
     */
    private static final int GREY = 0xFF808080;

    private static void idle() {
        // Runs every task already due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FilterOfSuitsActivity startFilter(int w, int h) {
        // The picture goes into MyUtils before the screen is built, because the screen reads it
        // from there.
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREY);
        MyUtils.bitmap = picture;
        FilterOfSuitsActivity filter = Robolectric.buildActivity(FilterOfSuitsActivity.class).setup().get();
        idle();
        return filter;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order: the root itself if it matches, else the first match below
        // it, or null when none is found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button, starts the screen it asks a result of, and returns that screen. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Returns null when the tap started nothing for a result, and the next line then fails.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return screen;
    }

    private static void answer(Activity from, Activity screen) {
        // The request is named by an intent for the screen's class; the code and data are what the
        // screen set before finishing, even when it was cancelled.
        shadowOf(from).receiveResult(new Intent(from, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static File save(FilterOfSuitsActivity filter) {
        filter.findViewById(R.id.filter_save).performClick();
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        // The message carries the path after the "Saved to " prefix, and the file must exist
        // inside the public Pictures folder.
        assertTrue(toast, toast.startsWith("Saved to "));
        File file = new File(toast.substring("Saved to ".length()));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(file.getPath(), file.getPath().startsWith(pictures.getPath()));
        assertTrue(file.isFile());
        return file;
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] png = Files.readAllBytes(file.toPath());
        // decodeByteArray gives null for bytes it cannot decode, which then fails at the first
        // size check.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // DOWN at (20, 20) in the view's own coordinates, then MOVE and UP shifted by dx and dy.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20 + dx, 20 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20 + dx, 20 + dy, 0));
    }

    @Test
    public void textInAPickedColourAndFontAndADraggedStickerAreSavedOverThePicture() throws Exception {
        FilterOfSuitsActivity filter = startFilter(200, 100);
        FrameLayout frame = filter.findViewById(R.id.filter_frame);
        // At first the frame holds only the picture; each overlay is added after it.
        assertEquals(1, frame.getChildCount());

        AddTextActivity addText = open(filter, R.id.filter_text, AddTextActivity.class);
        EditText edit = addText.findViewById(R.id.open_edtxt);
        edit.setText("Hello");
        // The colour dialog offers density(12) colours round the hue circle, red first.
        addText.findViewById(R.id.open_opencolor).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        assertEquals(13, picker.getChildCount());
        // Twelve colours round a 360° circle are 30° apart, so the fourth, index 3, has hue 90.
        assertEquals(Color.HSVToColor(new float[]{90f, 1f, 1f}), Color.parseColor(picker.getChildAt(3).getContentDescription().toString()));
        // Tapping the first swatch, red, then OK gives the edit field that colour.
        picker.getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, edit.getCurrentTextColor());
        // The second font of the grid.
        GridView fonts = addText.findViewById(R.id.open_stylegrid);
        assertEquals(2, fonts.getChildCount());
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        // The expected font is the second entry in the asset folder, matching the second grid cell
        // tapped.
        String font = "font/english/" + addText.getAssets().list("font/english")[1];
        addText.findViewById(R.id.open_img_done).performClick();
        assertTrue(addText.isFinishing());
        // The text screen reports result code 1, and the filter screen adds the text on that code.
        assertEquals(1, shadowOf(addText).getResultCode());
        assertEquals(font, shadowOf(addText).getResultIntent().getStringExtra(MyUtils.TEXT_FONT));
        answer(filter, addText);

        assertEquals(2, frame.getChildCount());
        // The text becomes the frame's second child, above the picture.
        TextView text = (TextView) frame.getChildAt(1);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        Paint inFont = new Paint();
        inFont.setTextSize(text.getTextSize());
        inFont.setTypeface(Typeface.createFromAsset(filter.getAssets(), font));
        // The font is checked by width: the same text at the same size in that asset's typeface
        // must measure the same.
        assertEquals(inFont.measureText("Hello"), text.getPaint().measureText("Hello"), 0.01f);

        NewStickersActivity stickers = open(filter, R.id.filter_sticker, NewStickersActivity.class);
        GridView grid = stickers.findViewById(R.id.stickergrid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        Bitmap sticker = MyUtils.StickerBimap;
        // The sticker's pixel at (48, 48) is the exact blue that is counted in the saved picture.
        assertEquals(0xFF2050E0, sticker.getPixel(48, 48));
        answer(filter, stickers);
        assertEquals(3, frame.getChildCount());
        ImageView stickerView = (ImageView) frame.getChildAt(2);
        // Both are dragged: the text up a little, the sticker off to the right.
        drag(text, 0, -4);
        drag(stickerView, 110, 0);
        // Each view's translation equals its drag: 110 px right for the sticker and 4 px up for
        // the text.
        assertEquals(110f, stickerView.getTranslationX(), 0.01f);
        assertEquals(-4f, text.getTranslationY(), 0.01f);

        Bitmap saved = decode(save(filter));
        // The saved image has the picture's own size, 200 by 100.
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        int red = 0, blue = 0, blueRight = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                int p = saved.getPixel(x, y);
                // Any strongly red pixel counts as text, while sticker pixels must match the blue
                // exactly.
                if (Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60) {
                    red++;
                    // The text lies round the middle of the picture.
                    assertTrue(x + "," + y, x > 40 && x < 160 && y > 20 && y < 80);
                } else if (p == 0xFF2050E0) {
                    blue++;
                    blueRight += x > 100 ? 1 : 0;
                }
            }
        }
        assertTrue("red " + red, red > 50);
        assertTrue("blue " + blue, blue > 200);
        // The sticker moved 110 px in a 200 px picture, so more than 90% of its pixels lie past x
        // = 100.
        assertTrue(blueRight > blue * 0.9);
        // The bare picture is still plain grey at a corner.
        assertEquals(GREY, saved.getPixel(2, 2));
    }

    @Test
    public void emptyTextIsRefusedAndWithoutFontOrTappedColourTheInitialWhiteComesBack() {
        FilterOfSuitsActivity filter = startFilter(60, 60);
        AddTextActivity addText = open(filter, R.id.filter_text, AddTextActivity.class);
        EditText edit = addText.findViewById(R.id.open_edtxt);
        // Text of only spaces counts as empty, so the screen shows the message and stays open.
        edit.setText("   ");
        addText.findViewById(R.id.open_img_done).performClick();
        assertEquals("Please enter Text First!", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());

        // OK without tapping a colour keeps the dialog's initial colour, white.
        addText.findViewById(R.id.open_opencolor).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The padded text is trimmed, giving "Hi" in the result.
        edit.setText(" Hi ");
        addText.findViewById(R.id.open_img_done).performClick();
        assertTrue(addText.isFinishing());
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("Hi", result.getStringExtra(MyUtils.NAME_BACK));
        assertEquals(Color.WHITE, result.getIntExtra(MyUtils.TEXT_COLOR, 0));
        // No font was tapped, so the result carries no font extra.
        assertFalse(result.hasExtra(MyUtils.TEXT_FONT));
        answer(filter, addText);
        TextView text = (TextView) ((FrameLayout) filter.findViewById(R.id.filter_frame)).getChildAt(1);
        assertEquals("Hi", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
    }

    @Test
    public void cancelledScreensAddNothingAndABigPictureIsSavedBareAtItsOwnSize() throws Exception {
        FilterOfSuitsActivity filter = startFilter(1000, 500);
        FrameLayout frame = filter.findViewById(R.id.filter_frame);

        AddTextActivity addText = open(filter, R.id.filter_text, AddTextActivity.class);
        // open_cimg closes the text screen; answering with its result must not add a view.
        addText.findViewById(R.id.open_cimg).performClick();
        assertTrue(addText.isFinishing());
        answer(filter, addText);
        NewStickersActivity stickers = open(filter, R.id.filter_sticker, NewStickersActivity.class);
        stickers.findViewById(R.id.sticker_back).performClick();
        assertTrue(stickers.isFinishing());
        answer(filter, stickers);
        // Both closed screens leave just the picture in the frame.
        assertEquals(1, frame.getChildCount());

        Bitmap saved = decode(save(filter));
        assertEquals(1000, saved.getWidth());
        assertEquals(500, saved.getHeight());
        // Every seventh pixel each way, 72 rows by 143 columns, must be the plain grey.
        for (int y = 0; y < 500; y += 7) {
            for (int x = 0; x < 1000; x += 7) {
                assertEquals(GREY, saved.getPixel(x, y));
            }
        }

        filter.findViewById(R.id.filter_back).performClick();
        // The back button finishes the finish screen.
        assertTrue(filter.isFinishing());
    }
}
