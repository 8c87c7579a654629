// Stand-in for the IMA SDK's AdsLoader (video ads played before the content). It reaches no ad
// server: every request answers "no ad" to the error listeners, and the player goes on to the
// content.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    /**
     * Would be told when ads have loaded. No ad loads here, so it has no callback.
     */
    public interface AdsLoadedListener {
    }

    public interface AdErrorListener {
        void onAdError(String message);
    }

    private final List<AdErrorListener> mAdErrorListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorListener listener) {
        mAdErrorListeners.add(listener);
    }

    public void requestAds(String adTagUrl) {
        for (AdErrorListener listener : mAdErrorListeners) {
            listener.onAdError("No ad for " + adTagUrl);
        }
    }
}
