/*
 * Serializable record holding four string fields, kod, fark, alis and satis; no logic.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Currency implements Serializable {

    public String kod;
    public String fark;
    public String alis;
    public String satis;

}
