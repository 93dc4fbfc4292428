/*
 * Drives the Light and VeryLight tone screens, and Ultra where the slider and dialog are shared.
 * Each test opens a screen and waits in real time for its background onStart thread to finish
 * wiring. It then clicks labels and polls the shown frequency while idling the main looper,
 * because the count toward a value runs over time. players reads the screens' MediaPlayer fields
 * in label order, so its arrays line up with LABELS and the clip lists. decoder and assertLocked
 * are shared with NavigationTest.
 */
package tk.pelnovan.hertzier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** The tone screens, their loop box, stop label, slider and upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class ToneTest {
    /**
     * LABELS[i] is the i-th tone label on either screen, with tone base + 500·i Hz. For example,
     * LABELS[2] on Light is 6500Hz.
     */
    static final int[] LABELS = {R.id.k55, R.id.k60, R.id.k65, R.id.k70, R.id.k75, R.id.k80, R.id.k85, R.id.k90};
    /**
     * Ultra is left out because its labels only open the upgrade dialog.
     */
    static final List<Class<? extends Activity>> TONE_SCREENS = List.of(Light.class, VeryLight.class);

    /** The host's decoder: it knows every clip as three seconds long. */
    static void decoder() {
        // Every data source gets a 3000 ms duration and no preparation delay. ShadowMediaPlayer
        // needs such info for a source before it can use it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Before
    public void setUp() {
        // Set again before each test, since Robolectric resets shadow static state between tests.
        decoder();
    }

    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        // setup runs create, start, resume and visible, but the screen's own thread may still be
        // wiring views when it returns.
        return started(Robolectric.buildActivity(screen).setup().get());
    }

    /** Waits for a screen's onStart thread, which sets the back arrow's listener last. */
    static <T extends Activity> T started(T activity) throws InterruptedException {
        View goBack = activity.findViewById(R.id.goback);
        // Uses real sleeps rather than the looper, because the wiring happens on another thread.
        // It polls up to 2000 times at 5 ms, about ten seconds, before failing.
        for (int i = 0; !goBack.hasOnClickListeners(); i++) {
            assertTrue("listeners never set", i < 2000);
            Thread.sleep(5);
        }
        return activity;
    }

    static MediaPlayer[] players(Activity screen) {
        // The fields are listed in label order, so players(screen)[i] is the player for LABELS[i].
        if (screen instanceof Light) {
            Light l = (Light) screen;
            return new MediaPlayer[] {l.hertz55k, l.hertz6k, l.hertz65k, l.hertz7k, l.hertz75k, l.hertz8k,
                    l.hertz85k, l.hertz9k};
        }
        VeryLight v = (VeryLight) screen;
        // Any screen that is not Light is cast to VeryLight, so callers pass only TONE_SCREENS.
        // There are four players, one for each playable label.
        return new MediaPlayer[] {v.hertz95k, v.hertz10k, v.hertz105k, v.hertz11k};
    }

    /** Clicks the i-th tone label and waits for the count to end at its value, which it returns. */
    static String play(Activity screen, int i) throws InterruptedException {
        // For example, VeryLight with i = 3: 9500 + 1500 gives "11000Hz".
        String value = ((screen instanceof Light ? 5500 : 9500) + 500 * i) + "Hz";
        screen.findViewById(LABELS[i]).performClick();
        TextView current = screen.findViewById(R.id.current_frequency);
        // Each round sleeps to let the count's thread move, then idles the main looper so posted
        // text updates run.
        for (int wait = 0; !current.getText().toString().equals(value); wait++) {
            assertTrue(current.getText() + " never reached " + value, wait < 2000);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }

    /** Plays every label in turn, then the first again: each pauses the one before. */
    static void assertPlaysInTurn(Activity screen, int... clips) throws InterruptedException {
        MediaPlayer[] players = players(screen);
        // n runs one past the end, so for four clips n = 4 wraps to i = 0. This checks that the
        // first label pauses the last player.
        for (int n = 0; n <= clips.length; n++) {
            int i = n % clips.length;
            play(screen, i);
            // The expected source is the raw resource id written as an android.resource URI, and
            // the screen must set exactly that.
            String clip = "android.resource://tk.pelnovan.hertzier/" + clips[i];
            assertEquals(DataSource.toDataSource(clip), shadowOf(players[i]).getDataSource());
            for (int j = 0; j < players.length; j++) {
                // Only the player for label i may be playing.
                assertEquals("player " + j + " after label " + i, i == j, players[j].isPlaying());
            }
        }
    }

    @Test
    public void lightLabelsPlayTheirClipsOneAtATime() throws Exception {
        assertPlaysInTurn(open(Light.class), R.raw.hz5500, R.raw.hz6000, R.raw.hz6500, R.raw.hz7000,
                R.raw.hz7500, R.raw.hz8000, R.raw.hz8500, R.raw.hz9000);
    }

    @Test
    public void veryLightPlaysFourClipsAndLocksTheRest() throws Exception {
        VeryLight veryLight = open(VeryLight.class);
        assertPlaysInTurn(veryLight, R.raw.hz9500, R.raw.hz10000, R.raw.hz10500, R.raw.hz11000);
        NavigationTest.assertLocked(veryLight, R.id.k75, R.id.k80, R.id.k85, R.id.k90);
    }

    @Test
    public void onlyAClipStartedWhileLoopIsCheckedLoops() throws Exception {
        for (Class<? extends Activity> screenClass : TONE_SCREENS) {
            Activity screen = open(screenClass);
            MediaPlayer[] players = players(screen);
            play(screen, 0);
            // Looping is taken from the box when a label is tapped. Label 0 started unchecked, and
            // label 1 is replayed after each change.
            assertFalse(players[0].isLooping());
            ((CheckBox) screen.findViewById(R.id.loop)).setChecked(true);
            play(screen, 1);
            assertTrue(players[1].isLooping());
            ((CheckBox) screen.findViewById(R.id.loop)).setChecked(false);
            play(screen, 1);
            assertFalse(players[1].isLooping());
        }
    }

    @Test
    public void stopPausesAndRewinds() throws Exception {
        for (Class<? extends Activity> screenClass : TONE_SCREENS) {
            Activity screen = open(screenClass);
            MediaPlayer player = players(screen)[1];
            play(screen, 1);
            // Lets playback run for one looper second before stop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.findViewById(R.id.stop).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(player.isPlaying());
            // Stop must leave the player paused at position 1, not at the position reached after
            // that second.
            assertEquals(1, player.getCurrentPosition());
            assertEquals("0.000Hz", ((TextView) screen.findViewById(R.id.current_frequency)).getText().toString());
        }
    }

    @Test
    public void theLabelEndsAtTheLastTappedToneAndStopHoldsIt() throws Exception {
        for (Class<? extends Activity> screenClass : TONE_SCREENS) {
            Activity screen = open(screenClass);
            TextView current = screen.findViewById(R.id.current_frequency);
            // Each time, a second label is tapped while the first one's count still runs.
            for (int i = 0; i < 6; i++) {
                // Tapping LABELS[3] starts a count toward its tone. play then taps label 0 or 1,
                // and that count must win.
                screen.findViewById(LABELS[3]).performClick();
                String value = play(screen, i % 2);
                // Waits in real time after the value is reached, so a late step from the overtaken
                // count would show up here.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(value, current.getText().toString());
            }
            screen.findViewById(LABELS[3]).performClick();
            // Stop right after a tap: the count that tap started must not overwrite 0.000Hz.
            screen.findViewById(R.id.stop).performClick();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("0.000Hz", current.getText().toString());
        }
    }

    @Test
    public void aScreenBackFromTheBackgroundKeepsItsPlayersAndFreesThemWhenClosed() throws Exception {
        for (Class<? extends Activity> screenClass : TONE_SCREENS) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass).setup();
            Activity screen = started(controller.get());
            MediaPlayer[] players = players(screen);
            play(screen, 0);
            // Cleared, so that started() waits for the thread of the second onStart.
            screen.findViewById(R.id.goback).setOnClickListener(null);
            // A full round trip through pause, stop, start and resume. started then waits for the
            // listener set by the new thread.
            started(controller.pause().stop().start().resume().get());
            // Stop must act on the players made before the screen went to the background.
            screen.findViewById(R.id.stop).performClick();
            assertFalse(players[0].isPlaying());
            // destroy must release every player, which leaves each shadow in END.
            controller.pause().stop().destroy();
            for (MediaPlayer player : players) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    @Test
    public void leavingAToneScreenStopsPlayback() throws Exception {
        for (Class<? extends Activity> screenClass : TONE_SCREENS) {
            // Back before the onStart thread has made the views and players.
            Robolectric.buildActivity(screenClass).create().get().onBackPressed();
            // The screen backed out above is discarded, and a fresh one is opened for the playback
            // checks.
            Activity screen = open(screenClass);
            MediaPlayer player = players(screen)[2];
            play(screen, 2);
            // The back arrow must open the menu with the backward slide and pause the playing
            // clip.
            NavigationTest.click(screen, R.id.goback, HighFrequency.class, R.anim.slide_in_right, R.anim.slide_out_right);
            assertFalse(player.isPlaying());
            // The same screen still plays after the arrow, and system back then stops it.
            play(screen, 2);
            screen.onBackPressed();
            assertFalse(player.isPlaying());
            assertEquals(R.anim.slide_in_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void sliderFollowsAndSetsTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (Class<? extends Activity> screenClass : List.of(Light.class, VeryLight.class, Ultra.class)) {
            // Volume 4 is set before open, so the slider's starting value must come from the
            // stream.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
            Activity screen = open(screenClass);
            SeekBar slider = screen.findViewById(R.id.frequency_slider);
            // Hardware volume keys act on the music stream while the screen is shown.
            assertEquals(AudioManager.STREAM_MUSIC, screen.getVolumeControlStream());
            assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());
            assertEquals(4, slider.getProgress());
            // setProgress calls the slider's change listener, which is expected to set the stream
            // volume.
            slider.setProgress(9);
            assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void upgradeDialogCannotBeCancelledAndOpensTheStoreOrItsWebPage() throws Exception {
        // A browser that answers https VIEW intents, so the web fallback can resolve once activity
        // checks are on.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        for (Class<? extends Activity> screenClass : List.of(VeryLight.class, Ultra.class)) {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            Activity screen = open(screenClass);
            screen.findViewById(R.id.k90).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Back presses and outside taps must not close the dialog; only its buttons can.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The dialog's dismissal after a button click is posted, so the looper is idled before
            // isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());

            screen.findViewById(R.id.k90).performClick();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // This call also takes the intent off the queue, so the next check sees only the
            // fallback.
            assertEquals("market", shadowOf(screen).getNextStartedActivity().getData().getScheme());
            // No app handles market:// now, so the store's web page opens instead.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            // The same dialog's positive button is clicked again, and now the screen must start
            // the https page.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("https", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        }
    }
}
