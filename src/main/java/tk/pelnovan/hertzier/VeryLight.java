/*
 * Plays four tone clips from frequency labels and animates a frequency readout as each one starts.
 * The other labels open an upgrade dialog, alongside a system-volume slider and ads. onCreate
 * handles the window, the ads and the slider, while onStart runs a background thread that looks up
 * the views, creates the four players once and attaches the handlers. stopAll, reached from the
 * stop label, the back arrow and the back key, cancels the count, resets the readout and rewinds
 * any playing clip. onDestroy drops the pending interstitial and releases the players.
 */
package tk.pelnovan.hertzier;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Frequency screen where the first four labels play bundled clips and the rest open the upgrade
 * dialog. In order, k55, k60, k65 and k70 play R.raw.hz9500, hz10000, hz10500 and hz11000 through
 * hertz95k, hertz10k, hertz105k and hertz11k. Each play handler pauses any other playing clip
 * first, so at most one clip sounds at a time.
 */
public class VeryLight extends Activity {
    /**
     * Read at each play click, so unchecking it later does not stop a clip that is already
     * looping.
     */
    CheckBox loop;
    TextView currentFrequency;
    /**
     * The players are created together on the first onStart, with hertz11k last, and released in
     * onDestroy. stopAll tests only hertz11k for null, so it relies on all four being assigned in
     * that order.
     */
    MediaPlayer hertz95k;
    MediaPlayer hertz10k;
    MediaPlayer hertz105k;
    MediaPlayer hertz11k;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    TextView k55;
    TextView k60;
    TextView k70;
    TextView k65;
    TextView k75;
    TextView k80;
    TextView k85;
    TextView k90;
    TextView stop;
    /**
     * counter is the value the readout shows with 00Hz appended, and total is where the count
     * stops. setCounter resets both before every countTo, so the initial 30 is only a default.
     */
    private int counter = 0, total = 30;
    /** The thread whose count the label shows; countTo and stopAll replace it. */
    private volatile Thread counting;

    //goback image
    private ImageView goBack;
    private InterstitialAd mInterstitialAd;
    /**
     * Created with the activity on the main thread, so its delayed runnable and the ad callbacks
     * it leads to run on the UI thread; onDestroy clears it.
     */
    Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been set.
        initiateWindows();
        setContentView(R.layout.activity_very_light);
        //Add the interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        // The interstitial is requested 6000 ms after creation and shown as soon as it loads,
        // provided onDestroy has not removed the runnable first.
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
        // The banner loads at once, and the emulator is listed as a test device so runs on it
        // receive test ads.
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
        //set up the font, views and players off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                //load the custom font
                Typeface.createFromAsset(getAssets(), "fonts/fontone.otf");
                // This runs on the background setup thread that each onStart starts. Until it has
                // finished, the labels have no handlers, and stopAll returns early while hertz11k
                // is still null. Each return to the screen looks the views up again and
                // re-attaches the handlers.
                initiateViews();

                //attach audio source to mediaplayer
                // Made on the first start only, so a screen back from the background still
                // controls the clip that plays.
                if (hertz95k == null) {
                    // MediaPlayer.create prepares each player before returning, so each is ready
                    // to start right away; it returns null if a clip cannot be prepared.
                    hertz95k = MediaPlayer.create(getApplicationContext(), R.raw.hz9500);
                    hertz10k = MediaPlayer.create(getApplicationContext(), R.raw.hz10000);
                    hertz105k = MediaPlayer.create(getApplicationContext(), R.raw.hz10500);
                    hertz11k = MediaPlayer.create(getApplicationContext(), R.raw.hz11000);
                }

