/*
 * Holds a place name, city, country and coordinates; toJSON serializes it to compact JSON.
 */
package com.fenvidor.comic.rest.model;

import com.fenvidor.comic.util.GsonUtils;

public class Location {
    public String name;    //具体地址
    public String city;    //市区
    public String country; //国家
    public double latitude; //纬度
    public double lontitude; //经度

    public String toJSON() {
        return GsonUtils.toCompactJson(this);
    }


}
