/*
 * Serializable holder of two lists, havadurumlari of Weather and kurlar of Currency.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherAndCurrency implements Serializable {
    public ArrayList<Weather> havadurumlari;
    public ArrayList<Currency> kurlar;

}
