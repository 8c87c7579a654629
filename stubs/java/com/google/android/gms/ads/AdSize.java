// Stand-in for Google Mobile Ads' AdSize (no ad service here): a banner size in dp.
package com.google.android.gms.ads;

import java.io.Serializable;

public class AdSize implements Serializable {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width, height by screen (the real SDK's -1/-2 markers). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
