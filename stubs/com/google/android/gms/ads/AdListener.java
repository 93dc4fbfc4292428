// Stand-in for the ad SDK: no ad service is reached here, so no ad ever loads.
package com.google.android.gms.ads;

/** Receives an ad's events; the stand-in never loads an ad, so it never calls onAdLoaded. */
public class AdListener {
    public void onAdLoaded() {
    }
}
