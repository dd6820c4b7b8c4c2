/*
 * Covers the daily category list and the per-category pager against a StubServer that serves JSON
 * lists and images. startList follows the start screen's button and swaps the list activity's url
 * for the stub's before its lifecycle runs. requested scans the server log to see what the screens
 * fetched. Responses arrive asynchronously, so the tests wait with StubServer.waitFor. Where
 * nothing should happen, they sleep and idle the looper once before asserting. GetAllData is also
 * called directly to check that entries lacking a field are skipped.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The daily category grid and the pager of one category's images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyNewThingsTest {
    /**
     * Folder under the served root that holds the category list and each category's own list.
     */
    private static final String JSON = "/application/DailyQautes/dailyqutes/json/";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test gives a new port and an empty request log; tearDown stops it.
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Taps the start screen's daily button and opens the started list pointed at the served file. */
    private DailyNewThingsActivity startList(String path) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.daily_things).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(DailyNewThingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DailyNewThingsActivity> controller = Robolectric.buildActivity(DailyNewThingsActivity.class, intent);
        // Set on the built but not yet created activity, so the address is in place before setup
        // runs the lifecycle.
        controller.get().url = server.base + path;
        return controller.setup().get();
    }

    private boolean requested(String path) {
        for (String r : server.requests) {
            // The trailing space ends the path, so "/a.json" does not match "/a.json2", and
            // whatever body follows is ignored.
            if (r.startsWith("GET " + path + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void categoriesShowAndTheSecondOpensItsImagesInThePager() throws Exception {
        DailyNewThingsActivity list = startList(JSON + "categries.json");
        // Two children means both categories in the served list were bound to rows.
        StubServer.waitFor(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getChildCount() == 2);
        assertEquals("Morning Quotes", ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.hd_titile)).getText().toString());
        assertEquals("Festival Wishes", ((TextView) list.recyclerView.getChildAt(1).findViewById(R.id.hd_titile)).getText().toString());

        list.recyclerView.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DailyThingsMainActivity.class.getName(), next.getComponent().getClassName());
        // The category's list address comes from the served file, with the listed address
        // rewritten to this server's base.
        assertEquals(server.base + JSON + "festival.json", next.getStringExtra("HdWallpaperUrl"));

        DailyThingsMainActivity pager = Robolectric.buildActivity(DailyThingsMainActivity.class, next).setup().get();
        StubServer.waitFor(() -> pager.viewPager.getAdapter() != null);
        // festival.json lists three pictures, one page each.
        assertEquals(3, pager.viewPager.getAdapter().getCount());
        // Glide fetches the shown page's picture from the category's list and puts it in the page.
        ImageView first = pager.images.get(0);
        StubServer.waitFor(() -> requested("/application/DailyQautes/dailyqutes/images/festival1.png") && first.getDrawable() != null);
        assertTrue(first.getParent() == pager.viewPager);

        pager.findViewById(R.id.back).performClick();
        assertTrue(pager.isFinishing());

        // Back before the list arrives: the late list is not loaded into the closed screen.
        server.requests.clear();
        // The log was cleared so the checks below see only this screen's fetch. The screen is only
        // created, then finished and destroyed, so it is gone before its list request can be
        // answered.
        ActivityController<DailyThingsMainActivity> left = Robolectric.buildActivity(DailyThingsMainActivity.class, next).create();
        left.get().finish();
        left.destroy();
        StubServer.waitFor(() -> requested(JSON + "festival.json"));
        // Sleeping gives the response time to arrive; idling then runs anything it posted, and the
        // pager must still have no adapter.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.get().viewPager.getAdapter());
    }

    @Test
    public void failedRequestShowsNothingAndAnEntryLackingAFieldIsSkipped() throws Exception {
        DailyNewThingsActivity list = startList(JSON + "missing.json");
        // missing.json has no file under the served root, so the GET gets a 404.
        StubServer.waitFor(() -> requested(JSON + "missing.json"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.recyclerView.getAdapter());

        // An entry without "wallurl" is skipped; the whole ones still fill the grid.
        String whole = "{\"wallcatname\":\"A\",\"url\":\"" + server.base + "/a.png\",\"wallurl\":\"w\"}";
        // Entry B lacks "wallurl"; one adapter item shows the bad entry was dropped and the whole
        // one kept.
        list.GetAllData(new JSONArray("[{\"wallcatname\":\"B\",\"url\":\"" + server.base + "/b.png\"}," + whole + "]"));
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());

        // The same for a category's own list: a missing list leaves the pager empty, an entry without "url" is skipped.
        Intent missing = new Intent(list, DailyThingsMainActivity.class).putExtra("HdWallpaperUrl", server.base + JSON + "gone.json");
        // The intent is built directly here and points the pager at a list the server answers with
        // 404.
        DailyThingsMainActivity pager = Robolectric.buildActivity(DailyThingsMainActivity.class, missing).setup().get();
        StubServer.waitFor(() -> requested(JSON + "gone.json"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pager.viewPager.getAdapter());
        // The first entry has only a title; the second gives the pager its single page.
        pager.GetAllData(new JSONArray("[{\"title\":\"no url\"},{\"url\":\"" + server.base + "/a.png\"}]"));
        assertEquals(1, pager.viewPager.getAdapter().getCount());
    }
}
