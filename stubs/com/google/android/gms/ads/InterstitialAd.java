// Stand-in for the ad service's interstitial ad: it never loads an ad, makes no network call and so never shows one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, while the library's turns true once loadAd finishes.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
