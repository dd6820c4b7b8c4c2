/*
 * Drives the couple-suit editor under Robolectric with native graphics, so bitmaps hold real
 * pixels that the tests read back. The activities pass pictures through static MyUtils fields, so
 * each test first resets those fields, the flags and the cached preferences. Each started activity
 * is built by hand from the intent a screen recorded, and results are fed back with receiveResult,
 * so every hop of a flow is explicit. Helpers open the editor, run the gallery-and-crop pick,
 * inject touch events, and read image matrices and shown bitmaps.
 */
package com.solrator.traditionalphoto.suiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.solrator.traditionalphoto.suiteditor.activity.CoupleSuitsActivity;
import com.solrator.traditionalphoto.suiteditor.activity.CroppingImaheActivity;
import com.solrator.traditionalphoto.suiteditor.activity.FilterOfSuitsActivity;
import com.solrator.traditionalphoto.suiteditor.activity.OpenGalleryActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEraserActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PickAndCropTest;
import com.solrator.traditionalphoto.suiteditor.activity.StartActivity;
import com.solrator.traditionalphoto.suiteditor.activity.SuitSelectionofCoupleActivity;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.OwnAds_Intritial;
import com.solrator.traditionalphoto.suiteditor.classes.Preferences_manger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** Couple suits: pick one from the start screen, put both photos in, erase, change suit, Next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoupleSuitsTest {

    /**
     * The statics outlive each test's activities, so a value set by one test, such as
     * isCoupleActivity during a suit change, would otherwise steer the next.
     */
    @Before
    public void setUp() throws Exception {
        MyUtils.bitmap = null;
        MyUtils.StickerBimap = null;
        MyUtils.SuitBimap = null;
        MyUtils.Suit = null;
        MyUtils.isCoupleActivity = false;
        new OwnAds_Intritial(RuntimeEnvironment.getApplication()).setInterstitial_response(null);
        // Preferences_manger keeps the first SharedPreferences it saw; each test has a fresh app.
        Field pref = Preferences_manger.class.getDeclaredField("pref");
        // setAccessible lets the field be written whatever its declared access; the null target in
        // set means a static field.
        pref.setAccessible(true);
        pref.set(null, null);
    }

    /**
     * From the start screen, couple_suit opens the list and western shows two suits. The first
     * suit closes the list and opens the editor with western1. Both photos are then picked, and
     * Next composes them.
     */
    @Test
    public void westernSuitFromStartScreen_takesBothPhotos_andNextComposesThem() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.couple_suit).performClick();
        SuitSelectionofCoupleActivity selection = Robolectric.buildActivity(SuitSelectionofCoupleActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();

        selection.findViewById(R.id.western).performClick();
        // Runs work posted on the main looper after the category tap before the grid is read.
        idle();
        RecyclerView grid = selection.findViewById(R.id.gridrecycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for rows not laid out, so this relies on
        // setup() having laid out the grid.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(selection.isFinishing());

        Intent editorIntent = shadowOf(selection).getNextStartedActivity();
        assertEquals(CoupleSuitsActivity.class.getName(), editorIntent.getComponent().getClassName());
        CoupleSuitsActivity editor = openEditor(editorIntent);
        Bitmap suit = shown(editor, R.id.mainsuitimge);
        // sameAs compares size, config and every pixel, so this checks for the exact asset image.
        assertTrue(suit.sameAs(asset(editor, "western/western1.png")));

        // Distinct colours and request codes (300 for the man, 400 for the woman) let each photo
        // be told apart later.
        Bitmap man = pickPhoto(editor, R.id.mangallry, "man", 300, Color.RED);
        Bitmap woman = pickPhoto(editor, R.id.womengallry, "woman", 400, Color.GREEN);
        // assertSame shows the editor displays the very bitmap the crop left in MyUtils.bitmap.
        assertSame(man, shown(editor, R.id.manimage));
        assertSame(woman, shown(editor, R.id.womenimage));

        editor.findViewById(R.id.next).performClick();
        Intent filter = shadowOf(editor).getNextStartedActivity();
        assertEquals(FilterOfSuitsActivity.class.getName(), filter.getComponent().getClassName());
        View frame = editor.findViewById(R.id.framelayout);
        Bitmap composed = MyUtils.bitmap;
        // The composed picture has the frame layout's size, so its pixels map one to one onto the
        // frame.
        assertEquals(frame.getWidth(), composed.getWidth());
        assertEquals(frame.getHeight(), composed.getHeight());
        // The suit's two holes (30 % and 70 % across, 20 % down) show the man's and the woman's
        // photos; elsewhere the suit covers them.
        int w = composed.getWidth(), h = composed.getHeight();
        // Integer division rounds down: if w were 480 and h 800, these would sample (144, 160) and
        // (336, 160).
        assertEquals(Color.RED, composed.getPixel(w * 3 / 10, h / 5));
        assertEquals(Color.GREEN, composed.getPixel(w * 7 / 10, h / 5));
        // The expected value is the suit's own pixel at the same relative point, so this holds
        // whatever colour the asset has there.
        assertEquals(suit.getPixel(suit.getWidth() / 2, suit.getHeight() * 3 / 5),
                composed.getPixel(w / 2, h * 3 / 5));

        // Back from Next, a cancelled pick for the man keeps his photo, not the composed picture.
        editor.findViewById(R.id.mangallry).performClick();
        // PickAndCropTest.cancelPick supplies the result code of a cancelled pick for the recorded
        // intent.
        Intent again = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(again, PickAndCropTest.cancelPick(again), null);
        assertSame(man, shown(editor, R.id.manimage));
    }

    /**
     * Checks that gestures change only the touched photo's image matrix: a drag translates, a
     * spread scales, and a tap on the other photo leaves its matrix alone.
     */
    @Test
    public void photoGestures_dragAndSpreadTheTouchedPhotoOnly() throws Exception {
        // The editor is opened with an empty intent, so the suit is put in MyUtils.StickerBimap
        // directly instead of through the list.
        MyUtils.StickerBimap = solid(Color.BLUE);
        CoupleSuitsActivity editor = openEditor(new Intent());
        pickPhoto(editor, R.id.mangallry, "man", 300, Color.RED);
        pickPhoto(editor, R.id.womengallry, "woman", 400, Color.GREEN);
        ImageView man = editor.findViewById(R.id.manimage);
        ImageView woman = editor.findViewById(R.id.womenimage);
        // Copied so later changes to the view's matrix cannot alter the saved value.
        Matrix womanShown = new Matrix(woman.getImageMatrix());
        // The man's matrix before any touch, the base for the drag checks.
        float[] fitted = values(man);

        // A drag moves the photo by the finger's offset at the size it is shown.
        touch(man, MotionEvent.ACTION_DOWN, 50, 50);
        // From (50, 50) to (80, 70) is 30 right and 20 down, the offsets the translation asserts
        // expect.
        touch(man, MotionEvent.ACTION_MOVE, 80, 70);
        touch(man, MotionEvent.ACTION_UP, 80, 70);
        float[] dragged = values(man);
        // A drag leaves the scale alone; the tolerances absorb float rounding in the matrix.
        assertEquals(fitted[Matrix.MSCALE_X], dragged[Matrix.MSCALE_X], 1e-4f);
        assertEquals(fitted[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 1e-3f);
        assertEquals(fitted[Matrix.MTRANS_Y] + 20, dragged[Matrix.MTRANS_Y], 1e-3f);

        // Two fingers 100 px apart spread to 150 px: the photo grows 1.5 times.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(man, MotionEvent.ACTION_DOWN, 50, 50);
        touch(man, MotionEvent.ACTION_POINTER_DOWN | second, 50, 50, 150, 50);
        // Both fingers move 25 px outwards about the same midpoint x = 100, so only their distance
        // changes.
        touch(man, MotionEvent.ACTION_MOVE, 25, 50, 175, 50);
        touch(man, MotionEvent.ACTION_POINTER_UP | second, 25, 50, 175, 50);
        touch(man, MotionEvent.ACTION_UP, 25, 50);
        // Compared with the dragged scale rather than the fitted one, since the spread multiplies
        // the current scale.
        assertEquals(dragged[Matrix.MSCALE_X] * 1.5f, values(man)[Matrix.MSCALE_X], 1e-4f);

        // A tap on the woman leaves her where she was shown.
        touch(woman, MotionEvent.ACTION_DOWN, 50, 50);
        touch(woman, MotionEvent.ACTION_UP, 50, 50);
        // Matrix.equals compares all nine values, so the tap must leave the woman's matrix exactly
        // as copied.
        assertEquals(womanShown, woman.getImageMatrix());
    }

    /**
     * Backs out of the suit list opened from the editor. It then opens the list as from the start
     * screen and checks that a tapped suit starts the editor.
     */
    @Test
    public void cancelledSuitChange_leavesTheSuitListOpeningTheEditor() {
        MyUtils.StickerBimap = solid(Color.BLUE);
        CoupleSuitsActivity editor = openEditor(new Intent());
        editor.findViewById(R.id.suits).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        SuitSelectionofCoupleActivity cancelled = Robolectric.buildActivity(SuitSelectionofCoupleActivity.class, pick).setup().get();
        // The result code the list holds after back is handed to the editor unchanged.
        cancelled.onBackPressed();
        shadowOf(editor).receiveResult(pick, shadowOf(cancelled).getResultCode(), null);

        // Couple Suit from the start screen again: a tapped suit opens the editor.
        SuitSelectionofCoupleActivity selection = Robolectric.buildActivity(SuitSelectionofCoupleActivity.class).setup().get();
        idle();
        // Without clearing, getNextStartedActivity could return an older intent from this test
        // instead of the one the tap starts.
        shadowOf(selection).clearNextStartedActivities();
        ((RecyclerView) selection.findViewById(R.id.gridrecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CoupleSuitsActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Both editors live in one app within this test, so what the first visit records carries to
     * the second; setUp's preference reset stops it reaching other tests.
     */
    @Test
    public void hintsShowOnTheFirstVisitOnly() {
        MyUtils.StickerBimap = solid(Color.BLUE);
        CoupleSuitsActivity first = openEditor(new Intent());
        // The hints are found by walking the decor view for a TapTargetView.
        assertTrue(hasTapTarget(first.getWindow().getDecorView()));

        CoupleSuitsActivity second = openEditor(new Intent());
        assertFalse(hasTapTarget(second.getWindow().getDecorView()));
    }

    /**
     * The woman's row closes the dialog and passes her photo and the suit through MyUtils. It then
     * starts the eraser with request 111. The man's row, with no photo, only shows a toast.
     */
    @Test
    public void eraserDialog_womanRowErasesHerPhoto_manRowWithoutPhotoOnlyWarns() throws Exception {
        MyUtils.StickerBimap = solid(Color.BLUE);
        CoupleSuitsActivity editor = openEditor(new Intent());
        Bitmap woman = pickPhoto(editor, R.id.womengallry, "woman", 400, Color.GREEN);

        Dialog dialog = openEraserDialog(editor);
        dialog.findViewById(R.id.womandlin).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult eraser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoSuitEraserActivity.class.getName(), eraser.intent.getComponent().getClassName());
        assertEquals(111, eraser.requestCode);
        // The photo and the suit are passed through statics: MyUtils.bitmap holds her photo and
        // MyUtils.Suit the current suit.
        assertSame(woman, MyUtils.bitmap);
        assertSame(MyUtils.StickerBimap, MyUtils.Suit);

        Bitmap erased = solid(Color.YELLOW);
        // Putting a new bitmap in MyUtils.bitmap plays the eraser's part; on RESULT_OK the editor
        // shows it in the woman's view.
        MyUtils.bitmap = erased;
        shadowOf(editor).receiveResult(eraser.intent, Activity.RESULT_OK, null);
        assertSame(erased, shown(editor, R.id.womenimage));
        // Only the woman's view changes; the man's still has no drawable.
        assertNull(((ImageView) editor.findViewById(R.id.manimage)).getDrawable());

        dialog = openEraserDialog(editor);
        dialog.findViewById(R.id.mandlin).performClick();
        assertEquals("First Select Man's Image.", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started for the man's row.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertFalse(dialog.isShowing());
    }

    /**
     * The editor opens the list for a result with code 555 and sets isCoupleActivity. Picking the
     * second prewedding suit returns RESULT_OK without starting another editor. The editor then
     * shows that suit and clears the flag.
     */
    @Test
    public void changeSuit_picksFromAnotherCategory_andReplacesTheSuit() throws Exception {
        MyUtils.StickerBimap = solid(Color.BLUE);
        CoupleSuitsActivity editor = openEditor(new Intent());
        editor.findViewById(R.id.suits).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(555, pick.requestCode);
        assertTrue(MyUtils.isCoupleActivity);
        shadowOf(editor).clearNextStartedActivities();

        SuitSelectionofCoupleActivity selection =
                Robolectric.buildActivity(SuitSelectionofCoupleActivity.class, pick.intent).setup().get();
        ImageView traditional = selection.findViewById(R.id.ctraditional);
        ImageView prewedding = selection.findViewById(R.id.prewedding);
        // The drawable resource ids show which category button is highlighted: traditional at
        // first, prewedding after its tap.
        assertEquals(R.drawable.ctraditional_press, shadowOf(traditional.getDrawable()).getCreatedFromResId());
        prewedding.performClick();
        idle();
        assertEquals(R.drawable.prewedding_press, shadowOf(prewedding.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ctraditional_unpress, shadowOf(traditional.getDrawable()).getCreatedFromResId());

        ((RecyclerView) selection.findViewById(R.id.gridrecycler))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        // With isCoupleActivity set the pick returns to the editor instead of opening another.
        assertNull(shadowOf(selection).getNextStartedActivity());

        // The result carries no data intent; the suit check below passes without one.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertTrue(shown(editor, R.id.mainsuitimge).sameAs(asset(editor, "prewedding/prewedding2.png")));
        assertFalse(MyUtils.isCoupleActivity);
    }

    /**
     * Each call builds a new activity in the same app, so two editors in one test share statics
     * and preferences.
     */
    private static CoupleSuitsActivity openEditor(Intent intent) {
        CoupleSuitsActivity editor = Robolectric.buildActivity(CoupleSuitsActivity.class, intent).setup().get();
        // Lets the photos' zoom_in animation end and the hints lay out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    /** Taps a gallery button, picks a one-colour photo and crops it; returns what the editor got. */
    private static Bitmap pickPhoto(CoupleSuitsActivity editor, int button, String galary, int request, int color)
            throws Exception {
        editor.findViewById(button).performClick();
        // The chain runs editor, OpenGalleryActivity with a galary extra and request code, picker,
        // CroppingImaheActivity, then back to the editor.
        ShadowActivity.IntentForResult toGallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(OpenGalleryActivity.class.getName(), toGallery.intent.getComponent().getClassName());
        assertEquals(galary, toGallery.intent.getStringExtra("galary"));
        assertEquals(request, toGallery.requestCode);
        OpenGalleryActivity gallery = Robolectric.buildActivity(OpenGalleryActivity.class, toGallery.intent).setup().get();
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // A one-colour PNG in the cache dir serves as the picked image; its file URI is the
        // picker's result data.
        File file = new File(editor.getCacheDir(), galary + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour survives exactly and the pixel check below can use
            // equality.
            solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker result goes to the gallery screen, which records the crop screen as its next
        // started activity.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        CroppingImaheActivity crop = Robolectric.buildActivity(CroppingImaheActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        // Runs work posted during the crop screen's setup before Next is tapped.
        idle();
        crop.findViewById(R.id.next).performClick();
        assertTrue(crop.isFinishing());
        Bitmap photo = MyUtils.bitmap;
        // The centre pixel shows the crop kept the picked colour.
        assertEquals(color, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        // The crop's result is forwarded past OpenGalleryActivity to the editor.
        shadowOf(editor).receiveResult(toGallery.intent, shadowOf(crop).getResultCode(), null);
        idle();
        // Started intents are kept app-wide; the flow's own ones are done with.
        shadowOf(editor).clearNextStartedActivities();
        return photo;
    }

    /**
     * Returns the latest dialog Robolectric recorded, failing if there is none or it is not
     * showing.
     */
    private static Dialog openEraserDialog(CoupleSuitsActivity editor) {
        editor.findViewById(R.id.eraser_rel).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first search of the view tree that returns true at the first TapTargetView.
     */
    private static boolean hasTapTarget(View view) {
        if (view instanceof TapTargetView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasTapTarget(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends one touch event with a finger at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // xy holds pairs, so integer division drops an odd trailing value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal indices 0, 1, …, so the pointer index in the action equals the pointer id.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Both times are now; meta and button state 0, x and y precision 1, device id 0, no edge
        // flags or flags. Dispatching on the view itself skips its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        // getValues fills the nine entries in row order; callers read MSCALE_X, MTRANS_X and
        // MTRANS_Y.
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static Bitmap shown(Activity activity, int id) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable, and
        // NullPointerException if there is none.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static Bitmap asset(Activity activity, String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            // sameAs later compares this decode with the shown bitmap, so their size and config
            // must also match.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap solid(int color) {
        // ARGB_8888 keeps colours exact when read back with getPixel.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle() {
        // Runs only tasks already due; unlike idleFor in openEditor, it does not move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
