// Stand-in for the ad service's listener: the stand-in ad never loads, so nothing calls it.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, unlike the library, which also has onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
