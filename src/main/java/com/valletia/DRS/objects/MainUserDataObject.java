/*
 * Adds a list of UserDataObject entries to MessageMainObject; the list starts empty rather than
 * null.
 */
package com.valletia.DRS.objects;

import java.util.ArrayList;

public class MainUserDataObject extends MessageMainObject {
    /**
     * Package-private, so classes in this package can read or replace the list without going
     * through the accessors.
     */
    ArrayList<UserDataObject> user_data;

    public MainUserDataObject() {
        user_data=new ArrayList<>();
    }
    public ArrayList<UserDataObject> getUser_data() {
        return user_data;
    }
    public void setUser_data(ArrayList<UserDataObject> user_data) {
        this.user_data = user_data;
    }
}
