/*
 * Serializable channel record of name, url, an int tip, icon and image, with an explicit
 * no-argument constructor.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Channel implements Serializable {

    public String name;
    public String url;
    public int tip;
    public String icon;
    public String image;

    public Channel() {

    }
}
