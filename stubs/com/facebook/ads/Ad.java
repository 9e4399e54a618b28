package com.facebook.ads;

/**
 * Stand-in for the ad network's SDK, which is not served: what every ad is to an AdListener.
 */
public interface Ad {
}
