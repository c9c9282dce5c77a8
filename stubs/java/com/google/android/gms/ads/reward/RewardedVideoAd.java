/*
 * Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (Google Mobile Ads SDK), which
 * needs Google's ad servers; here loading always succeeds and showing plays no video: it goes
 * straight through opened, started, completed, rewarded and closed. Every callback is posted to the
 * main looper.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad, got from MobileAds.getRewardedVideoAdInstance.
 */
public class RewardedVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads at once; onRewardedVideoAdLoaded follows on the main looper.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad: opened, started, completed, rewarded and closed follow on the main
     * looper. The ad is used up; load again for the next one.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() { });
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    /**
     * Nothing plays in the stand-in, so there is nothing to resume.
     */
    public void resume(Context context) {
    }

    /**
     * Nothing plays in the stand-in, so there is nothing to pause.
     */
    public void pause(Context context) {
    }

    /**
     * Drops the listener and any loaded ad; no callback follows.
     */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
