package com.Brivira.blockedNumber;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Application class named in the manifest. The screens cast getApplicationContext() to it to show
 * the interstitial ad.
 */
public class MyApplication extends Application {

    private InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        interstitialAd = new InterstitialAd(this);
    }

    /**
     * Shows the interstitial when one has loaded, and otherwise asks for one, so a later screen
     * can show it.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
