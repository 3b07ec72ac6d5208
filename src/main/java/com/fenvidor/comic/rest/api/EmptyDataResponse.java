/*
 * Response with no payload of its own; toString prints it as JSON.
 */
package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;

/**
 * 空数据的返回
 */

public class EmptyDataResponse extends BaseModel {


    @Override
    public String toString() {
        return toJSON();
    }
}
