/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK), which needs Google's
 * ad servers; here initialising does nothing and rewarded videos are the stand-in RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry points of the ads SDK.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up in the stand-in.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
