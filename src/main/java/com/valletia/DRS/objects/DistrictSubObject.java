/*
 * Holds one district's numeric id, its name and its town names; DatabaseManager stores these and
 * reads them back.
 */
package com.valletia.DRS.objects;

import java.util.ArrayList;

/**
 * A district and the names of its towns.
 */
public class DistrictSubObject {
    private int id;
    private String name;
    private ArrayList<String> town;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held list itself, or null when it was never set.
     */
    public ArrayList<String> getTown() {
        return town;
    }

    public void setTown(ArrayList<String> town) {
        this.town = town;
    }
}
