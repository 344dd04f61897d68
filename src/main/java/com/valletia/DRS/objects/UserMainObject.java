/*
 * Wraps a single UserDataObject, which stays null until setData is called.
 */
package com.valletia.DRS.objects;

public class UserMainObject {

    private UserDataObject data;

    public UserDataObject getData() {
        return data;
    }

    public void setData(UserDataObject data) {
        this.data = data;
    }

}
