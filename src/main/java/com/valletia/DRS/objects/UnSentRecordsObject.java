package com.valletia.DRS.objects;

/**
 * A report kept on the device: its JSON body and the endpoint it is for.
 */
public class UnSentRecordsObject {
    private final int id;
    private final String url;
    private final String jsonObject;

    public UnSentRecordsObject(int id, String url, String jsonObject) {
        this.id = id;
        this.url = url;
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getJsonObject() {
        return jsonObject;
    }
}
