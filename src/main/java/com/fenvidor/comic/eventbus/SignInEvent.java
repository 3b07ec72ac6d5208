/*
 * Postable sign-in event carrying one message string, created through create() and set by a
 * chained setter.
 */
package com.fenvidor.comic.eventbus;

public class SignInEvent extends BaseEvent {

    private String message;

    private SignInEvent() {
    }

    public static SignInEvent create() {
        return new SignInEvent();
    }

    public String getMessage() {
        return message;
    }

    public SignInEvent setMessage(String message) {
        this.message = message;
        return this;
    }
}
