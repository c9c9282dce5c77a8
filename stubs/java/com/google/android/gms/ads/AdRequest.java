/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK), which needs Google's
 * ad servers; here a request carries nothing.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
