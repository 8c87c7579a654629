/*
 * Plain serializable holder pairing an ad unit id with its AdSize and an integer type; no logic.
 */
package com.draralia.kralspor.model;

import com.google.android.gms.ads.AdSize;

import java.io.Serializable;

public class Ads implements Serializable {
    public String adunitId;
    public AdSize adSize;
    public int type;

}
