/*
 * Drives the blur path end to end under Robolectric, which records started intents instead of
 * launching them, so each screen is built from the intent the one before recorded. openBlur walks
 * the start, picker and crop screens to a ManualBlurActivity. The crop travels on through the
 * static MyUtils.bitmap, which the tests read as the reference image. One test goes on to the
 * filter screen and compares pixels; the other checks that each seek bar value is worked out from
 * the untouched crop.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start screen's blur button, through pick and crop, to a blurred photo on the finish screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurPhotoTest {

    /**
     * Fails with a ClassCastException if the view holds a drawable other than a BitmapDrawable,
     * and with a NullPointerException if it holds none.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ManualBlurActivity openBlur() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.blur).performClick();
        // PickAndCropTest.pick answers the picker intent with a freshly written PNG and gives back
        // the crop screen's intent.
        Intent cropIntent = PickAndCropTest.pick(shadowOf(start).getNextStartedActivity(), PickAndCropTest.writePng());
        // The "crop" extra set to "blur" is what sends the crop's result on to the blur screen
        // checked below.
        assertEquals("blur", cropIntent.getStringExtra("crop"));
        CroppingImaheActivity crop = Robolectric.buildActivity(CroppingImaheActivity.class, cropIntent).setup().get();
        // Square is picked before next so the crop comes out square; the checks below expect 200
        // by 200.
        crop.findViewById(R.id.square).performClick();
        crop.findViewById(R.id.next).performClick();
        Intent blurIntent = shadowOf(crop).getNextStartedActivity();
        assertEquals(ManualBlurActivity.class.getName(), blurIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ManualBlurActivity.class, blurIntent).setup().get();
    }

    @Test
    public void blurredCropReachesTheFinishScreen() throws Exception {
        ManualBlurActivity blur = openBlur();
        Bitmap cropped = MyUtils.bitmap;
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        SeekBar bar = blur.findViewById(R.id.blur_seek);
        // Integer division: an odd maximum rounds down, which still gives a nonzero blur as long
        // as the maximum is at least 2.
        bar.setProgress(bar.getMax() / 2);
        blur.findViewById(R.id.blur_done).performClick();
        Intent filterIntent = shadowOf(blur).getNextStartedActivity();
        assertEquals(FilterOfSuitsActivity.class.getName(), filterIntent.getComponent().getClassName());
        FilterOfSuitsActivity filter = Robolectric.buildActivity(FilterOfSuitsActivity.class, filterIntent).setup().get();
        Bitmap saved = shown(filter.findViewById(R.id.filter_img));
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // sameAs compares size, configuration and every pixel, so any blurring makes the result
        // differ from the crop.
        assertFalse(saved.sameAs(cropped));
        // the red stripe at the crop's left edge spreads into its blue neighbours
        assertTrue(Color.red(saved.getPixel(12, 100)) > 0);
        assertEquals(0, Color.red(cropped.getPixel(12, 100)));
    }

    @Test
    public void zeroShowsTheCropAndEverySettingStartsFromTheCrop() throws Exception {
        ManualBlurActivity blur = openBlur();
        Bitmap cropped = MyUtils.bitmap;
        SeekBar bar = blur.findViewById(R.id.blur_seek);
        ImageView view = blur.findViewById(R.id.blur_img);
        // assertSame: at progress zero the view holds the crop object itself, not a copy.
        assertSame(cropped, shown(view));

        bar.setProgress(20);
        // Going from 20 down to 5 records what 5 gives after a stronger blur. The checks below
        // show that 5 gives the same pixels when reached from 0, so each value is applied to the
        // crop, not to the last result.
        bar.setProgress(5);
        Bitmap fiveAfterTwenty = shown(view);
        bar.setProgress(0);
        assertTrue(shown(view).sameAs(cropped));
        bar.setProgress(5);
        assertTrue(shown(view).sameAs(fiveAfterTwenty));

        bar.setProgress(0);
        blur.findViewById(R.id.blur_done).performClick();
        // Done at zero passes on pixels equal to the crop, so an unblurred photo goes through
        // unchanged.
        assertTrue(MyUtils.bitmap.sameAs(cropped));
    }
}
