// Stand-in for an AdMob interstitial: an ad is ready as soon as it is loaded, and the player
// closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd");
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls onAdClosed at once, whereas AdMob calls it only after the user closes the ad.
     */
    public void show() {
        Log.i(TAG, "show");
        loaded = false;
        listener.onAdClosed();
    }
}
