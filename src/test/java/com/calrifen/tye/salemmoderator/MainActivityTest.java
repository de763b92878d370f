/*
 * Robolectric tests that build MainActivity through its lifecycle and check what it shows and
 * sets. For each view, they look up the drawable resource its bitmap was decoded from. They check
 * which pause button shows its selected image and the pause it leaves in Settings, and that the
 * window keeps the screen on. They also check the order of the AppIndex start and end log lines,
 * and the sample size Helpers picks when decoding. ReadScriptTest reuses shownOn to watch script
 * buttons.
 */
package com.calrifen.tye.salemmoderator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The drawable that a view's image or background was decoded from. */
    static int shown(Drawable drawable) {
        // Relies on Robolectric's shadow bitmap, which records the resource id a bitmap was
        // created from. The cast throws ClassCastException when the view holds a drawable that is
        // not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
    }

    static int shownOn(Activity activity, int buttonId) {
        return shown(((ImageButton) activity.findViewById(buttonId)).getDrawable());
    }

    private static void assertPauseButtons(Activity activity, int sm, int md, int lg) {
        assertEquals(sm, shownOn(activity, R.id.sm));
        assertEquals(md, shownOn(activity, R.id.md));
        assertEquals(lg, shownOn(activity, R.id.lg));
    }

    @Test
    public void mainScreenShowsBackgroundAndButtonsWithShortSelectedAndKeepsTheScreenOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(R.drawable.salembackgroundsmallerfs8, shown(activity.findViewById(R.id.linearLayoutMain).getBackground()));
        assertPauseButtons(activity, R.drawable.buttonshortselected, R.drawable.buttonmedium, R.drawable.buttonlong);
        assertEquals(R.drawable.buttonfirstnight, shownOn(activity, R.id.FirstNight));
        assertEquals(R.drawable.buttonnightwithconstable, shownOn(activity, R.id.NightWith));
        assertEquals(R.drawable.buttonnightwithoutconstable, shownOn(activity, R.id.NightWithout));
        // The flags field is a bit mask, so a nonzero result after masking means the
        // keep-screen-on bit is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aTappedPauseButtonAloneShowsSelectedAndSetsThePause() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.md).performClick();
        assertPauseButtons(activity, R.drawable.buttonshort, R.drawable.buttonmediumselected, R.drawable.buttonlong);
        // Each pause button maps to a pause in milliseconds: md gives 3000, lg gives 6000, and sm
        // gives 0. Only the tapped button shows its selected image.
        assertEquals(3000, Settings.getTimeBetweenPhrases());

        activity.findViewById(R.id.lg).performClick();
        assertPauseButtons(activity, R.drawable.buttonshort, R.drawable.buttonmedium, R.drawable.buttonlongselected);
        assertEquals(6000, Settings.getTimeBetweenPhrases());

        activity.findViewById(R.id.sm).performClick();
        assertPauseButtons(activity, R.drawable.buttonshortselected, R.drawable.buttonmedium, R.drawable.buttonlong);
        assertEquals(0, Settings.getTimeBetweenPhrases());
    }

    @Test
    public void theMainPageViewIsStartedOnStartAndEndedBeforeTheClientDisconnects() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();

        // Both lines must report a connected client, so end has to be called before the client is
        // disconnected.
        assertEquals(Arrays.asList("start Main Page, client connected: true", "end Main Page, client connected: true"),
                ShadowLog.getLogsForTag("AppIndex").stream().map(log -> log.msg).toList());
    }

    @Test
    public void imagesAreDecodedAtTheLargestSampleThatKeepsTheRequestedSize() {
        // The 320 by 480 background: halved it still covers 100 by 100, quartered it would not.
        Bitmap background = Helpers.decodeSampledBitmapFromResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.salembackgroundsmallerfs8, 100, 100);
        // The decoded size is the source size divided by inSampleSize: 320 / 2 = 160 and 480 / 2 =
        // 240.
        assertEquals(160, background.getWidth());
        assertEquals(240, background.getHeight());
    }
}
