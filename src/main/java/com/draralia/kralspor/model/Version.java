/*
 * Serializable version record with two separate sets of fields, one holding android_version_code,
 * name and desc, the other kralspor_android_version_code and desc.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Version implements Serializable {
    public int android_version_code;
    public String android_version_name;
    public String android_desc;

    public int kralspor_android_version_code;
    public String kralspor_android_desc;
}
