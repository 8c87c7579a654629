/*
 * Serializable comment record with no annotations, so every field binds by its own name: a string
 * id, text fields, int begen and begenme, a haber_id with its link and title, media strings, and
 * an int uye_id.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class UserComment implements Serializable {

    public String id;
    public String aciklama;
    public String zaman;
    public int begen;
    public int begenme;
    public String haber_id;
    public String kullanici_adi;
    public String video;
    public String video_img;
    public String haberLink;
    public String haberBaslik;
    public String resim;

    public String avatar;
    public String resim_url;
    public String haber_aciklama;

    public int uye_id;

}
