/*
 * Robolectric tests of the in-house interstitial, run against a local StubServer. setUp points the
 * static MyUtils list and analytics URLs at that server, resets the stored list response, and
 * marks one package as installed. A first save starts the list load. A later save, or
 * loadListAndOpenAd, opens BusinessAdsActivity, which sends a "shown" POST and, on a tap, a
 * "click" POST. The tests check the request lines the server recorded, using analytics and param
 * to pick the form pairs out of them.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.StubServer;
import com.solrator.traditionalphoto.suiteditor.activity.FilterOfSuitsActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEditorActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The in-house interstitial loaded on a save and shown on the next one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InHouseAdTest {
    private static final String LIST = "/adserver/in-house-ads.json";
    private static final String CLICK = "/adserver/add-click";
    /**
     * Each test gets a new server, closed in tearDown. Each entry of its requests list reads as
     * "METHOD path body". A GET has an empty body, which is why the GET checks end in a space.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        app = RuntimeEnvironment.getApplication();
        // The MyUtils fields are static, so they are set again before every test; the second test
        // replaces custominterstitialurl partway through.
        MyUtils.custominterstitialurl = server.base + LIST;
        MyUtils.clickanalytikurl = server.base + CLICK;
        // Sets the stored list response to null, so no test starts with a list loaded by an
        // earlier one; tearDown does the same.
        new OwnAds_Intritial(app).setInterstitial_response(null);
        // The first test relies on this package being installed: it accepts only ads 2 or 3 and
        // asserts that ad1.png is never fetched.
        install("com.solrator.adstandin.installed");
    }

    @After
    public void tearDown() {
        new OwnAds_Intritial(app).setInterstitial_response(null);
        server.close();
    }

    /**
     * Only the package name is set on the PackageInfo given to the shadow package manager.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Bodies of the analytics POSTs of the given type ("1" click, "2" shown). */
    private List<String> analytics(String type) {
        List<String> found = new ArrayList<>();
        for (String r : server.requests) {
            // The body is the text after the last space. Wrapping it in '&' lets the first or last
            // pair match as well as a middle one, and keeps type=1 from matching type=12. For
            // example, "ads_id=2&type=2" becomes "&ads_id=2&type=2&", which contains "&type=2&".
            if (r.startsWith("POST " + CLICK + " ") && ("&" + r.substring(r.lastIndexOf(' ') + 1) + "&").contains("&type=" + type + "&")) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Gives the value of the first pair whose key is exactly name, or null if there is none. The
     * value is not URL-decoded. For example, "ads_id=3&type=1" with name "ads_id" gives "3"; a
     * pair "ads_idx=5" does not match, because the check includes the '='.
     */
    private static String param(String request, String name) {
        for (String pair : request.substring(request.lastIndexOf(' ') + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private BusinessAdsActivity loadListAndOpenAd() throws Exception {
        // Waiting for isLoaded before building the activity matters: the last test shows that,
        // with no list, the screen finishes at once.
        new OwnAds_Intritial(app).loadInterstitialAds();
        StubServer.waitFor(OwnAds_Intritial::isLoaded);
        return Robolectric.buildActivity(BusinessAdsActivity.class, new Intent(app, BusinessAdsActivity.class)).setup().get();
    }

    @Test
    public void firstSaveLoadsTheListAndTheNextShowsAnAdOfAnAppNotInstalled() throws Exception {
        // The editor is given a sticker bitmap through the static MyUtils.StickerBimap before it
        // is built.
        MyUtils.StickerBimap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        PhotoSuitEditorActivity editor = Robolectric.buildActivity(PhotoSuitEditorActivity.class).setup().get();

        // On the first save only the finish screen starts; the list load runs in the background,
        // and the wait and the GET check confirm it reached the server.
        editor.findViewById(R.id.next).performClick();
        assertEquals(FilterOfSuitsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        StubServer.waitFor(OwnAds_Intritial::isLoaded);
        assertTrue(server.requests.contains("GET " + LIST + " "));

        // The next save opens the finish screen again, then the ad (the last one started is read first).
        editor.findViewById(R.id.next).performClick();
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(BusinessAdsActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals(FilterOfSuitsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        BusinessAdsActivity ad = Robolectric.buildActivity(BusinessAdsActivity.class, adIntent).setup().get();
        // Building the ad screen leads to exactly one type 2 ("shown") POST carrying the chosen
        // ads_id. It arrives asynchronously, hence the wait.
        StubServer.waitFor(() -> analytics("2").size() == 1);
        String shown = param(analytics("2").get(0), "ads_id");
        assertTrue("ad of an app not installed: " + shown, shown.equals("2") || shown.equals("3"));
        // Each id has its own market link, 2 for the frames package and 3 for the stickers
        // package, so ad.url must agree with the id that was sent.
        assertEquals(shown.equals("2") ? "market://details?id=com.solrator.adstandin.frames"
                : "market://details?id=com.solrator.adstandin.stickers", ad.url);
        StubServer.waitFor(() -> server.requests.contains("GET /adserver/images/ad" + shown + ".png "));
        assertFalse(server.requests.contains("GET /adserver/images/ad1.png "));

        // The tap must open the same market link with ACTION_VIEW, finish the screen, and send one
        // type 1 ("click") POST with the same ads_id as the shown event.
        ad.image.performClick();
        Intent view = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ad.url, view.getDataString());
        assertTrue(ad.isFinishing());
        StubServer.waitFor(() -> analytics("1").size() == 1);
        assertEquals(shown, param(analytics("1").get(0), "ads_id"));
    }

    @Test
    public void closeFinishesAndWithoutAListOrAnyAdTheScreenEnds() throws Exception {
        BusinessAdsActivity ad = loadListAndOpenAd();
        StubServer.waitFor(() -> analytics("2").size() == 1);
        // After its shown event the screen stays open until close is tapped.
        assertFalse(ad.isFinishing());
        ad.close.performClick();
        assertTrue(ad.isFinishing());

        // When every listed app is installed there is no ad to show.
        install("com.solrator.adstandin.frames");
        install("com.solrator.adstandin.stickers");
        BusinessAdsActivity none = loadListAndOpenAd();
        StubServer.waitFor(none::isFinishing);

        // A failed load clears the list loaded before; with no list the screen ends at once, sending nothing.
        MyUtils.custominterstitialurl = server.base + "/adserver/gone.json";
        new OwnAds_Intritial(app).loadInterstitialAds();
        StubServer.waitFor(() -> !OwnAds_Intritial.isLoaded());
        // Counting the shown events first means the later comparison covers only what the empty
        // screen sends.
        int sent = analytics("2").size();
        BusinessAdsActivity empty = Robolectric.buildActivity(BusinessAdsActivity.class, new Intent(app, BusinessAdsActivity.class)).setup().get();
        StubServer.waitFor(empty::isFinishing);
        // The sleep gives any late POST time to arrive, so an unchanged count means the empty
        // screen sent no shown event.
        Thread.sleep(200);
        assertEquals(sent, analytics("2").size());
    }
}
