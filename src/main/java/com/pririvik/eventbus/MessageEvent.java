package com.pririvik.eventbus;

/**
 * An EventBus message between screens: an action name and its data.
 */
public class MessageEvent<T> {

    private final String action;
    private final T data;

    public MessageEvent(String action, T data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public T getData() {
        return data;
    }
}
