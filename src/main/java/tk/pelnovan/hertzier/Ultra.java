/*
 * Shows a grid of frequency labels that each open the same upgrade dialog, along with a
 * system-volume slider, a back arrow and two ads. onCreate prepares the window, the layout, a
 * delayed interstitial, a banner and the slider. onStart looks up the views and attaches the click
 * handlers each time the screen becomes visible. The slider and the hardware volume keys both act
 * on the music stream. displayDialog links to a store page, opened through a store app when one
 * handles the market scheme and through the web page otherwise.
 */
package tk.pelnovan.hertzier;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ultra extends Activity {
    //frequency textviews
    TextView k55;
    /**
     * These label fields are assigned by initiateViews in onStart, so none of them is set yet
     * while onCreate runs. All twelve, from k55 to k110, get a handler that opens the upgrade
     * dialog.
     */
    TextView k60;
    TextView k65;
    TextView k70;
    TextView k75;
    TextView k80;
    TextView k85;
    TextView k90;
    TextView k95;
    TextView k100;
    TextView k110;
    TextView k105;
    TextView stop;

    /**
     * Both are set in initControls, called from onCreate. The slider's range mirrors the music
     * stream's volume index, from 0 to the device's maximum.
     */
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    TextView currentFrequency;

    //goback
    ImageView goBack;
    /**
     * Created in onCreate, but loaded only by the delayed runnable posted on h.
     */
    private InterstitialAd mInterstitialAd;
    Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature inside initiateWindows must run before setContentView, because
        // Android throws once content has been set, so these two calls cannot swap places.
        initiateWindows();
        setContentView(R.layout.activity_ultra);
        //Add the interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Declared final so the anonymous runnable can capture it; the request itself is built
        // only when the runnable runs.
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        // This Handler is created with the activity on the main thread, so the delayed runnable and
        // the ad callbacks run on the UI thread. The interstitial is requested 6000 ms (6 s) after
        // creation and shown as soon as it has loaded, unless the screen has been closed by then.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.loadAd(adRequestBuilder.build());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAd.show();
                    }
                });
            }
        }, 6000);

        //Create a banner ad when the activity loads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner loads at once, unlike the interstitial, and the emulator is listed as a test
        // device so runs on it receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        //initiate the volume stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //call the function controlling the volume of the system
        initControls();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up on every start rather than once in onCreate, so each return to this
        // screen re-reads them and re-attaches the handlers below; setOnClickListener replaces the
        // previous listener, so handlers do not pile up.
        initiateViews();

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HighFrequency without finishing this activity, so this screen stays
                // beneath it in the back stack. The transition call must come right after
                // startActivity to take effect.
                startActivity(new Intent(getApplicationContext(), HighFrequency.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        // Each frequency label on this screen plays nothing; it only shows the upgrade dialog.
        k55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k85.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k95.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });

        k110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial is asked for only while this screen is open.
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the transition call right after it
        // replaces the default exit animation with the slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    //hide the title bar and lock the activity to portrait
    public void initiateWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Each id used here must exist in activity_ultra, because onStart calls setOnClickListener on
     * goBack and on all twelve labels without a null check.
     */
    public void initiateViews() {
        //init goback
        goBack = (ImageView) findViewById(R.id.goback);

        currentFrequency = (TextView) findViewById(R.id.current_frequency);

        stop = (TextView) findViewById(R.id.stop);
        //frequency textviews
        k55 = (TextView) findViewById(R.id.k55);
        k60 = (TextView) findViewById(R.id.k60);
        k65 = (TextView) findViewById(R.id.k65);
        k70 = (TextView) findViewById(R.id.k70);
        k75 = (TextView) findViewById(R.id.k75);
        k80 = (TextView) findViewById(R.id.k80);
        k85 = (TextView) findViewById(R.id.k85);
        k90 = (TextView) findViewById(R.id.k90);
        k95 = (TextView) findViewById(R.id.k95);
        k100 = (TextView) findViewById(R.id.k100);
        k105 = (TextView) findViewById(R.id.k105);
        k110 = (TextView) findViewById(R.id.k110);
    }

    /**
     * Binds the slider to the system music volume: its maximum is the stream's maximum index and
     * its starting position is the current index. With a maximum of 15 and a current volume of 9,
     * the thumb starts at 9 of 15. Any exception, such as a missing slider view, is printed and
     * leaves the slider without a listener.
     */
    private void initControls()
    {
        try
        {
            volumeSeekbar = (SeekBar) findViewById(R.id.frequency_slider);

            audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);

            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            // The listener is attached after setProgress, so setting the initial position does not
            // write the volume back.
            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                    {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0)
                        {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0)
                        {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean arg2)
                        {
                            // Flag 0 changes the volume without showing the system volume panel or
                            // playing a feedback sound.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Builds a new dialog from upgrade_dialog on every call. Because it is not cancelable, the
     * back key and taps outside it do not close it; only Cancel does.
     */
    public void displayDialog(){
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog, not an existing view, becomes its
        // container.
        View alertLayout = inflater.inflate(R.layout.upgrade_dialog, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // This empty handler only makes the builder create the Upgrade button; its real click
        // handling is installed after show().
        alert.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();

        // getButton returns the buttons only once show() has created the dialog's views, which is
        // why the styling happens here and not on the builder.
        Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button b2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if(b!=null && b2!=null){
            b.setTextColor(Color.parseColor("#ffffff"));
            b.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btns));
            b2.setTextColor(Color.parseColor("#ffffff"));
            b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btns));
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btns));
        }

        // Setting a View listener on the button replaces the dialog's own click handling, so
        // Upgrade opens the store page without dismissing the dialog.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme needs an installed app that handles it. When none does,
                    // startActivity throws ActivityNotFoundException and the same page is opened
                    // as a web URL instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelnovan.hertzierplatinum")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnovan.hertzierplatinum")));
                }
            }
        });
    }

}