                k55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each start follows the loop box, so a clip loops only when it was started
                        // with the box checked.
                        hertz95k.setLooping(loop.isChecked());
                        // When another clip is playing, it is paused at its current position and
                        // this one starts. The unconditional start below is harmless, because
                        // start on a player that is already playing keeps it playing. A clip that
                        // had played to its end starts again from the beginning.
                        if(hertz10k.isPlaying()){
                            hertz10k.pause();
                            hertz95k.start();
                        }
                        if(hertz105k.isPlaying()){
                            hertz105k.pause();
                            hertz95k.start();
                        }
                        if(hertz11k.isPlaying()){
                            hertz11k.pause();
                            hertz95k.start();
                        }
                        hertz95k.start();
                        // With counter at 0 and total at 95, countTo moves the readout in steps of
                        // 100 Hz, from 000Hz up toward 9500Hz, matching the hz9500 clip.
                        setCounter(0, 95);
                        countTo();
                    }
                });

                k60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz10k.setLooping(loop.isChecked());
                        if(hertz95k.isPlaying()){
                            hertz95k.pause();
                            hertz10k.start();
                        }
                        if(hertz105k.isPlaying()){
                            hertz105k.pause();
                            hertz10k.start();
                        }
                        if(hertz11k.isPlaying()){
                            hertz11k.pause();
                            hertz10k.start();
                        }
                        hertz10k.start();
                        // Counting to 100 takes the readout toward 10000Hz, matching hz10000. The
                        // next two handlers use 105 and 110 for hz10500 and hz11000.
                        setCounter(0, 100);
                        countTo();
                    }
                });

                k65.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz105k.setLooping(loop.isChecked());
                        if(hertz95k.isPlaying()){
                            hertz95k.pause();
                            hertz105k.start();
                        }
                        if(hertz10k.isPlaying()){
                            hertz10k.pause();
                            hertz105k.start();
                        }
                        if(hertz11k.isPlaying()){
                            hertz11k.pause();
                            hertz105k.start();
                        }
                        hertz105k.start();
                        setCounter(0, 105);
                        countTo();
                    }
                });

                k70.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz11k.setLooping(loop.isChecked());
                        if(hertz95k.isPlaying()){
                            hertz95k.pause();
                            hertz11k.start();
                        }
                        if(hertz10k.isPlaying()){
                            hertz10k.pause();
                            hertz11k.start();
                        }
                        if(hertz105k.isPlaying()){
                            hertz105k.pause();
                            hertz11k.start();
                        }
                        hertz11k.start();
                        setCounter(0, 110);
                        countTo();
                    }
                });

                // The remaining four labels have no player; each only shows the upgrade dialog.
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

                // Stops playback without leaving the screen; a later play click starts a clip
                // again.
                stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopAll();
                    }
                });

                goBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // stopAll runs before leaving, so no clip keeps sounding behind
                        // HighFrequency. This activity is not finished, so it stays in the back
                        // stack.
                        stopAll();
                        startActivity(new Intent(getApplicationContext(), HighFrequency.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial is asked for only while this screen is open, and the players go with it.
        h.removeCallbacksAndMessages(null);
        // The null checks cover a screen destroyed before the setup thread created the players, or
        // a clip that MediaPlayer.create could not prepare.
        for (MediaPlayer player : new MediaPlayer[] {hertz95k, hertz10k, hertz105k, hertz11k}) {
            if (player != null) {
                player.release();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs after super.onBackPressed has finished the activity, so the clips go quiet at once
        // instead of playing on until onDestroy releases them.
        super.onBackPressed();
        stopAll();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Sets the range for the next countTo: counting goes from `from` up to `to` minus one in steps
     * of one. Each step shows its value followed by 00Hz, so 95 shows as 9500Hz.
     */
    public void setCounter(int from, int to){
        counter = from;
        total = to;
    }

    /**
     * Counts on a new thread with at least 1 ms per step, so counting to 95 takes at least 95 ms.
     * The label is changed through post() because views must be updated on the UI thread. The
     * posted runnable reads counter when it runs, not when it was posted. An interrupt is only
     * logged, and counting goes on. A new count, or stop, ends the one before, whose steps then no
     * longer reach the label.
     */
    public void countTo(){
        counting = new Thread(new Runnable() {
            public void run() {
                final Thread self = Thread.currentThread();
                // The counting == self test ends this loop as soon as countTo starts a newer
                // thread or stopAll sets the field to null. Because the field is volatile, that
                // write becomes visible to this thread.
                while(counter < total && counting == self) {
                    try {
                        Thread.sleep(1);
                    }
                    catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentFrequency.post(new Runnable() {
                        public void run() {
                            if (counting == self) {
                                currentFrequency.setText(counter + "00Hz");
                            }
                        }
                    });
                    // counter is advanced after the post, so a runnable posted for step n may
                    // already see n + 1 when it runs.
                    counter++;
                }
            }
        });
        counting.start();
    }

    /**
     * Builds a new dialog from upgrade_dialog on each call. Since it is not cancelable, only
     * Cancel closes it.
     */
    public void displayDialog(){
        LayoutInflater inflater = getLayoutInflater();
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
        alert.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();

        // getButton returns the buttons only once show() has created the dialog's views, so the
        // styling must follow show().
        Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button b2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if(b!=null && b2!=null){
            b.setTextColor(Color.parseColor("#ffffff"));
            b.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btns));
            b2.setTextColor(Color.parseColor("#ffffff"));
            b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btns));
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btns));
        }

        // A View listener here replaces the dialog's own click handling, so Upgrade opens the
        // store without dismissing the dialog.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When no app handles the market scheme, ActivityNotFoundException is thrown
                    // and the same page opens as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelnovan.hertzierplatinum")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnovan.hertzierplatinum")));
                }
            }
        });
    }

    /**
     * The reset of the stop label, the back arrow and the back key. Before the onStart setup thread
     * has assigned the players and the label, nothing plays and it returns at once.
     */
    public void stopAll(){
        if(hertz11k == null){
            return;
        }
        // Clearing counting ends the running count and makes its already-posted steps skip the
        // label, so the 0.000Hz written next is not overwritten.
        counting = null;
        currentFrequency.setText("0.000Hz");
        // Only a clip that is playing is paused and moved to the 1 ms position; a clip paused
        // earlier by switching keeps its position until it is started again.
        if(hertz95k.isPlaying()){
            hertz95k.pause();
            hertz95k.seekTo(1);
        }if(hertz10k.isPlaying()){
            hertz10k.pause();
            hertz10k.seekTo(1);
        }if(hertz105k.isPlaying()){
            hertz105k.pause();
            hertz105k.seekTo(1);
        }if(hertz11k.isPlaying()){
            hertz11k.pause();
            hertz11k.seekTo(1);
        }
    }

    //hide the title bar and lock the activity to portrait
    public void initiateWindows(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Called on onStart's background thread. Each id must exist in activity_very_light, because
     * the handlers there call setOnClickListener on goBack, stop and the eight labels without a
     * null check.
     */
    public void initiateViews(){
        //init goBack image
        goBack = (ImageView)findViewById(R.id.goback);

        currentFrequency = (TextView) findViewById(R.id.current_frequency);
        loop = (CheckBox) findViewById(R.id.loop);
        stop = (TextView)findViewById(R.id.stop);
        k55 = (TextView)findViewById(R.id.k55);
        k60 = (TextView)findViewById(R.id.k60);
        k65 = (TextView)findViewById(R.id.k65);
        k70 = (TextView)findViewById(R.id.k70);
        k75 = (TextView)findViewById(R.id.k75);
        k80 = (TextView)findViewById(R.id.k80);
        k85 = (TextView)findViewById(R.id.k85);
        k90 = (TextView)findViewById(R.id.k90);
    }

    /**
     * Binds the slider to the system music volume: its maximum is the stream's maximum index and
     * its start is the current index, so with a maximum of 15 and a volume of 9 the thumb starts
     * at 9. Any exception, such as a missing slider, is printed and leaves the slider without a
     * listener.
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

            // The listener is attached after setProgress, so the initial position is not written
            // back to the volume.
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
}
