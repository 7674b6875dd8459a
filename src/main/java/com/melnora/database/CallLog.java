package com.melnora.database;

import java.io.Serializable;

/**
 * One call: its number and direction, handed to RecordCallService in the intent that starts it.
 */
public class CallLog implements Serializable {
    private String phoneNumber;
    private boolean outgoing;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing() {
        outgoing = true;
    }
}
