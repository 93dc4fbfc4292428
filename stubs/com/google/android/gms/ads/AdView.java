// Stand-in for the ad SDK: no ad service is reached here, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** The banner's place in a layout; loadAd only logs the request. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs; the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested, " + request);
    }
}
