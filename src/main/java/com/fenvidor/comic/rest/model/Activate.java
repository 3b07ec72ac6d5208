/*
 * Write-only Gson model: the sender fills it through the setters, and Gson turns the fields into
 * the snake_case keys given by SerializedName. Gson leaves null strings out by default, while
 * opType and version are primitives and so are always sent, as 0 when never set.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Device activation report, sent as JSON in the data field of data/ch/activate.
 */
public class Activate {

    @SerializedName("device_id")
    private String deviceId;
    private String model;
    private String muid;
    /**
     * Kept separate from muid: each setter stores only its own argument and derives neither value
     * from the other.
     */
    @SerializedName("raw_muid")
    private String rawMuid;
    @SerializedName("op_type")
    private int opType;
    @SerializedName("system_version")
    private String systemVersion;
    @SerializedName("user_id")
    private String userId;
    private int version;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setRawMuid(String rawMuid) {
        this.rawMuid = rawMuid;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
