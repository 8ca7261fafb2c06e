package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener (the SDK is served by no registry here): the callbacks
 * that the app overrides, each doing nothing.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
