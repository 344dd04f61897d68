/*
 * Carries one patient visit form as twenty text fields and lets it travel between screens as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Adding or moving a field means changing both lists at the same place; otherwise every
 * later field is read into the wrong member. Every value is kept as text as given, including dates
 * and coordinates.
 */
package com.valletia.DRS.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The patient form's values, handed from FragmentForm to FragmentDiseases.
 */
public class DSSObject implements Parcelable {
    private String visitDate;
    private String mrNo;
    private String epidNo;
    private String patientName;
    private String fatherHusbandName;
    private String dob;
    private String gender;
    private String cnic;
    private String phoneNo;
    private String houseNo;
    private String streetNo;
    private String locality;
    private String district;
    private String tehsil;
    private String ucName;
    private String province;
    private String hospitalDistrict;
    private String hospital;
    private String lat;
    private String lng;

    /**
     * Leaves every field null; the form fills them one by one through the setters.
     */
    public DSSObject() {
    }

    /**
     * Used only through CREATOR. readString gives back null for a null written by writeString, so
     * fields left empty stay null after the trip.
     */
    protected DSSObject(Parcel in) {
        visitDate = in.readString();
        mrNo = in.readString();
        epidNo = in.readString();
        patientName = in.readString();
        fatherHusbandName = in.readString();
        dob = in.readString();
        gender = in.readString();
        cnic = in.readString();
        phoneNo = in.readString();
        houseNo = in.readString();
        streetNo = in.readString();
        locality = in.readString();
        district = in.readString();
        tehsil = in.readString();
        ucName = in.readString();
        province = in.readString();
        hospitalDistrict = in.readString();
        hospital = in.readString();
        lat = in.readString();
        // The last read must match the last write below, so the parcel is fully consumed.
        lng = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(visitDate);
        dest.writeString(mrNo);
        dest.writeString(epidNo);
        dest.writeString(patientName);
        dest.writeString(fatherHusbandName);
        dest.writeString(dob);
        dest.writeString(gender);
        dest.writeString(cnic);
        dest.writeString(phoneNo);
        dest.writeString(houseNo);
        dest.writeString(streetNo);
        dest.writeString(locality);
        dest.writeString(district);
        dest.writeString(tehsil);
        dest.writeString(ucName);
        dest.writeString(province);
        dest.writeString(hospitalDistrict);
        dest.writeString(hospital);
        dest.writeString(lat);
        // Nothing is written after lng, and the parcel constructor reads nothing after it.
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android finds the creator through a static field that must be named CREATOR.
     */
    public static final Creator<DSSObject> CREATOR = new Creator<DSSObject>() {
        @Override
        public DSSObject createFromParcel(Parcel in) {
            return new DSSObject(in);
        }

        @Override
        public DSSObject[] newArray(int size) {
            // Returns an array of the asked size with every slot null.
            return new DSSObject[size];
        }
    };

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getMrNo() {
        return mrNo;
    }

    public void setMrNo(String mrNo) {
        this.mrNo = mrNo;
    }

    public String getEpidNo() {
        return epidNo;
    }

    public void setEpidNo(String epidNo) {
        this.epidNo = epidNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getFatherHusbandName() {
        return fatherHusbandName;
    }

    public void setFatherHusbandName(String fatherHusbandName) {
        this.fatherHusbandName = fatherHusbandName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCnic() {
        return cnic;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTehsil() {
        return tehsil;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public void setUcName(String ucName) {
        this.ucName = ucName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setHospitalDistrict(String hospitalDistrict) {
        this.hospitalDistrict = hospitalDistrict;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * Held as text, exactly as the caller's setLat passed it.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Held as text like lat, with no conversion.
     */
    public void setLng(String lng) {
        this.lng = lng;
    }
}
