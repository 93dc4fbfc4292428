// Stand-in for the ad SDK: no ad service is reached here, so no interstitial ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad; loadAd and show only log what was asked. */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        // No ad ever loads here, so the listener is never called.
    }

    /**
     * Only logs; the SDK fetches an ad, then calls its listener.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested for " + adUnitId + ", " + request);
    }

    public void show() {
        Log.i("Ads", "interstitial shown for " + adUnitId);
    }
}
