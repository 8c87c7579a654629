/*
 * Serializable result holding an int sonuc and a string mesaj; no logic.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class UploadPhotoResult implements Serializable {

    public int sonuc;
    public String mesaj;

}
