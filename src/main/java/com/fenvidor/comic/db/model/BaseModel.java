/*
 * Holds only a public long id, with no methods or other state.
 */
package com.fenvidor.comic.db.model;

public class BaseModel {
    public long id;
}
