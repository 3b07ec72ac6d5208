/*
 * Holds the six string fields of a pay reply, filled by Gson from snake_case JSON keys; the class
 * has only getters, so its values come only from deserialization.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters of an order, parsed from the order's pre_pay_result and copied into a
 * WeChat PayReq.
 */
public class WXPayOrder {

    @SerializedName("partner_id")
    private String partnerId;
    @SerializedName("prepay_id")
    private String prepayId;
    /**
     * The JSON key is a Java keyword, so the field takes another name and the annotation maps it.
     */
    @SerializedName("package")
    private String packageValue;
    @SerializedName("nonce_str")
    private String nonceStr;
    @SerializedName("time_stamp")
    private String timeStamp;
    private String sign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
