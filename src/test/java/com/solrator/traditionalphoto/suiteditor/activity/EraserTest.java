/*
 * Exercises the eraser screen, and the smoothing screen after it, on a synthetic 320 by 240 photo.
 * open puts the photo and a suit in MyUtils, starts the screen and waits until the static
 * logicGoView exists. It then works out pad and the scale s that map photo coordinates to view
 * pixels. stroke, pixel and drag build touch events and read results in that mapping. settle
 * advances the paused main looper so posted work runs. Ads point at a StubServer, and the static
 * view and click flag are reset per test because they outlive each activity.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.StubServer;
import com.solrator.traditionalphoto.suiteditor.classes.LogicGoView;
import com.solrator.traditionalphoto.suiteditor.classes.MyPhotoUtils;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The eraser (PhotoSuitEraserActivity with LogicGoView) and the edge smoothing after it.
 * On this 320x470 mdpi screen a 320x240 photo keeps its size, so results compare to the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class EraserTest {
    /**
     * GREY has 208 in each channel, 47 below white's 255, which the threshold test relies on.
     */
    private static final int RED = Color.RED, GREY = 0xFFD0D0D0;
    private StubServer server;
    private ActivityController<PhotoSuitEraserActivity> controller;
    private PhotoSuitEraserActivity eraser;
    private LogicGoView view;
    /**
     * s is view pixels per photo pixel; pad is the 42 dp margin round the photo in the view, in
     * pixels.
     */
    private float s, pad;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // In-house ad requests go to the stub, which answers a POST with "{}" and a GET with no
        // file behind it with 404.
        MyUtils.custominterstitialurl = server.base + "/in-house-ads";
        // Cleared so open waits for the view of the new screen, not one left by an earlier test.
        PhotoSuitEraserActivity.logicGoView = null;
        MyUtils.isclick = false;
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A 320x240 photo: white, a red figure at (80..240, 40..200); with band, x >= 260 light grey. */
    private static Bitmap photo(boolean band) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        if (band) {
            p.setColor(GREY);
            c.drawRect(260, 0, 320, 240, p);
        }
        p.setColor(RED);
        c.drawRect(80, 40, 240, 200, p);
        return b;
    }

    /** Opens the eraser as the editor does: photo and suit in MyUtils, then a plain intent. */
    private void open(Bitmap photo) throws Exception {
        MyUtils.bitmap = photo;
        // A blank 20 by 30 suit bitmap; the checks look only at the photo.
        MyUtils.Suit = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSuitEraserActivity.class);
        controller = Robolectric.buildActivity(PhotoSuitEraserActivity.class, intent).setup();
        eraser = controller.get();
        // Advances the looper a second so timed work from start-up falls due before waiting for
        // the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        StubServer.waitFor(() -> PhotoSuitEraserActivity.logicGoView != null);
        settle();
        view = PhotoSuitEraserActivity.logicGoView;
        pad = MyPhotoUtils.dpToPx(eraser, 42);
        // For example, a view 404 px wide round a 320 px photo with a 42 px pad gives s = 404 /
        // (320 + 84) = 1.
        s = view.getWidth() / (PhotoSuitEraserActivity.orgBitWidth + 2 * pad);
    }

    /**
     * Each call advances the paused main looper 100 ms on its own clock, running whatever falls
     * due.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here.
        assertTrue(eraser.findViewById(id).performClick());
        settle();
    }

    private String text(int id) {
        return ((TextView) eraser.findViewById(id)).getText().toString();
    }

    /** A finger stroke through photo points; y is shifted by the brush offset so the brush hits them. */
    private void stroke(float... photoXY) {
        long t = SystemClock.uptimeMillis();
        // The offset is divided by main_rel's scale, so 60 becomes 30 at scale 2, and the brush
        // still lands on the photo point when zoomed.
        float off = view.getOffset() / eraser.findViewById(R.id.main_rel).getScaleX();
        for (int i = 0; i < photoXY.length; i += 2) {
            // The first pair is DOWN, the last UP and any others MOVE; a single pair would only
            // press, so taps repeat the point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == photoXY.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action,
                    (pad + photoXY[i]) * s, (pad + photoXY[i + 1]) * s + off, 0);
            view.dispatchTouchEvent(e);
            // recycle returns the event to the pool once the view has handled it.
            e.recycle();
        }
        settle();
    }

    private int pixel(int photoX, int photoY) {
        // The final bitmap is read in view pixels, so the same pad and scale apply, rounded to the
        // nearest pixel; no offset is added because this reads the spot the brush hit.
        return view.getFinalBitmap().getPixel(Math.round((pad + photoX) * s), Math.round((pad + photoY) * s));
    }

    private static void drag(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        // A horizontal drag at half height: DOWN at x0, then MOVE and UP at x1, 10 ms apart.
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
        settle();
    }

    @Test
    public void cutsOutThePhotoAndReturnsItThroughSmoothing() throws Exception {
        open(photo(false));
        click(R.id.auto_btn_rel);
        // An auto tap on the white at (20, 120) clears the white round the figure, down to (150,
        // 220) below it, while the red centre stays.
        stroke(20, 120, 20, 120);
        // The auto fill finishes later, so the test waits for the undo count rather than idling
        // once.
        StubServer.waitFor(() -> "1".equals(text(R.id.txt_undo)));
        assertEquals(0, Color.alpha(pixel(20, 120)));
        assertEquals(0, Color.alpha(pixel(150, 220)));
        assertEquals(RED, pixel(160, 120));

        click(R.id.erase_btn_rel);
        // A one-point erase inside the top of the figure.
        stroke(160, 60, 160, 60);
        assertEquals("2", text(R.id.txt_undo));
        assertEquals(0, Color.alpha(pixel(160, 60)));
        // The finger itself, offset below the brush, left the figure alone.
        assertEquals(RED, pixel(160, 60 + Math.round(view.getOffset() / s)));

        // Undo moves one step to the redo count and brings the red back; redo reverses it and then
        // disables its button at zero.
        click(R.id.btn_undo);
        StubServer.waitFor(() -> "1".equals(text(R.id.txt_undo)));
        assertEquals("1", text(R.id.txt_redo));
        assertEquals(RED, pixel(160, 60));
        assertTrue(eraser.findViewById(R.id.btn_redo).isEnabled());
        click(R.id.btn_redo);
        StubServer.waitFor(() -> "2".equals(text(R.id.txt_undo)));
        assertEquals("0", text(R.id.txt_redo));
        assertFalse(eraser.findViewById(R.id.btn_redo).isEnabled());
        assertEquals(0, Color.alpha(pixel(160, 60)));

        click(R.id.lasso_btn_rel);
        // A 40 px square from (100, 100) to (140, 140), closed by ending one pixel below the
        // start.
        stroke(100, 100, 140, 100, 140, 140, 100, 140, 100, 101);
        assertEquals(View.GONE, eraser.findViewById(R.id.offset_seekbar_lay).getVisibility());
        // inside_cut removes the enclosed area as one more undo step, so (120, 120) clears while
        // (90, 120), outside the square, stays red.
        click(R.id.inside_cut_lay);
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.offset_seekbar_lay).getVisibility());
        assertEquals("3", text(R.id.txt_undo));
        assertEquals(0, Color.alpha(pixel(120, 120)));
        assertEquals(RED, pixel(90, 120));

        click(R.id.btn_done);
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(ImageSmoothningActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT makes the smoothing screen answer the activity that started
        // the eraser; the eraser itself finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(eraser.isFinishing());
        Bitmap cut = MyUtils.bitmap;
        // The cut-out comes back at the photo's 320 by 240 size, without the pad.
        assertEquals(320, cut.getWidth());
        assertEquals(240, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cut.getPixel(120, 120)));
        assertEquals(RED, cut.getPixel(200, 160));

        ImageSmoothningActivity smooth = Robolectric.buildActivity(ImageSmoothningActivity.class, next).setup().get();
        settle();
        View bar = smooth.findViewById(R.id.seekbar);
        // Dragging from an eighth to a quarter of the bar's width changes its value; the static
        // bitmap is replaced once smoothing finishes.
        drag(bar, bar.getWidth() / 8f, bar.getWidth() / 4f);
        StubServer.waitFor(() -> ImageSmoothningActivity.bitmap != cut);
        assertTrue(smooth.findViewById(R.id.btn_done).performClick());
        assertEquals(Activity.RESULT_OK, shadowOf(smooth).getResultCode());
        Bitmap result = MyUtils.bitmap;
        assertNotEquals(cut, result);
        assertEquals(320, result.getWidth());
        assertEquals(240, result.getHeight());
        // The smoothed result keeps the cleared areas transparent and the figure's centre red.
        assertEquals(0, Color.alpha(result.getPixel(5, 5)));
        assertEquals(0, Color.alpha(result.getPixel(20, 230)));
        assertEquals(RED, result.getPixel(200, 160));
    }

    @Test
    public void thresholdBarRedoesTheLastAutoFill() throws Exception {
        open(photo(true));
        click(R.id.auto_btn_rel);
        stroke(20, 120, 20, 120);
        StubServer.waitFor(() -> "1".equals(text(R.id.txt_undo)));
        // White differs from the grey by 47 per channel, more than the starting threshold of 30.
        assertEquals(GREY, pixel(300, 120));

        View bar = eraser.findViewById(R.id.threshold_seekbar);
        // A drag to 80% of the bar raises the threshold past 47, so the grey band joins the fill.
        drag(bar, bar.getWidth() / 4f, bar.getWidth() * 0.8f);
        StubServer.waitFor(() -> Color.alpha(pixel(300, 120)) == 0);
        // Still one undo step: the threshold change reapplies the last auto fill instead of adding
        // another, and the figure stays red.
        assertEquals("1", text(R.id.txt_undo));
        assertEquals(RED, pixel(160, 120));
    }

    @Test
    public void zoomDragsOnlyThenBrushesFollowScaleShapeAndRestore() throws Exception {
        open(photo(false));
        View mainRel = eraser.findViewById(R.id.main_rel);
        // With no tool picked, the drag moves main_rel by the 40 px dragged and erases nothing.
        drag(mainRel, 100, 140);
        assertEquals(40f, mainRel.getTranslationX(), 0.5f);
        assertEquals(RED, pixel(160, 120));

        click(R.id.erase_btn_rel);
        // btn_brush switches the brush shape, here to the square one.
        click(R.id.btn_brush);
        // Square brush of radius 20 screen px: its corner reaches (+17, +17).
        float r = 20 / s;
        stroke(160, 120, 160, 120);
        // At 0.85 r on both axes the point lies about 1.2 r from the centre, beyond a round brush,
        // so only a square's corner clears it; 1.3 r straight to the right is outside either
        // shape.
        assertEquals(0, Color.alpha(pixel(160 + Math.round(0.85f * r), 120 + Math.round(0.85f * r))));
        assertEquals(RED, pixel(160 + Math.round(1.3f * r), 120));

        click(R.id.restore_btn_rel);
        // Restore over the erased spot brings the red back.
        stroke(160, 120, 160, 120);
        assertEquals(RED, pixel(160, 120));

        // Zoomed in twice, the round brush is half as wide in the picture.
        mainRel.setScaleX(2f);
        mainRel.setScaleY(2f);
        click(R.id.erase_btn_rel);
        click(R.id.btn_brush);
        // A second btn_brush press switches the shape back before this erase.
        stroke(160, 160, 160, 160);
        assertEquals(0, Color.alpha(pixel(160 + Math.round(0.4f * r), 160)));
        // 0.4 r lies inside the halved radius of 0.5 r, and 0.7 r lies outside it.
        assertEquals(RED, pixel(160 + Math.round(0.7f * r), 160));
    }

    @Test
    public void closedEraserLeavesNoViewAndTapsBeforeTheNextImportDoNothing() throws Exception {
        open(photo(false));
        // Destroying the screen clears the static view, so none is left behind after it closes.
        controller.pause().stop().destroy();
        assertNull(PhotoSuitEraserActivity.logicGoView);

        // Built without an intent and tapped right after setup, before any import has made a view:
        // each button must have a listener, yet none may start or finish anything.
        controller = Robolectric.buildActivity(PhotoSuitEraserActivity.class).setup();
        eraser = controller.get();
        for (int id : new int[] {R.id.auto_btn_rel, R.id.erase_btn_rel, R.id.lasso_btn_rel,
                R.id.restore_btn_rel, R.id.zoom_btn_rel, R.id.btn_done}) {
            assertTrue(eraser.findViewById(id).performClick());
        }
        assertFalse(eraser.isFinishing());
        assertNull(shadowOf(eraser).getNextStartedActivity());

        // Back before the import starts: the closed screen imports nothing.
        eraser.onBackPressed();
        controller.pause().stop().destroy();
        // Looper time, then real time for any background work, then one more settle, so a late
        // import would have posted its result by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Thread.sleep(1500);
        settle();
        // getLatestDialog must be non-null here, so a dialog was shown, and it must now be
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(PhotoSuitEraserActivity.logicGoView);
    }

    @Test
    public void aBlurThatFailsKeepsTheImageForDone() throws Exception {
        // The largest radius, 20, shrinks a 40 px cut-out to nothing, so the blur fails.
        Bitmap small = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        small.eraseColor(RED);
        MyUtils.bitmap = small;
        // Both statics are set by hand, since no eraser runs before this smoothing screen.
        PhotoSuitEraserActivity.orgBitmap = small;
        ImageSmoothningActivity smooth = Robolectric.buildActivity(ImageSmoothningActivity.class).setup().get();
        settle();
        View bar = smooth.findViewById(R.id.seekbar);
        // Dragging to the bar's full width picks the largest radius.
        drag(bar, bar.getWidth() / 8f, bar.getWidth());
        // A dialog that exists but no longer shows marks the end of the failed blur.
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertTrue(smooth.findViewById(R.id.btn_done).performClick());
        // assertSame: done hands on the very bitmap that was given in.
        assertSame(small, MyUtils.bitmap);
    }

    @Test
    public void missingPhotoEndsTheEraserWithAMessage() throws Exception {
        MyUtils.bitmap = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSuitEraserActivity.class);
        eraser = Robolectric.buildActivity(PhotoSuitEraserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // waitFor pumps the looper until the screen finishes itself.
        StubServer.waitFor(() -> eraser.isFinishing());
        assertEquals(eraser.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        // No view is made when there is no photo.
        assertEquals(null, PhotoSuitEraserActivity.logicGoView);
    }
}
