/*
 * Serializable group of News items under one category, carrying an int id read from JSON key
 * categoryID, a category name and a Category object.
 */
package com.draralia.kralspor.model;

import com.owlike.genson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupedNews implements Serializable {

    @JsonProperty("categoryID")
    public int categoryId;
    public String categoryName;
    public Category category;
    public ArrayList<News> items;

    public GroupedNews() {
    }
}
