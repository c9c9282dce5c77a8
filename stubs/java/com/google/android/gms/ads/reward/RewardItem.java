/*
 * Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads SDK), which needs
 * Google's ad servers; here it only marks that a reward was earned (the app reads nothing from it).
 */
package com.google.android.gms.ads.reward;

/**
 * The reward handed to RewardedVideoAdListener.onRewarded.
 */
public interface RewardItem {
}
