// Stand-in for Google Mobile Ads' AdListener (no ad service here): the app overrides these callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
