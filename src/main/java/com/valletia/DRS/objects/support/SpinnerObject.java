package com.valletia.DRS.objects.support;

/**
 * One item of a picker list: its id and the title shown.
 */
public class SpinnerObject {
    private int ID;
    private String title;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
