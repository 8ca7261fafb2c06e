package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's InterstitialAd: loadAd loads a blank ad at once; show() on a loaded
 * ad logs that it was shown, with its ad unit id, tells onAdOpened and onAdClosed, and leaves it
 * unloaded until the next loadAd.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded synchronously here; the SDK loads asynchronously over the network.
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "shown " + adUnitId);
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
