/*
 * Holds one user's id, username, password, district and hospital behind getters only; it has no
 * constructor or setters of its own, so every field stays at its default unless set by other
 * means.
 */
package com.valletia.DRS.objects;

public class UserDataObject {
    private int id;
    private String username;
    private String password;
    private String district;
    private String hospital;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDistrict() {
        return district;
    }

    public String getHospital() {
        return hospital;
    }
}
