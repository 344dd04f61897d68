package com.valletia.DRS.objects;

/**
 * The status and message that every server reply carries; status 1 means success.
 */
public class MessageMainObject {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
