/*
 * Holds a list of DistrictSubObject entries that starts empty rather than null; setDistrict
 * replaces the list reference without copying it.
 */
package com.valletia.DRS.objects;

import java.util.ArrayList;

public class DistrictMainObject {
    private ArrayList<DistrictSubObject> district;

    public DistrictMainObject() {
        district = new ArrayList<>();
    }
    public ArrayList<DistrictSubObject> getDistrict() {
        return district;
    }
    public void setDistrict(ArrayList<DistrictSubObject> district) {
        this.district = district;
    }
}
