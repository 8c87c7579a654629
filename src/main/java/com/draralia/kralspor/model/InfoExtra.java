/*
 * Serializable record of five string fields, mResim, baslik, aciklama, vURL and autoplay, with
 * autoplay held as text.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class InfoExtra implements Serializable {
    public String mResim;
    public String baslik;
    public String aciklama;
    public String vURL;
    public String autoplay;
}
