package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the ad network's SDK, which is not served: a native ad that fetches nothing.
 * loadAd answers its listener on the main looper with the ad that a test's or a run's own call to
 * queueAd put in line beforehand, else with a no-fill error. registered keeps, for each view
 * given to registerViewForInteraction, the clickable views given with it.
 */
public class NativeAd implements Ad {
    private static final LinkedList<String[]> queued = new LinkedList<>();
    private AdListener adListener;
    private String title, callToAction;
    private Image coverImage, icon;
    private boolean loaded;
    public final HashMap<View, List<View>> registered = new HashMap<>();

    public NativeAd(Context context, String placementId) {
    }

    /**
     * Puts one ad in line for the next loadAd, in any NativeAd. iconUrl may be null.
     */
    public static void queueAd(String title, String callToAction, String coverImageUrl, String iconUrl) {
        queued.add(new String[]{title, callToAction, coverImageUrl, iconUrl});
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final String[] ad = queued.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                title = ad[0];
                callToAction = ad[1];
                coverImage = new Image(ad[2]);
                icon = ad[3] == null ? null : new Image(ad[3]);
                loaded = true;
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public Image getAdIcon() {
        return icon;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registered.put(view, clickableViews);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
