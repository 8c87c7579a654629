/*
 * Serializable holder of two separate Category lists, eshCategories and eshFotoCategories, with no
 * logic of its own.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCategories implements Serializable {
    public ArrayList<Category> eshCategories;
    public ArrayList<Category> eshFotoCategories;
}
