package com.lib.tubin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.tubin.key.DataItemKey;
import com.lib.tubin.key.GetDataKey;
import com.lib.tubin.onoffads.DataItemTurnAds;
import com.lib.tubin.onoffads.GetDataOnOffAds;

import java.util.ArrayList;

/**
 * Entry point of the ads library. runSer reads the ads switch and this app's keys from their
 * documents and loads the interstitial; displayIntersInApp shows it when ads are on and it has
 * loaded.
 */
public class ConnectionNet {
    /**
     * Starts on, so an interstitial may show before the switch document has answered.
     */
    private static boolean adsOn = true;
    private static InterstitialAd interstitialAd;

    public static void runSer(final Activity activity, final String keyInters, String keyVideo) {
        new GetDataOnOffAds(new GetDataOnOffAds.ResultData() {
            @Override
            public void resultData(ArrayList<DataItemTurnAds> arrData) {
                // Ads are off only when the first switch says so; no answer leaves them on.
                adsOn = arrData == null || arrData.isEmpty() || !"off".equalsIgnoreCase(arrData.get(0).mTurnOnOff);
            }
        }).execute();
        // Runs independently of the switch request; either may answer first.
        new GetDataKey(activity, new GetDataKey.ResultKey() {
            @Override
            public void resultKey(ArrayList<DataItemKey> arrData) {
                // The passed key is used when no entry matches this package or the matching
                // entry's key is null.
                String key = keyInters;
                if (arrData != null) {
                    for (DataItemKey item : arrData) {
                        if (activity.getPackageName().equals(item.mPacketName)) {
                            if (item.mKeyInters != null) {
                                key = item.mKeyInters;
                            }
                            // Stops at the first entry for this package, even one without a key.
                            break;
                        }
                    }
                }
                // Built with the application context, so the ad holds no reference to the
                // activity.
                loadInters(activity.getApplicationContext(), key);
            }
        }).execute();
    }

    private static void loadInters(Context context, String key) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(key);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is closed, so a later display has one ready.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void displayIntersInApp(Context context) {
        // Does nothing, silently, while ads are off, before any ad exists or before one has
        // loaded.
        if (adsOn && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
