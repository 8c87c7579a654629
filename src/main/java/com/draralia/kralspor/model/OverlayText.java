/*
 * Serializable record of three string fields, title, subtitle and location; no logic.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class OverlayText implements Serializable {
    public String title;
    public String subtitle;
    public String location;
}
