/*
 * Stand-in for the ad network, which is not rebuilt here: no ad is requested or shown, so every
 * banner container stays empty, and the end of an interstitial needs nothing more.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdPlacement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
    }

    public static void onInterstitialFinished() {
    }

}
