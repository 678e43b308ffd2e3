/*
 * Keeps static fields that all screens of the process share, so a value set by one screen is read
 * by the next without passing it along. loadInterstitial builds the ad for the stored placement id
 * and marks it loaded from its listener.
 */
package com.lw.textstickermaker.Activities;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

/**
 * Process-wide state shared by the screens: the interstitial ad and its flags, the banner's
 * placement id, and the last picked image.
 */
public class AppState {
    public static InterstitialAd interstitialAd;
    public static boolean interstitialLoaded;
    public static boolean interstitialShown;
    public static String bannerPlacementId = "banner_placement_id";
    public static String interstitialPlacementId = "interstitial_placement_id";
    public static Object pendingResult;
    public static Bitmap imageResult;

    /**
     * Creates and loads the interstitial; interstitialLoaded is set once an ad has loaded.
     */
    public static void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context, interstitialPlacementId);
        // The listener is attached before loadAd so the load callback cannot be missed; only
        // onAdLoaded is handled.
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialLoaded = true;
            }
        });
        interstitialAd.loadAd();
    }
}
