package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;

/**
 * Reply to a task claim or a read-duration upload; toast is the text shown to the user.
 */
public class AcceptTaskResponse extends BaseModel {

    private String toast;

    public String getToast() {
        return toast;
    }
}
