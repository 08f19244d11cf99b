package com.bratania.inc.cute.walpaper.heart.and.love;

/** When an interstitial runs the action it was given (see InterstitialHelperBase). */
public final class AdState {

    public static final int RUN_IMMEDIATELY = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_FAILURE = 2;
    public static final int RUN_ON_RESULT = 3;

    private AdState() {
    }

}
