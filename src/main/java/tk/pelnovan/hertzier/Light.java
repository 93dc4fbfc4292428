/*
 * Plays one of eight bundled tone recordings with MediaPlayer while a worker thread counts the
 * frequency label up to that tone's value, and a seek bar sets the music stream volume. onCreate
 * sets up the window, layout, ads and volume control; onStart then starts a thread that finds the
 * views, creates the eight players once, and wires each tone label so that it pauses any other
 * playing tone, starts its own and restarts the count. stopAll pauses and rewinds the players and
 * cancels the count, and onDestroy drops the pending ad and releases the players. playSound builds
 * a sine wave of any frequency with AudioTrack.
 */
package tk.pelnovan.hertzier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Light extends Activity {
    /**
     * Read each time a tone starts, so checking or unchecking it changes only the tones started
     * afterwards.
     */
    CheckBox loop;
    /**
     * Each player is tied to one label with the same digits, for example k55 starts hertz55k and
     * counts to 55. All eight stay null until the onStart thread creates them, and stopAll uses
     * hertz9k, the last one created, to tell whether that has happened.
     */
    MediaPlayer hertz55k,hertz6k,hertz65k,hertz7k,hertz75k,hertz8k,hertz85k,hertz9k;
    TextView k55;
    TextView k60;
    TextView k65;
    TextView k70;
    TextView k75;
    TextView k80;
    TextView k85;
    TextView k90;
    /**
     * Shows counter followed by "00Hz", so a count of 72 reads "7200Hz"; stopAll resets it to
     * "0.000Hz".
     */
    TextView currentFrequency;
    TextView stop;
    private ImageView goBack;


    /**
     * Mapped one to one onto the music stream's volume steps in initControls.
     */
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    Handler handler = new Handler();
    private InterstitialAd mInterstitialAd;

    /**
     * counter climbs from the start value to total on the counting thread, while the UI thread
     * both reads it when posting label text and resets it through setCounter.
     */
    private int counter = 0;
    private int total = 30;
    /** The thread whose count the label shows; countTo and stopAll replace it. */
    private volatile Thread counting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiateWindows();
        setContentView(R.layout.activity_light);

        // Same interstitial scheme as the menu screen, but requested after 6000 ms (6 seconds)
        // instead of 20 seconds.
        mInterstitialAd = new InterstitialAd(Light.this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Load ad to be displayed
                mInterstitialAd.loadAd(adRequestBuilder.build());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Called when an ad is loaded.
                        mInterstitialAd.show();
                    }
                });
            }
        }, 6000);

        // The banner is requested right away, separately from the delayed interstitial.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        // Makes the hardware volume keys change the music stream, the same stream that the seek
        // bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Needs the layout from setContentView, because it looks up the slider.
        initControls();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the click listeners are set again each time the activity
        // becomes visible. The players are made on the first start only, so a screen back from the
        // background still controls the one that plays. It relies on onCreate having already
        // called setContentView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Typeface.createFromAsset(getAssets(), "fonts/fontone.otf");
                // Views are looked up again on each start, and this happens on the worker thread
                // rather than the UI thread.
                initiateViews();

                // All eight players are created together, so one null check guards them all; later
                // starts reuse them, so paused positions carry over.
                if (hertz55k == null) {
                    // MediaPlayer.create returns a player that is already prepared, so start can
                    // be called on it directly.
                    hertz55k = MediaPlayer.create(getApplicationContext(), R.raw.hz5500);
                    hertz6k = MediaPlayer.create(getApplicationContext(), R.raw.hz6000);
                    hertz65k = MediaPlayer.create(getApplicationContext(), R.raw.hz6500);
                    hertz7k = MediaPlayer.create(getApplicationContext(), R.raw.hz7000);
                    hertz75k = MediaPlayer.create(getApplicationContext(), R.raw.hz7500);
                    hertz8k = MediaPlayer.create(getApplicationContext(), R.raw.hz8000);
                    hertz85k = MediaPlayer.create(getApplicationContext(), R.raw.hz8500);
                    hertz9k = MediaPlayer.create(getApplicationContext(), R.raw.hz9000);
                }


                k55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each start follows the loop box, so a tone loops only when it was started
                        // with the box checked.
                        hertz55k.setLooping(loop.isChecked());
                        // Each block pauses one other tone if it is playing and starts this one.
                        // pause keeps that tone's position, so tapping it again later resumes
                        // where it stopped. This tone is not in the list: tapping k55 while
                        // hertz55k plays just calls start again and playback carries on.
                        if(hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz55k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz55k.start();
                        }
                        if(hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz55k.start();
                        }
                        if(hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz55k.start();
                        }
                        if(hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz55k.start();
                        }
                        if(hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz55k.start();
                        }
                        if(hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz55k.start();
                        }


                        // This unconditional start covers the case where no other tone was
                        // playing; calling start on a player that is already started does not
                        // restart it.
                        hertz55k.start();
                        // Resets the count to 0 with a target of 55, then starts a fresh counting
                        // thread, so the label climbs toward "5500Hz" while the tone plays.
                        setCounter(0,55);
                        countTo();
                    }
                });

                k60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz6k.setLooping(loop.isChecked());
                        if (hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz6k.start();
                        }
                        if (hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz6k.start();
                        }
                        if (hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz6k.start();
                        }
                        if (hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz6k.start();
                        }
                        if (hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz6k.start();
                        }
                        if (hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz6k.start();
                        }
                        if (hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz6k.start();
                        }


                        hertz6k.start();
                        setCounter(0, 60);
                        countTo();
                    }
                });

                k65.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz65k.setLooping(loop.isChecked());
                        if(hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz65k.start();
                        }
                        if(hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz65k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz65k.start();
                        }
                        if(hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz65k.start();
                        }
                        if(hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz65k.start();
                        }
                        if(hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz65k.start();
                        }
                        if(hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz65k.start();
                        }


                        hertz65k.start();
                        setCounter(0, 65);
                        countTo();
                    }
                });
                k70.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz7k.setLooping(loop.isChecked());
                        if(hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz7k.start();
                        }
                        if(hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz7k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz7k.start();
                        }
                        if(hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz7k.start();
                        }
                        if(hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz7k.start();
                        }
                        if(hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz7k.start();
                        }
                        if(hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz7k.start();
                        }


                        hertz7k.start();
                        setCounter(0,70);
                        countTo();
                    }
                });
                k75.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz75k.setLooping(loop.isChecked());
                        if(hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz75k.start();
                        }
                        if(hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz75k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz75k.start();
                        }
                        if(hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz75k.start();
                        }
                        if(hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz75k.start();
                        }
                        if(hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz75k.start();
                        }
                        if(hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz75k.start();
                        }


                        hertz75k.start();
                        setCounter(0, 75);
                        countTo();
                    }
                });
                k80.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz8k.setLooping(loop.isChecked());
                        if(hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz8k.start();
                        }
                        if(hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz8k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz8k.start();
                        }
                        if(hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz8k.start();
                        }
                        if(hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz8k.start();
                        }
                        if(hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz8k.start();
                        }
                        if(hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz8k.start();
                        }


                        hertz8k.start();
                        setCounter(0, 80);
                        countTo();
                    }
                });
                k85.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz85k.setLooping(loop.isChecked());
                        if(hertz9k.isPlaying()) {
                            hertz9k.pause();
                            hertz85k.start();
                        }
                        if(hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz85k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz85k.start();
                        }
                        if(hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz85k.start();
                        }
                        if(hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz85k.start();
                        }
                        if(hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz85k.start();
                        }
                        if(hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz85k.start();
                        }


                        hertz85k.start();
                        setCounter(0,85);
                        countTo();
                    }
                });
                k90.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hertz9k.setLooping(loop.isChecked());
                        if(hertz55k.isPlaying()) {
                            hertz55k.pause();
                            hertz9k.start();
                        }
                        if(hertz6k.isPlaying()) {
                            hertz6k.pause();
                            hertz9k.start();
                        }
                        if(hertz65k.isPlaying()) {
                            hertz65k.pause();
                            hertz9k.start();
                        }
                        if(hertz7k.isPlaying()) {
                            hertz7k.pause();
                            hertz9k.start();
                        }
                        if(hertz75k.isPlaying()) {
                            hertz75k.pause();
                            hertz9k.start();
                        }
                        if(hertz8k.isPlaying()) {
                            hertz8k.pause();
                            hertz9k.start();
                        }
                        if(hertz85k.isPlaying()) {
                            hertz85k.pause();
                            hertz9k.start();
                        }


                        hertz9k.start();
                        setCounter(0,90);
                        countTo();
                    }
                });

                // Stops all tones and resets the label without leaving the screen.
                stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopAll();
                    }
                });

                // Stops playback before leaving. HighFrequency is started as a new activity rather
                // than this one being finished, so this screen stays on the back stack.
                goBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       stopAll();
                        startActivity(new Intent(getApplicationContext(),HighFrequency.class));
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
        handler.removeCallbacksAndMessages(null);
        // Frees every player that was created; if the onStart thread never got this far, the null
        // ones are skipped.
        for (MediaPlayer player : new MediaPlayer[] {hertz55k, hertz6k, hertz65k, hertz7k, hertz75k, hertz8k, hertz85k, hertz9k}) {
            if (player != null) {
                player.release();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has begun finishing, while its views and players still exist, so
        // the tones are paused and the label reset on the way out.
        stopAll();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * from is where the count starts and to is the exclusive bound of the loop, so setCounter(0,
     * 90) makes the counting thread step counter through 0 to 89.
     */
    public void setCounter(int from,int to) {
        counter = from;
        total = to;
    }

    /**
     * The count runs on its own thread. Each step sleeps 1 ms, so counting to 90 takes at least
     * about 90 ms. A new count, or stopAll, ends the one before, whose steps then no longer reach
     * the label.
     */
    public void countTo() {
        counting = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread keeps its own reference so that it can later tell whether it is still
                // the current count.
                final Thread self = Thread.currentThread();
                // The loop ends when the target is reached or when counting no longer points to
                // this thread, which happens after countTo starts a newer count or stopAll sets it
                // to null.
                while(counter<total && counting == self) {
                    try {
                        // An interrupt is only printed and the loop goes on to its next step.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Label changes have to run on the UI thread, so each step posts to the view
                    // instead of setting the text here.
                    currentFrequency.post(new Runnable() {
                        @Override
                        public void run() {
                            // A post queued before stopAll or a newer count can still run
                            // afterwards, and without this check it would overwrite "0.000Hz" or
                            // the newer count's text.
                            if (counting == self) {
                                // counter is read when the post runs, not when it was queued, so
                                // the label may skip values; the highest text it can show is total
                                // followed by "00Hz".
                                currentFrequency.setText(counter+"00Hz");
                            }
                        }
                    });
                    // Incremented after posting, so the last pass leaves counter equal to total
                    // and ends the loop.
                    counter++;
                }
            }
        });
        counting.start();
    }
    public void stopAll() {
        // Before the onStart thread has made the last player, nothing plays and the label is not
        // yet found, so there is nothing to stop.
        if (hertz9k == null) {
            // Returning here also keeps the label lookup below from being reached before
            // initiateViews has run.
            return;
        }
        // Cancels the current count: its loop stops at the next check, and its queued posts skip
        // the label.
        counting = null;
        currentFrequency.setText("0.000Hz");
        // Each playing tone is paused and then moved to 1 ms, so its next start plays from almost
        // the beginning; switching tones in the click handlers only pauses and does not rewind.
        if(hertz9k.isPlaying()) {
            hertz9k.pause();
            hertz9k.seekTo(1);
        }
        if(hertz55k.isPlaying()) {
            hertz55k.pause();
            hertz55k.seekTo(1);
        }
        if(hertz6k.isPlaying()) {
        hertz6k.pause();
            hertz6k.seekTo(1);
        }
        if(hertz65k.isPlaying()) {
        hertz65k.pause();
            hertz65k.seekTo(1);
        }
        if(hertz7k.isPlaying()) {
            hertz7k.pause();
            hertz7k.seekTo(1);
        }
        if(hertz75k.isPlaying()) {
        hertz75k.pause();
            hertz75k.seekTo(1);
        }
        if(hertz8k.isPlaying()) {
        hertz8k.pause();
            hertz8k.seekTo(1);
        }
        if(hertz85k.isPlaying()) {
        hertz85k.pause();
            hertz85k.seekTo(1);
        }
    }
    /**
     * Must run before setContentView, because window features cannot be requested once the content
     * is set.
     */
    public void initiateWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs on the onStart worker thread and needs the layout set in onCreate; if a lookup fails,
     * the matching field is left null.
     */
    public void initiateViews() {
        goBack = (ImageView) findViewById(R.id.goback);
        currentFrequency = (TextView) findViewById(R.id.current_frequency);
        loop = (CheckBox) findViewById(R.id.loop);
        stop = (TextView) findViewById(R.id.stop);

        k55 = (TextView) findViewById(R.id.k55);
        k60 = (TextView) findViewById(R.id.k60);
        k65 = (TextView) findViewById(R.id.k65);
        k70 = (TextView) findViewById(R.id.k70);
        k75 = (TextView) findViewById(R.id.k75);
        k80 = (TextView) findViewById(R.id.k80);
        k85 = (TextView) findViewById(R.id.k85);
        k90 = (TextView) findViewById(R.id.k90);
    }
    /**
     * Sets the slider range from 0 to the music stream's maximum and its position to the current
     * volume. Any exception is printed and leaves the slider without a listener.
     */
    private void initControls()
    {
        try {
            volumeSeekbar = (SeekBar)findViewById(R.id.frequency_slider);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Set before the listener is attached, so this first position does not write the
            // volume back.
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flag 0 changes the volume without showing the system volume panel; every
                    // move of the slider applies at once.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a mono 16-bit sine tone at 44100 samples per second, lasting duration seconds. For
     * frequency 5500 and duration 1 it makes 44100 samples with about 8.02 samples per cycle
     * (44100 / 5500).
     */
    private void playSound(final double frequency, final int duration) {

        Thread thread= new Thread(new Runnable() {
            @Override
            public void run() {
                // The new thread only posts the work, so the buffer is built and written on the
                // thread of the handler, which was created with the activity.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //Declaring variables
                        int mBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,mBufferSize, AudioTrack.MODE_STREAM);
                        // One sample for each 1/44100 of a second, so duration 2 gives 88200
                        // entries.
                        double[] mSound = new double[duration*44100];


                        short[] mBuffer = new short[duration*44100];

                        for (int i = 0; i < mSound.length; i++) {
                            // Sample i is sin(2π·i·frequency/44100), the sine's value at time
                            // i/44100 seconds.
                            mSound[i] = (Math.sin((2.0 * Math.PI * i/(44100.0/frequency))));
                            // sin stays within -1 to 1, so scaling by Short.MAX_VALUE (32767) uses
                            // the full 16-bit range without leaving the short range.
                            mBuffer[i] = (short) (mSound[i]*Short.MAX_VALUE);
                        }
                        // In stream mode the track is started first and then fed; stop and release
                        // follow once write returns.
                        mAudioTrack.play();
                        mAudioTrack.write(mBuffer, 0, mSound.length);
                        mAudioTrack.stop();
                        mAudioTrack.release();
                    }
                });
            }
        });
        thread.start();
    }
}
