/*
 * Serializable user record; Genson binds the JSON keys id, kullanici_adi, facebook_uid, adi, resim
 * and toplamYorum to the renamed fields, and every other public field by its own name.
 */
package com.draralia.kralspor.model;

import com.owlike.genson.annotation.JsonProperty;

import java.io.Serializable;

public class User implements Serializable {
    @JsonProperty("id")
    public String userId;
    @JsonProperty("kullanici_adi")
    public String userUserName;
    public String userEmail;
    public String userTotalDocs;
    public String userPassword;
    public String userActivated;
    public int activeLogin;

    @JsonProperty("facebook_uid")
    public String userFbId;

    @JsonProperty("adi")
    public String userName;
    /**
     * err_code and err_text are held on the user object itself, alongside the profile fields.
     */
    public int err_code;
    public String err_text;

    @JsonProperty("resim")
    public String userImageUrl;
    public String userCreateDate;
    public String userLastLoginDate;
    @JsonProperty("toplamYorum")
    public String userTotalComment;

    public String userOnline;
    public User () {

    }
}
