/*
 * Immutable holder of an integer event code and an optional payload of type T; the one-argument
 * constructor leaves the payload null.
 */
package com.qr.yiai.tools.eventbus;

public class EventCenter<T> {
    private int eventCode = -1;
    private T data;

    public EventCenter(int eventCode,T data) {
        super();
        this.eventCode = eventCode;
        this.data = data;
    }
    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
