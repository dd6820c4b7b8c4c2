/*
 * Robolectric tests of the photo path: a gallery request opens OpenGalleryActivity, which asks the
 * system for an image with ACTION_GET_CONTENT, finishes, and starts CroppingImaheActivity with
 * FLAG_ACTIVITY_FORWARD_RESULT, so the crop screen answers whoever opened the gallery. The helpers
 * writePng, pick and cancelPick stand in for the system picker, and SingleSuitTest reuses
 * cancelPick. Screens hand images over through the static fields MyUtils.bitmap and
 * ConstUtil.bitmap, so each test starts with both cleared. Native graphics mode gives real pixel
 * data, which the colour checks depend on.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;


import com.solrator.traditionalphoto.suiteditor.ConstUtil;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A photo picked through the system picker, cropped and handed back to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {
    /**
     * Used both to paint the test photo and to check pixels in the results, so a drawn colour and
     * its expected colour are the same int.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;

    /**
     * The static bitmaps carry images between screens; clearing them means an assertion on them
     * sees only what the current test put there.
     */
    @Before
    public void setUp() {
        MyUtils.bitmap = null;
        ConstUtil.bitmap = null;
    }

    /**
     * Writes a 300x200 PNG: blue, a red stripe over columns 50-59 (the left edge of the middle
     * square) and a green 20x20 block in the bottom-left corner. Returns its file Uri.
     */
    static Uri writePng() throws Exception {
        // PNG is lossless and ignores the quality argument, so every pixel read back after
        // decoding is exactly RED, BLUE or GREEN.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(RED);
        // Right and bottom bounds are exclusive, so the stripe fills columns 50 to 59 over all 200
        // rows.
        canvas.drawRect(50, 0, 60, 200, paint);
        paint.setColor(GREEN);
        canvas.drawRect(0, 180, 20, 200, paint);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts OpenGalleryActivity as asked, answers its picker with the photo as the system would; returns what it starts next. */
    static Intent pick(Intent galleryIntent, Uri photo) {
        OpenGalleryActivity gallery = Robolectric.buildActivity(OpenGalleryActivity.class, galleryIntent).setup().get();
        // The picker intent is the one the gallery started for a result; its action and type are
        // checked before it is answered.
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Delivers the photo Uri to the gallery's onActivityResult, as the system picker would
        // after a choice.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(gallery.isFinishing());
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CroppingImaheActivity.class.getName(), crop.getComponent().getClassName());
        // With this flag, the crop screen's result goes to the gallery's caller, which is why the
        // tests hand the crop's result to the editor as the answer to the gallery intent.
        assertTrue((crop.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        return crop;
    }

    /** Starts OpenGalleryActivity as asked and cancels its picker; returns the result it leaves for the caller. */
    public static int cancelPick(Intent galleryIntent) {
        OpenGalleryActivity gallery = Robolectric.buildActivity(OpenGalleryActivity.class, galleryIntent).setup().get();
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // SingleSuitTest passes this code on to the editor as the result of its gallery request.
        return shadowOf(gallery).getResultCode();
    }

    static void tapRotate(CroppingImaheActivity crop) {
        crop.findViewById(R.id.rotate).performClick();
        // Advances the paused main looper by 300 ms, so work the click posted with a delay up to
        // that long has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void photoPickedInTheEditorIsCroppedSquareTurnedAndShown() throws Exception {
        PhotoSuitEditorActivity editor = Robolectric.buildActivity(PhotoSuitEditorActivity.class).setup().get();
        editor.findViewById(R.id.gallery_btn_rel).performClick();
        Intent galleryIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The editor tells the gallery screen which mode to use through the "galary" extra.
        assertEquals("single", galleryIntent.getStringExtra("galary"));

        CroppingImaheActivity crop = Robolectric.buildActivity(CroppingImaheActivity.class, pick(galleryIntent, writePng())).setup().get();
        // Once the crop screen is set up, ConstUtil.bitmap holds the uncropped photo at its full
        // 300 px width.
        assertEquals(300, ConstUtil.bitmap.getWidth());
        // A square frame on the 300x200 photo is 200 px wide; centred, it spans columns 50 to 249,
        // so the red stripe is its leftmost ten columns.
        crop.findViewById(R.id.square).performClick();
        tapRotate(crop);
        crop.findViewById(R.id.next).performClick();
        assertTrue(crop.isFinishing());

        // The crop's result reaches the editor (forwarded past OpenGalleryActivity) under request 400.
        shadowOf(editor).receiveResult(galleryIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The square crop keeps 200 by 200 after the quarter turn; only the content turns.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The middle square's left edge (red) is its top row once turned clockwise.
        assertEquals(RED, shown.getPixel(100, 5));
        // A clockwise turn sends (x, y) to (199 - y, x), so (5, 100) comes from (100, 194) of the
        // square, deep in the blue area.
        assertEquals(BLUE, shown.getPixel(5, 100));
    }

    @Test
    public void freeFrameFollowsTheTurnAndCornersResizeIt() throws Exception {
        // The "man" mode is passed on to the crop screen under the "crop" extra.
        Intent cropIntent = pick(new Intent(RuntimeEnvironment.getApplication(), OpenGalleryActivity.class).putExtra("galary", "man"), writePng());
        assertEquals("man", cropIntent.getStringExtra("crop"));
        CroppingImaheActivity crop = Robolectric.buildActivity(CroppingImaheActivity.class, cropIntent).setup().visible().get();
        tapRotate(crop);
        crop.findViewById(R.id.next).performClick();
        // With no square frame the crop keeps the whole photo, and the turn swaps its sides from
        // 300x200 to 200x300.
        assertEquals(200, MyUtils.bitmap.getWidth());
        assertEquals(300, MyUtils.bitmap.getHeight());
        // The green block at columns 0-19, rows 180-199 maps under (x, y) to (199 - y, x) onto
        // columns 0-19, rows 0-19, the top-left corner.
        assertEquals(GREEN, MyUtils.bitmap.getPixel(5, 5));

        // Dragging the bottom-right corner to the middle halves the frame; held square, the frame
        // takes the larger side of the drag.
        CropImageView view = crop.findViewById(R.id.CropImageView);
        // Fit-centre scale of the 200x300 bitmap in the view; left and top are the letterbox
        // offsets, so bitmap pixel (px, py) sits at view point (left + px * scale, top + py *
        // scale).
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 300f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 300 * scale) / 2;
        drag(view, left + 200 * scale, top + 300 * scale, left + 100 * scale, top + 150 * scale);
        Bitmap half = view.getCroppedImage();
        // The delta of 1 allows for rounding between view and bitmap coordinates.
        assertEquals(100, half.getWidth(), 1);
        assertEquals(150, half.getHeight(), 1);
        crop.findViewById(R.id.square).performClick();
        assertEquals(100, view.getCroppedImage().getHeight(), 1);
        // The square now spans rows 25-125; its corner dragged 30 right and 15 down grows it to 130.
        drag(view, left + 100 * scale, top + 125 * scale, left + 130 * scale, top + 140 * scale);
        Bitmap square = view.getCroppedImage();
        assertEquals(square.getWidth(), square.getHeight());
        // The wider delta of 2 allows for rounding on two drags.
        assertEquals(130, square.getWidth(), 2);
    }

    /**
     * A press, two moves (midway, then the end point) and a release, 10 ms apart, all sent
     * straight to the crop view with no meta keys.
     */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cancelledPickChangesNothing() {
        Bitmap before = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A known bitmap object is placed first, so assertSame shows a cancelled pick neither
        // replaced nor cleared it.
        MyUtils.bitmap = before;
        OpenGalleryActivity gallery = Robolectric.buildActivity(OpenGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenGalleryActivity.class).putExtra("galary", "single")).setup().get();
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
        // Matching the picker here means no crop screen was started after it.
        assertTrue(picker.filterEquals(shadowOf(gallery).getNextStartedActivity())); // nothing started after the picker
        assertSame(before, MyUtils.bitmap);
        assertNull(ConstUtil.bitmap);
    }
}
