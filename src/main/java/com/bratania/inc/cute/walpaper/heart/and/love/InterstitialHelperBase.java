/*
 * Base class for interstitial ads that runs a caller's pending action at a point chosen by the
 * subclass's ad state, then tells AdLoader the interstitial is finished. showAdThen stores the
 * action and runs it at once for RUN_IMMEDIATELY, or after tryShowAd when showing fails or the
 * state is RUN_AFTER_SHOW. Otherwise a subclass must later call onAdShown or onAdFailed to run it.
 * A static receiver separately stores an audio item from a broadcast while awaitingAudio is set.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if ("".equals(intent.getAction()))
                {
                    String stateName = intent.getStringExtra("");
                    // Enum.valueOf throws if the extra is missing or names no PlaybackState
                    // constant.
                    switch (AudioModule.PlaybackState.valueOf(stateName))
                    {
                        case Preparing:
                        case Stopped:
                        case Playing:
                            break;

                        case Paused:
                            // Only a Paused broadcast stores the item, and only once per
                            // awaitingAudio request, since the flag is cleared right after.
                            if (awaitingAudio)
                            {
                                currentAudio = intent.getParcelableExtra("");
                                awaitingAudio = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    static AudioItem currentAudio;
    static boolean awaitingAudio;

    boolean adsEnabled = true;

    private Runnable pendingAction;

    protected abstract int getAdState();

    protected abstract boolean isAdEnabled();

    protected abstract boolean isAdEnabledFor(Activity activity);

    protected abstract boolean isAdLoaded();

    protected abstract void loadAd();

    protected abstract boolean tryShowAd();

    protected void onAdClosed()
    {

    }

    protected final void onAdFailed()
    {
        // On failure, the action runs for RUN_ON_FAILURE and RUN_ON_RESULT; onAdShown runs it only
        // for RUN_ON_RESULT.
        if ((getAdState() == AdState.RUN_ON_FAILURE) || (getAdState() == AdState.RUN_ON_RESULT))
        {
            runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    protected final void onAdShown()
    {
        if (getAdState() == AdState.RUN_ON_RESULT)
        {
            runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Cleared after running, so an action runs at most once; for RUN_IMMEDIATELY the later
            // check in showAdThen finds null and does not repeat it.
            pendingAction = null;
        }
    }

    public final boolean showAdThen(Runnable action)
    {
        pendingAction = action;

        if (getAdState() == AdState.RUN_IMMEDIATELY)
        {
            runPendingAction();

            AdLoader.onInterstitialFinished();
        }

        boolean result = tryShowAd();
        // A false result means no ad was shown, so the action runs now instead of waiting for
        // onAdShown or onAdFailed.
        if (!result || (getAdState() == AdState.RUN_AFTER_SHOW))
        {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return result;
    }
}
