/*
 * Shows a portrait screen with no title bar that carries a banner ad and, after a delay, a
 * full-screen interstitial, and opens the Light, Heavy, VeryLight or Ultra screen, or Main, when
 * the matching view is tapped. onCreate keeps a fixed order: window features, then the layout,
 * then view lookup, then the ads, and only then the click listeners, which need the looked-up
 * views. The interstitial is scheduled on the shared handler, and onDestroy clears it.
 */
package tk.pelnovan.hertzier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HighFrequency extends Activity {

    private InterstitialAd mInterstitialAd;
    LinearLayout light,heavy,very_light,ultra_light;
    ImageView goBack;
    /**
     * Created when the activity is constructed, which happens on the main thread, so the delayed
     * ad runnable runs on the UI thread and can be cancelled through this same handler.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws, so the window
        // is set up first.
        initiateWindows();
        setContentView(R.layout.activity_high_frequency);
        // findViewById only searches the inflated layout, so lookup has to follow setContentView;
        // onClicks at the end of onCreate relies on these fields being set.
        initiateViews();
        mInterstitialAd = new InterstitialAd(HighFrequency.this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        // The interstitial is requested 20000 ms (20 seconds) after creation and shown as soon as
        // it loads, so it appears over whatever is on screen at that moment, unless this screen has
        // been closed by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Load ad to be displayed
                mInterstitialAd.loadAd(adRequestBuilder.build());
                // The listener shows the interstitial as soon as onAdLoaded fires, without further
                // checks.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Called when an ad is loaded.
                        mInterstitialAd.show();
                    }
                });
            }
        }, 20000);


        // The banner is requested at once, separately from the delayed interstitial.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        onClicks();
    }

    public void initiateViews() {
        light = (LinearLayout) findViewById(R.id.light);
        heavy = (LinearLayout) findViewById(R.id.heavy);
        very_light = (LinearLayout) findViewById(R.id.very_light);
        ultra_light = (LinearLayout) findViewById(R.id.ultra_light);
        goBack = (ImageView) findViewById(R.id.goback);
    }
    public void onClicks() {
        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Light.class));
                // Screens opened from here slide in from the left; going back uses the right-side
                // animations, so the direction hints at moving deeper or returning.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            }
        });
        heavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Heavy.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        very_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VeryLight.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        ultra_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplication(), Ultra.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Main is started instead of finishing this screen, so this activity stays
                // on the back stack under it.
                startActivity(new Intent(getApplicationContext(), Main.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }
    /**
     * Called before setContentView, since the title feature cannot be requested later; the screen
     * is held in portrait.
     */
    public void initiateWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial is asked for only while this screen is open.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing transition slides out to the right,
        // matching the goBack button.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        finish();
    }

}
