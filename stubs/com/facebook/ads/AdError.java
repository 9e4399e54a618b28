package com.facebook.ads;

/**
 * Stand-in for the ad network's SDK, which is not served: the error an AdListener gets.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
