package com.facebook.ads;

/**
 * Stand-in for the ad network's SDK, which is not served: hears how a loadAd ended.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
