// Stand-in for the IMA SDK's AdEvent: only its listener type, which the app's video controller
// takes. No ad plays here, so no event is ever sent.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public interface AdEventListener {
    }
}
