package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;

/**
 * Today's check-in state: -1 hides the entry, 0 offers checking in, 1 means already checked in.
 */
public class SignInStatusResponse extends BaseModel {

    private int status;

    public int getStatus() {
        return status;
    }
}
