/*
 * Robolectric tests of the single-suit path: the start screen opens MainActivity, whose tabs hold
 * fragments that list suit images from the app's assets, and a tapped suit opens
 * PhotoSuitEditorActivity. In the editor a photo comes in through OpenGalleryActivity and the crop
 * screen (request 400), and a new suit comes from MainActivity opened for a result (request 555).
 * Screens share bitmaps and flags through static MyUtils fields, so setUp resets them. A
 * StubServer serves network requests from this machine and is closed after each test. The main
 * looper is paused, so the helpers idle it after each tap before anything is checked.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.StubServer;
import com.solrator.traditionalphoto.suiteditor.adapter.ListOfWomansuitAdapter;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.SuitModel;
import com.solrator.traditionalphoto.suiteditor.fragment.FragMen;
import com.solrator.traditionalphoto.suiteditor.fragment.FragWomen;

import org.junit.After;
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
import java.time.Duration;
import java.util.ArrayList;

/** Pick a single suit (MainActivity) and edit it (PhotoSuitEditorActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleSuitTest {
    /**
     * Local HTTP stub; its base URL is used for the in-house ad and for the online suit that fails
     * to download.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Save falls back to loading the in-house ad: keep it on this machine.
        MyUtils.custominterstitialurl = server.base + "/in-house-ads";
        // isSingleSuit is set by the editor's change-suit button and decides whether a tapped suit
        // returns a result or opens the editor; isclick and the bitmaps are reset so no earlier
        // test leaks into this one.
        MyUtils.isSingleSuit = false;
        MyUtils.isclick = false;
        MyUtils.bitmap = null;
        MyUtils.StickerBimap = null;
        MyUtils.SuitBimap = null;
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void settle() {
        // Runs main-looper work posted up to 100 ms ahead, which covers the clicks in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tap(View view) {
        view.performClick();
        settle();
    }

    /**
     * Decodes an asset the same way for comparison; sameAs then checks size, config and every
     * pixel.
     */
    private static Bitmap asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view holds no BitmapDrawable, and NullPointerException
        // if it has no drawable at all.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static RecyclerView grid(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.gridrecycler);
    }

    /**
     * Returns the first attached fragment of the given class; the AssertionError names the missing
     * page instead of failing later with a null.
     */
    private static Fragment page(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    private static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        // MainActivity keeps a static reference to itself; this checks that it points at the
        // instance just built.
        assertSame(main, MainActivity.activity);
        return main;
    }

    private static PhotoSuitEditorActivity startEditor(Intent intent) {
        PhotoSuitEditorActivity editor = Robolectric.buildActivity(PhotoSuitEditorActivity.class, intent).setup().get();
        // The photo view goes back into main_rel after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return editor;
    }

    /** A photo file whose left half is red and right half blue. */
    private static Uri photoFile() throws Exception {
        // Left half red, right half blue, so a horizontal flip is easy to see: after flipping,
        // column 1 must be blue.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, x < 60 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sareeFromTheStartScreenIsEditedAndSaved() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tap(start.findViewById(R.id.single_suit));
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = startMain(toMain);

        // Women's tab, then its Saree category.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(0);
        // The tab strip is the first child of the tab host; index 1 is the women's tab here and
        // index 2 the kids' tab in the kids test.
        assertEquals(3, tabStrip.getChildCount());
        tap(tabStrip.getChildAt(1));
        Fragment women = page(main, FragWomen.class);
        tap(women.getView().findViewById(R.id.saree));
        RecyclerView sarees = grid(women);
        assertEquals(2, ((GridLayoutManager) sarees.getLayoutManager()).getSpanCount());
        // One grid row for each file in assets/saree.
        assertEquals(main.getAssets().list("saree").length, sarees.getAdapter().getItemCount());
        tap(sarees.getChildAt(0));

        Intent toEditor = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoSuitEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertTrue(main.isFinishing());
        PhotoSuitEditorActivity editor = startEditor(toEditor);
        ImageView suit = editor.findViewById(R.id.suitsimage);
        // Tapping row 0 shows the first file that the asset listing returns.
        assertTrue(shown(suit).sameAs(asset("saree/" + main.getAssets().list("saree")[0])));

        // A photo from the gallery through the crop screen (request 400).
        tap(editor.findViewById(R.id.gallery_btn_rel));
        ShadowActivity.IntentForResult toGallery = shadowOf(editor).getNextStartedActivityForResult();
        // Request 400 is the one whose result the editor reads as a new photo.
        assertEquals(400, toGallery.requestCode);
        assertEquals("single", toGallery.intent.getStringExtra("galary"));
        OpenGalleryActivity gallery = Robolectric.buildActivity(OpenGalleryActivity.class, toGallery.intent).setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoFile()));
        Intent toCrop = shadowOf(gallery).getNextStartedActivity();
        CroppingImaheActivity crop = Robolectric.buildActivity(CroppingImaheActivity.class, toCrop).setup().get();
        // Lets anything the crop screen posted at startup run before Next is tapped.
        settle();
        tap(crop.findViewById(R.id.next));
        assertTrue(crop.isFinishing());
        Bitmap photo = MyUtils.bitmap;
        assertNotNull(photo);
        // The crop's result is forwarded past OpenGalleryActivity to the editor.
        shadowOf(editor).receiveResult(toGallery.intent, shadowOf(crop).getResultCode(), null);
        ImageView img = editor.findViewById(R.id.image);
        assertSame(photo, shown(img));
        assertSame(img.getParent(), editor.findViewById(R.id.main_rel));

        // Flip mirrors the photo.
        tap(editor.findViewById(R.id.flip_btn_rel));
        Bitmap flipped = shown(img);
        int w = photo.getWidth();
        int h = photo.getHeight() / 2;
        // A flip sends column x to w - 1 - x, so columns 1 and w - 2 swap their colours.
        assertEquals(photo.getPixel(w - 2, h), flipped.getPixel(1, h));
        assertEquals(photo.getPixel(1, h), flipped.getPixel(w - 2, h));
        assertEquals(Color.BLUE, flipped.getPixel(1, h));

        // Skin tone: the palette replaces the tools, a swatch tints the photo, close brings the tools back.
        tap(editor.findViewById(R.id.skintone_rel));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.colorpalette).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.tools).getVisibility());
        RecyclerView tones = editor.findViewById(R.id.add_text_color_picker_recycler_view);
        tap(tones.getChildAt(3));
        // Swatch 3 in the list corresponds to index 3 of the skin_tone_colors array; the editor
        // applies it as a MULTIPLY filter, which assertEquals compares by colour and mode.
        int tone = editor.getResources().obtainTypedArray(R.array.skin_tone_colors).getColor(3, 0);
        assertEquals(new PorterDuffColorFilter(tone, PorterDuff.Mode.MULTIPLY), img.getColorFilter());
        tap(editor.findViewById(R.id.close));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tools).getVisibility());

        // Change suit (555): the picker returns the men's second suit, which replaces the saree.
        tap(editor.findViewById(R.id.suit_btn_rel));
        // The flag is set before the picker opens; that makes a tapped suit in the picker return a
        // result instead of opening another editor.
        assertTrue(MyUtils.isSingleSuit);
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(555, toPicker.requestCode);
        MainActivity picker = startMain(toPicker.intent);
        // Empties the queue, so the null check below sees only what the suit tap started.
        shadowOf(picker).clearNextStartedActivities();
        tap(grid(page(picker, FragMen.class)).getChildAt(1));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker only finishes with RESULT_OK and starts no editor; compare the later test,
        // where a tap without the flag opens the editor.
        assertNull(shadowOf(picker).getNextStartedActivity());
        shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, null);
        // The editor clears the flag once the change-suit result arrives.
        assertFalse(MyUtils.isSingleSuit);
        // The men's grid tap at row 1 shows the second file listed under assets/suit.
        assertTrue(shown(suit).sameAs(asset("suit/" + picker.getAssets().list("suit")[1])));

        // Hide hides the suit, and the size bar with it.
        tap(editor.findViewById(R.id.hides_btn_lay));
        assertEquals(View.GONE, suit.getVisibility());
        // The size bar is hidden along with the suit it resizes.
        assertEquals(View.GONE, editor.findViewById(R.id.lay_size_seek).getVisibility());

        // Save: the picture area as a bitmap, on to FilterOfSuitsActivity.
        tap(editor.findViewById(R.id.next));
        View area = editor.findViewById(R.id.main_rel_parent);
        // Setup lays the views out, so the area has a real size for the saved bitmap to match.
        assertTrue(area.getWidth() > 0 && area.getHeight() > 0);
        // Saving overwrites MyUtils.bitmap with the rendered picture area, the same field the crop
        // screen used for the photo.
        assertEquals(area.getWidth(), MyUtils.bitmap.getWidth());
        assertEquals(area.getHeight(), MyUtils.bitmap.getHeight());
        assertEquals(FilterOfSuitsActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Back from saving, a cancelled pick keeps the photo, not the saved picture in MyUtils.bitmap.
        Bitmap kept = shown(img);
        tap(editor.findViewById(R.id.gallery_btn_rel));
        Intent again = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The gallery's own result code is passed back as if forwarded, just as a real cancel
        // would reach the editor.
        shadowOf(editor).receiveResult(again, PickAndCropTest.cancelPick(again), null);
        assertSame(kept, shown(img));
    }

    @Test
    public void afterACancelledSuitChangeASuitTappedInTheListOpensTheEditor() {
        // A 20x30 suit bitmap is prepared first, so the editor has a suit to show without going
        // through the list.
        MyUtils.StickerBimap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        PhotoSuitEditorActivity editor = startEditor(
                new Intent(RuntimeEnvironment.getApplication(), PhotoSuitEditorActivity.class));
        tap(editor.findViewById(R.id.suit_btn_rel));
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        MainActivity picker = startMain(toPicker.intent);
        // Leaving the picker with Back picks nothing; its result code is passed to the editor
        // unchanged.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), null);

        // The editor's Back opens the suit list; a suit tapped there opens the editor again.
        editor.onBackPressed();
        // The editor's Back starts the suit list for a result rather than finishing.
        MainActivity list = startMain(shadowOf(editor).getNextStartedActivityForResult().intent);
        // Empties the list's queue, so the next intent read is the one the suit tap started.
        shadowOf(list).clearNextStartedActivities();
        tap(grid(page(list, FragMen.class)).getChildAt(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        // The tap opens the editor rather than only returning a result, so the cancelled change
        // did not leave the list in change-suit mode.
        assertEquals(PhotoSuitEditorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOnlineSuitWhoseDownloadFailsLeavesTheListOpen() throws Exception {
        MainActivity list = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ArrayList<SuitModel> suits = new ArrayList<>();
        // A single online row whose URL is on the stub server; the test expects fetching it to
        // fail.
        suits.add(new SuitModel(server.base + "/suits/gone.png"));
        ListOfWomansuitAdapter adapter = new ListOfWomansuitAdapter(list, suits);
        // The view holder is made and bound straight through the adapter with a throwaway parent,
        // without a RecyclerView.
        ListOfWomansuitAdapter.MyVholder row = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        adapter.onBindViewHolder(row, 0);
        tap(row.itemView);
        // The tap must show a dialog, since getLatestDialog is otherwise null; the wait ends once
        // that dialog is no longer showing, after the download has ended.
        StubServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
        // No sticker bitmap is stored when the download fails.
        assertNull(MyUtils.StickerBimap);
    }

    @Test
    public void withoutAPhotoFlipSkinToneAndEraserOnlyAskForOne() {
        // A suit bitmap is set but no photo, so every photo tool meets an empty image view.
        MyUtils.StickerBimap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        PhotoSuitEditorActivity editor = startEditor(
                new Intent(RuntimeEnvironment.getApplication(), PhotoSuitEditorActivity.class));
        ImageView img = editor.findViewById(R.id.image);

        tap(editor.findViewById(R.id.flip_btn_rel));
        // The messages differ in the case of "Gallery", and these assertions pin the exact text of
        // each tool.
        assertEquals("First Select Image from Gallery.", ShadowToast.getTextOfLatestToast());
        assertNull(img.getDrawable());

        tap(editor.findViewById(R.id.skintone_rel));
        // Resets toasts after the palette opens, so the latest toast is the one from the swatch
        // tap.
        ShadowToast.reset();
        tap(((RecyclerView) editor.findViewById(R.id.add_text_color_picker_recycler_view)).getChildAt(1));
        assertEquals("First Select Image from gallery.", ShadowToast.getTextOfLatestToast());
        assertNull(img.getColorFilter());

        ShadowToast.reset();
        tap(editor.findViewById(R.id.extra_btn_rel));
        assertEquals("First Select Image from Gallery.", ShadowToast.getTextOfLatestToast());
        // The eraser button starts no screen without a photo.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void kidsPageListsTheKidsSuitsAndAPickOpensTheEditor() throws Exception {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(0);
        tap(tabStrip.getChildAt(2));
        // Index 2 of the tab strip opens the kids' page, whose root view is itself the grid.
        Fragment kidsPage = page(main, MainActivity.FragKids.class);
        RecyclerView kids = (RecyclerView) kidsPage.getView();
        String[] names = main.getAssets().list("kids");
        // At least two kids' assets are needed, since the tap below picks row 1.
        assertTrue(names.length >= 2);
        assertEquals(names.length, kids.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) kids.getLayoutManager()).getSpanCount());

        tap(kids.getChildAt(1));
        assertTrue(main.isFinishing());
        assertEquals(PhotoSuitEditorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tapped row's asset, decoded, is what the editor receives in MyUtils.StickerBimap.
        assertTrue(MyUtils.StickerBimap.sameAs(asset("kids/" + names[1])));
    }
}
