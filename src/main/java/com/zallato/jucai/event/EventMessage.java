/*
 * Carries an int type and an optional string value. The value stays null when the one-argument
 * constructor is used.
 */
package com.zallato.jucai.event;

public class EventMessage {
    private int type;
    private String value;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
