/*
 * Checks, through a test subclass, in what order and how many times InterstitialHelperBase runs
 * the action given to showAdThen under each AdState. The subclass writes "ad" when an ad is tried
 * and "action" when the action runs. Each test asserts the exact sequence after construction and
 * after the onAdShown or onAdFailed callback it fires.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules of when an interstitial runs its action, through a subclass as an ad integration writes one. */
public class InterstitialHelperBaseTest {

    /**
     * Order log shared by the subclass and the assertions; JUnit builds a new test instance per
     * test, so it starts empty, and only the loop test clears it itself.
     */
    private final List<String> events = new ArrayList<>();

    private class Interstitial extends InterstitialHelperBase {
        private final int adState;
        private final boolean shows;

        /**
         * Both fields are set before showAdThen, because "ad" is logged during construction, so
         * the helper calls tryShowAd and getAdState inside that call; reordering would make them
         * read 0 and false.
         */
        Interstitial(int adState, boolean shows) {
            this.adState = adState;
            this.shows = shows;
            showAdThen(new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
        }

        @Override
        protected int getAdState() {
            return adState;
        }

        @Override
        protected boolean isAdEnabled() {
            return true;
        }

        @Override
        protected boolean isAdEnabledFor(Activity activity) {
            return true;
        }

        @Override
        protected boolean isAdLoaded() {
            return true;
        }

        @Override
        protected void loadAd() {
        }

        /**
         * Logs the attempt and returns the constructor's flag, so false models an ad that cannot
         * show.
         */
        @Override
        protected boolean tryShowAd() {
            events.add("ad");
            return shows;
        }
    }

    @Test
    public void runImmediatelyRunsTheActionBeforeTheAdAndOnce() {
        new Interstitial(AdState.RUN_IMMEDIATELY, true).onAdShown();

        assertEquals(asList("action", "ad"), events);
    }

    @Test
    public void runAfterShowRunsTheActionAfterTheAd() {
        new Interstitial(AdState.RUN_AFTER_SHOW, true);

        assertEquals(asList("ad", "action"), events);
    }

    @Test
    public void anAdThatCannotShowRunsTheActionAtOnceAndOnce() {
        new Interstitial(AdState.RUN_ON_RESULT, false).onAdFailed();

        assertEquals(asList("ad", "action"), events);
    }

    @Test
    public void aFailedAdRunsTheActionOnFailureAndOnResult() {
        for (int adState : new int[]{AdState.RUN_ON_FAILURE, AdState.RUN_ON_RESULT}) {
            events.clear();
            Interstitial interstitial = new Interstitial(adState, true);
            assertEquals(asList("ad"), events);

            interstitial.onAdFailed();
            // The second failure must not run the action again: two callbacks, one action.
            interstitial.onAdFailed();

            assertEquals(asList("ad", "action"), events);
        }
    }

    @Test
    public void aShownAdRunsTheActionOnlyOnResult() {
        new Interstitial(AdState.RUN_ON_FAILURE, true).onAdShown();
        assertEquals(asList("ad"), events);

        new Interstitial(AdState.RUN_ON_RESULT, true).onAdShown();
        assertEquals(asList("ad", "ad", "action"), events);
    }
}
