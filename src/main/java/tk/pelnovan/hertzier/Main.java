/*
 * onCreate runs three steps in a fixed order: window setup, then layout inflation, then view
 * lookup and listener wiring. The row field stays null until initiateViews runs, so onClicks must
 * come after it, or setOnClickListener throws.
 */
package tk.pelnovan.hertzier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * The app's start screen. Its row opens the high-frequency menu with a forward slide.
 */
public class Main extends Activity {

    LinearLayout high_frequency;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is only accepted before content is added.
        initiateWindows();
        setContentView(R.layout.activity_main);
        initiateViews();
        onClicks();
    }

    public void initiateViews() {
        high_frequency = (LinearLayout) findViewById(R.id.high_frequency);
    }
    public void onClicks() {
        high_frequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HighFrequency.class));
                // overridePendingTransition only takes effect when called after startActivity.
                // NavigationTest checks this exact pair of animation ids.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }
    public void initiateWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
