/*
 * Robolectric tests that play each script button's reading to its end using shadow media players.
 * While a reading runs, the test records each voice clip as its source is set, whether a choir
 * player was playing at that moment, and the time. Those records are then checked for the clip
 * order and for the clip before which the choir stops. Other tests cover cancelling a reading with
 * a second tap and which phrases are followed by the chosen pause. playUntil advances the main
 * looper, and read() drives a whole reading through it.
 */
package com.calrifen.tye.salemmoderator;

import static com.calrifen.tye.salemmoderator.MainActivityTest.shownOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReadScriptTest {

    /**
     * These are synchronized wrappers, but streaming over one still needs the list's own lock, as
     * nothingPlays takes.
     */
    private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
    /** Each voice clip as it is started, whether the choir was playing then, and when. */
    private final List<Integer> clips = Collections.synchronizedList(new ArrayList<>());
    private final List<Boolean> overChoir = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> startedAt = Collections.synchronizedList(new ArrayList<>());
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's part: on Robolectric's clock a voice clip lasts 50 ms, the looped choir 10 minutes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The provider receives only the data source, so it takes the most recently created
            // player. This assumes each player gets its source right after it is made.
            int clip = shadowOf(players.get(players.size() - 1)).getSourceResId();
            if (clip != R.raw.choir) {
                clips.add(clip);
                overChoir.add(players.stream().anyMatch(p -> shadowOf(p).getSourceResId() == R.raw.choir && p.isPlaying()));
                startedAt.add(System.currentTimeMillis());
            }
            // The second argument is the preparation delay, which is zero, so players are prepared
            // at once on the shadow clock.
            return new ShadowMediaPlayer.MediaInfo(clip == R.raw.choir ? 600_000 : 50, 0);
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the short pause sets it to 0 ms, so readings wait only on the clips themselves
        // unless a test picks another pause.
        activity.findViewById(R.id.sm).performClick();
    }

    /** Runs the main looper's clock, as a device would, until the condition holds. */
    private static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // The test fails once 30 000 ms pass by System.currentTimeMillis without the condition
        // holding.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("the reading did not get there in time", System.currentTimeMillis() < deadline);
            // Each round advances the main looper by 10 ms of shadow time, so the 50 ms clips
            // complete and their completion callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    private boolean nothingPlays() {
        // Locking on the list while streaming stops a player from being added during iteration.
        synchronized (players) {
            return players.stream().noneMatch(MediaPlayer::isPlaying);
        }
    }

    /** Taps a script button and plays the reading to its end, checking the button on the way. */
    private void read(int buttonId, int image, int selectedImage) throws InterruptedException {
        activity.findViewById(buttonId).performClick();
        // Right after the tap the button must show its selected image. The reading counts as
        // finished once the plain image returns.
        assertEquals(selectedImage, shownOn(activity, buttonId));
        playUntil(() -> shownOn(activity, buttonId) == image);
        assertTrue(nothingPlays());
    }

    private void assertChoirStopsBefore(int index) {
        // Clip i must have started over the choir exactly when i < index. For night with
        // constable, index 7 puts n1 through n5 (indices 0 to 6) over the choir and n6 onward
        // without it.
        for (int i = 0; i < overChoir.size(); i++) {
            assertEquals("choir playing under clip " + i, i < index, overChoir.get(i));
        }
    }

    @Test
    public void firstNightPlaysItsClipsOverTheChoirToTheEnd() throws InterruptedException {
        read(R.id.FirstNight, R.drawable.buttonfirstnight, R.drawable.buttonfirstnightselected);

        assertEquals(Arrays.asList(R.raw.fn1, R.raw.fn2, R.raw.countdown, R.raw.fn3, R.raw.fn4), clips);
        // Passing the clip count means the choir is expected under every first-night clip.
        assertChoirStopsBefore(clips.size());
        // Each voice player is released when the next phrase's player is made.
        assertEquals(clips.size() - 1, players.stream().filter(p -> clips.contains(shadowOf(p).getSourceResId())
                && shadowOf(p).getState() == ShadowMediaPlayer.State.END).count());
    }

    @Test
    public void nightWithConstablePlaysItsClipsAndStopsTheChoirBeforeN6() throws InterruptedException {
        read(R.id.NightWith, R.drawable.buttonnightwithconstable, R.drawable.buttonnightwithconstableselected);

        assertEquals(Arrays.asList(R.raw.n1, R.raw.n2, R.raw.countdown, R.raw.n3, R.raw.n4, R.raw.countdown,
                R.raw.n5, R.raw.n6, R.raw.clocktickinglong, R.raw.countdown, R.raw.n7), clips);
        assertChoirStopsBefore(7);
    }

    @Test
    public void nightWithoutConstablePlaysItsClipsAndStopsTheChoirBeforeN6() throws InterruptedException {
        read(R.id.NightWithout, R.drawable.buttonnightwithoutconstable, R.drawable.buttonnightwithoutconstableselected);

        assertEquals(Arrays.asList(R.raw.n1, R.raw.n2, R.raw.countdown, R.raw.n3, R.raw.n6,
                R.raw.clocktickinglong, R.raw.countdown, R.raw.n7), clips);
        assertChoirStopsBefore(4);
    }

    @Test
    public void aTapDuringAReadingCancelsItAndTheNextTapStartsAfresh() throws InterruptedException {
        activity.findViewById(R.id.FirstNight).performClick();
        // The second tap comes while the reading is under way, after fn1 and fn2 have started.
        playUntil(() -> clips.size() == 2);

        activity.findViewById(R.id.NightWithout).performClick();
        playUntil(() -> shownOn(activity, R.id.FirstNight) == R.drawable.buttonfirstnight);
        assertTrue(nothingPlays());
        assertEquals(R.drawable.buttonnightwithoutconstable, shownOn(activity, R.id.NightWithout));
        // The count stays at 2: the tap stopped the reading without starting another clip, and the
        // night-without button never took its selected image.
        assertEquals(2, clips.size());

        clips.clear();
        read(R.id.FirstNight, R.drawable.buttonfirstnight, R.drawable.buttonfirstnightselected);
        assertEquals(Arrays.asList(R.raw.fn1, R.raw.fn2, R.raw.countdown, R.raw.fn3, R.raw.fn4), clips);
    }

    @Test
    public void theChosenPauseFollowsOnlyTheFlaggedPhrases() throws InterruptedException {
        activity.findViewById(R.id.md).performClick();
        read(R.id.FirstNight, R.drawable.buttonfirstnight, R.drawable.buttonfirstnightselected);

        // First night has no fixed pauses and flags fn2 alone.
        for (int i = 1; i < startedAt.size(); i++) {
            // Only the gap after clip index 1 (fn2) may reach 3000 ms. For example, fn2's start to
            // countdown's start must be at least 3000 ms, and every other gap must be shorter.
            assertEquals("3 s pause after clip " + (i - 1), i - 1 == 1, startedAt.get(i) - startedAt.get(i - 1) >= 3000);
        }
    }
}
