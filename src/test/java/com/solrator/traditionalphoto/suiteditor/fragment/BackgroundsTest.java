/*
 * Robolectric tests of the editor's background picker. setUp builds PhotoSuitEditorActivity with
 * the network off, waits for its delayed tiled background, and opens the picker. Each test selects
 * a tab and finds that tab's page among the picker's child fragments. It then taps the offline
 * grid, points an online page's url at a StubServer and calls VolleyRequet, or feeds the page a
 * JSON list directly. Results are read from the static RegularFile.bitmap and strbg, and from the
 * tbg_img ImageView, whose centre pixel gives the colour of the single-colour test images.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.StubServer;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEditorActivity;
import com.solrator.traditionalphoto.suiteditor.backgrpound.RegularFile;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The editor's background picker, its offline tab and an online tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsTest {
    private static final String LISTS = "/application/backgrounds/bgjson/";
    private static final String IMAGES = "/application/backgrounds/images/";
    private StubServer server;
    private PhotoSuitEditorActivity editor;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // RegularFile.bitmap is static and would keep a previous test's bitmap; the null and
        // non-null checks below need it cleared.
        RegularFile.bitmap = null;
        // The tabs' own lists name backgrounds.example: no network while the pages come up, so
        // nothing goes out until a test points a tab at this machine.
        setNetwork(false);
        editor = Robolectric.buildActivity(PhotoSuitEditorActivity.class).setup().get();
        // The editor puts its own tiled background in after a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Clicking bg_btn_lay opens the picker; the idle lets its fragment and ViewPager pages
        // attach before page() looks them up.
        editor.findViewById(R.id.bg_btn_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void setNetwork(boolean on) {
        // The first call saves Robolectric's default active NetworkInfo, before anything has set
        // it to null. Later calls switch between that saved info (on) and null (off).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private void showTab(int position) {
        ((TabLayout) editor.findViewById(R.id.tabHost)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Looks the picker up by the tag "myStickerFragmentTag". It returns the first child whose
        // class is exactly type, so subclasses do not match. It throws AssertionError when that
        // page is not attached, for example for a tab never shown.
        Fragment picker = editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView grid(Fragment page) {
        // Every page keeps its list in a RecyclerView with the id recyclerview inside the page's
        // view.
        return page.getView().findViewById(R.id.recyclerview);
    }

    private int shownBackgroundColour() {
        // Takes the middle pixel of the bitmap shown in tbg_img; for a single-colour image any
        // pixel gives its colour. The casts assume the shown drawable is a BitmapDrawable.
        Drawable d = ((ImageView) editor.findViewById(R.id.tbg_img)).getDrawable();
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void offlineTabsSecondImageBecomesTheEditorsBackground() {
        ViewPager pager = editor.findViewById(R.id.view_pager);
        // Nine tabs, with page 1 titled Beach; the offline page's grid lists three entries.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals("Beach", pager.getAdapter().getPageTitle(1).toString());
        RecyclerView grid = grid(page(BgOfflineCollectionFragment.class));
        assertEquals(3, grid.getAdapter().getItemCount());

        // Tapping position 1 picks the second offline image. The assertSame below checks that the
        // editor shows the very Bitmap object stored in RegularFile.bitmap.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // background/bg_02.png is a plain 4A8FE8 picture.
        assertSame(RegularFile.bitmap, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.tbg_img)).getDrawable()).getBitmap());
        assertEquals(0xFF4A8FE8, shownBackgroundColour());
    }

    @Test
    public void onlineTabListsItsEntriesAndATapDownloadsTheBackground() throws Exception {
        // The network comes on only after the Beach page exists, and url is replaced before
        // VolleyRequet runs, so the only request goes to the stub server.
        showTab(1);
        BgBeachFragment beach = page(BgBeachFragment.class);
        setNetwork(true);
        beach.url = server.base + LISTS + "beach.json";
        beach.VolleyRequet();
        StubServer.waitFor(() -> beach.jsonDataClassArrayList.size() == 2);
        assertEquals(server.base + IMAGES + "beach_1.png", beach.jsonDataClassArrayList.get(0).getIcon());
        assertEquals(server.base + IMAGES + "beach_2.png", beach.jsonDataClassArrayList.get(1).getIcon());
        assertTrue(server.requests.contains("GET " + LISTS + "beach.json "));

        RecyclerView grid = grid(beach);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A view holder exists only once the RecyclerView has laid out its rows, which the wait
        // allows for.
        StubServer.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The download finishes asynchronously. RegularFile.bitmap turning non-null marks its end,
        // and strbg then holds the tapped entry's image URL.
        StubServer.waitFor(() -> RegularFile.bitmap != null);

        assertEquals(server.base + IMAGES + "beach_2.png", RegularFile.strbg);
        // images/beach_2.png is a plain D4E55B picture.
        assertEquals(0xFFD4E55B, shownBackgroundColour());
    }

    @Test
    public void withoutNetworkATabToastsAndSendsNothing() {
        // The network is still off from setUp, so VolleyRequet only shows the toast: the list
        // stays empty and the server records nothing.
        showTab(7);
        BgFunctionFragment function = page(BgFunctionFragment.class);
        function.url = server.base + LISTS + "function.json";
        function.VolleyRequet();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        assertEquals(0, function.jsonDataClassArrayList.size());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void listSkipsAnEntryWithoutTitleAndAFailedDownloadKeepsTheBackground() throws Exception {
        showTab(6);
        BgCityFragment city = page(BgCityFragment.class);
        // setalldata takes the array directly. The entry without "title" is skipped, so four
        // entries give three, and each title becomes the icon, giving "d" at position 2.
        city.setalldata(new JSONArray("[{\"title\":\"a\"},{\"title\":\"b\"},{\"name\":\"c\"},{\"title\":\"d\"}]"));
        assertEquals(3, city.jsonDataClassArrayList.size());
        assertEquals("d", city.jsonDataClassArrayList.get(2).getIcon());
        assertEquals(3, grid(city).getAdapter().getItemCount());

        // An entry whose picture the server does not have.
        city.setalldata(new JSONArray("[{\"title\":\"" + server.base + IMAGES + "gone.png\"}]"));
        RecyclerView grid = grid(city);
        StubServer.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Keeps the bitmap shown before the tap, so the check afterwards can prove the failed
        // download did not replace it.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.tbg_img)).getDrawable()).getBitmap();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap shows a dialog for the download; waiting for it to close marks the end of the
        // failed request.
        StubServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(RegularFile.bitmap);
        assertSame(shown, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.tbg_img)).getDrawable()).getBitmap());
    }
}
