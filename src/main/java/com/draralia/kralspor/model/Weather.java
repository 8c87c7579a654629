/*
 * Serializable record of five strings, id, kod, il, derece and text; no logic.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Weather implements Serializable {
    public String id;
    public String kod;
    public String il;
    public String derece;
    public String text;
}
