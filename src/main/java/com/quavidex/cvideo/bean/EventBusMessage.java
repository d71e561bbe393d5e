/*
 * Pairs a message name, read with getMessage, with an optional value that stays null when the
 * one-argument constructor is used.
 */
package com.quavidex.cvideo.bean;

/**
 * One message on the EventBus: its name and an optional value.
 */
public class EventBusMessage {

    public String message;
    public Object value;

    public EventBusMessage(String message) {
        this.message = message;
    }

    public EventBusMessage(String message, Object value) {
        this.message = message;
        this.value = value;
    }

    public String getMessage() {
        return message;
    }
}
