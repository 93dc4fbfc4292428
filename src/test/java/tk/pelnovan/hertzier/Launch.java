/*
 * Rather than naming a class, finds the launcher activity through the package manager and builds
 * it with that intent through create, start and resume. It then walks the window's view tree
 * depth-first and prints each TextView's text in layout order.
 */
package tk.pelnovan.hertzier;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric (README: mvn test -Dtest=Launch): opens the
 * manifest's launcher activity as a launcher would and prints the texts its screen shows.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws ClassNotFoundException {
        // Sends the app's Log output to stdout, so it appears alongside the printed texts.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // This gives null if no activity declares the launcher category, and the next line then
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + activity.getLocalClassName() + "; it shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Buttons extend TextView, so their labels print too. Leaves that are neither TextView nor
     * ViewGroup, such as images, print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
