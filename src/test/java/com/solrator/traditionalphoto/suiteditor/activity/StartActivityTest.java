package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrator.traditionalphoto.suiteditor.ConstUtil;
import com.solrator.traditionalphoto.suiteditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Taps each of the start screen's four buttons in turn and checks which screen it starts; the blur
 * button opens the gallery screen in "blur" mode through the "galary" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        start.findViewById(R.id.single_suit).performClick();
        // getNextStartedActivity takes the oldest intent off the queue, so each check reads the
        // intent from the click just before it.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.couple_suit).performClick();
        assertEquals(SuitSelectionofCoupleActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.daily_things).performClick();
        assertEquals(DailyNewThingsActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.blur).performClick();
        Intent blur = shadowOf(start).getNextStartedActivity();
        assertEquals(OpenGalleryActivity.class.getName(), blur.getComponent().getClassName());
        assertEquals("blur", blur.getStringExtra("galary"));
        // The editors put their "1" under this key; the blur button leaves the key alone.
        assertEquals("imgId", ConstUtil.imgId);
    }
}
