/*
 * Serializable configuration record that bundles an AppAdsConfig, an int ads_platform, a date
 * string, three Category lists for gallery, news and video, and an int home_iap_banner value.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppConfig implements Serializable {

    public AppAdsConfig ads;
    public int ads_platform;
    public String date;
    public ArrayList<Category> gallery_categories;
    public ArrayList<Category> news_categories;
    public ArrayList<Category> video_categories;
    public int home_iap_banner;

}
