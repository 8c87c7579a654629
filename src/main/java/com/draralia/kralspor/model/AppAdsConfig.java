/*
 * Serializable holder of two int ad settings, one for each named placement; no logic.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class AppAdsConfig implements Serializable {

    public int AndroidAnasayfa_Horizontal;
    public int AndroidDetay_Horizontal;

}
