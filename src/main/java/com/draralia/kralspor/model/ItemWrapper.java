/*
 * Serializable wrapper pairing a string type and an int section with an untyped Object item, which
 * callers must cast.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class ItemWrapper implements Serializable {
    public String type;
    public Object item;
    public int section;

    public ItemWrapper() {
    }
}
