/*
 * Each test builds an activity through Robolectric's lifecycle and clicks views with performClick.
 * It then reads back what the shadows recorded: the next started intent and the pending transition
 * ids, or the list of shown dialogs. click and assertLocked are shared with ToneTest. The ad test
 * counts lines under the Ads log tag written by the ad classes, moving the paused main looper
 * forward in time.
 */
package tk.pelnovan.hertzier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start, the menu, the locked groups and the ads. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Clicks a view and returns the intent it started, checking its activity and the slide it asked for. */
    static Intent click(Activity from, int view, Class<?> opens, int enterAnim, int exitAnim) {
        from.findViewById(view).performClick();
        ShadowActivity shadow = shadowOf(from);
        // getNextStartedActivity takes the intent out of the shadow's queue, so the next call sees
        // the next start. If nothing started it gives null, and the following line throws.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(opens.getName(), started.getComponent().getClassName());
        assertEquals(enterAnim, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(exitAnim, shadow.getPendingTransitionExitAnimationResourceId());
        return started;
    }

    @Test
    public void launcherOpensMainWhoseRowOpensTheMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tk.pelnovan.hertzier");
        // Confirms the manifest's launcher is Main before building Main with that same intent.
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(Main.class, launch).setup().get();
        click(main, R.id.high_frequency, HighFrequency.class, R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Test
    public void menuRowsOpenTheirGroupsAndBothWaysBackSlideBackward() {
        Activity menu = Robolectric.buildActivity(HighFrequency.class).setup().get();
        // rows and groups are parallel arrays: rows[i] must open groups[i], so R.id.heavy opens
        // Heavy.
        int[] rows = {R.id.light, R.id.heavy, R.id.very_light, R.id.ultra_light};
        Class<?>[] groups = {Light.class, Heavy.class, VeryLight.class, Ultra.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i], groups[i], R.anim.slide_in_left, R.anim.slide_out_left);
        }
        // One menu serves every click, since click takes each started intent out of the queue.
        click(menu, R.id.goback, Main.class, R.anim.slide_in_right, R.anim.slide_out_right);

        // Only the enter id of the backward slide is checked after back.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
    }

    /** Each of the given labels of a locked group opens the upgrade dialog. */
    static void assertLocked(Activity group, int... labels) {
        for (int label : labels) {
            // Counting before the click keeps a dialog left by an earlier label from passing the
            // check. Each label must add exactly one dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            group.findViewById(label).performClick();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button's text marks this as the upgrade dialog.
            assertEquals("Upgrade", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
    }

    @Test
    public void ultraIsLockedAndGoesBackToTheMenu() {
        Activity ultra = Robolectric.buildActivity(Ultra.class).setup().get();
        assertLocked(ultra, R.id.k55, R.id.k60, R.id.k65, R.id.k70, R.id.k75, R.id.k80,
                R.id.k85, R.id.k90, R.id.k95, R.id.k100, R.id.k105, R.id.k110);
        click(ultra, R.id.goback, HighFrequency.class, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Test
    public void heavyRowOpensTheLockedHeavyGroup() {
        Activity menu = Robolectric.buildActivity(HighFrequency.class).setup().get();
        Intent opened = click(menu, R.id.heavy, Heavy.class, R.anim.slide_in_left, R.anim.slide_out_left);
        // Builds Heavy from the intent the menu produced, as the system would start it.
        Activity heavy = Robolectric.buildActivity(Heavy.class, opened).setup().get();
        // Heavy extends Ultra, so its screen has Ultra's labels. Only the first and last are
        // checked here.
        assertLocked(heavy, R.id.k55, R.id.k110);
    }

    @Test
    public void eachScreenRequestsABannerAtOnceAndAnInterstitialAfterItsDelay() {
        // Registers clip info first, since the tone screens among these give their players data
        // sources.
        ToneTest.decoder();
        Class<?>[] screens = {HighFrequency.class, Light.class, VeryLight.class, Ultra.class};
        // delays[i] is the expected interstitial delay in ms for screens[i]: 20 s on the menu, 6 s
        // on each tone screen.
        long[] delays = {20000, 6000, 6000, 6000};
        for (int i = 0; i < screens.length; i++) {
            ShadowLog.clear();
            // before and after bracket setup, so the time setup itself takes is allowed for.
            long before = SystemClock.uptimeMillis();
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            long after = SystemClock.uptimeMillis();
            assertEquals(1, adLogs("banner requested"));
            // For example, with before = after = 100 and delay 6000, there must be no interstitial
            // at 6099 and one at 6100.
            idleUntil(before + delays[i] - 1);
            assertEquals(screens[i].getName(), 0, adLogs("interstitial requested"));
            idleUntil(after + delays[i]);
            assertEquals(screens[i].getName(), 1, adLogs("interstitial requested"));
        }
    }

    /**
     * Turns an absolute uptime target into the relative span idleFor takes, running every
     * main-looper task due by then.
     */
    private static void idleUntil(long uptimeMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }

    /**
     * Counts the Ads-tag lines starting with the prefix. ShadowLog.clear at the start of each loop
     * keeps the count per screen.
     */
    private static long adLogs(String what) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith(what)).count();
    }
}
