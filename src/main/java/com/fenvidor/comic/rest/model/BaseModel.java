/*
 * Serves as a base for response models, holding a result code and message. isSuccessful treats
 * only code 200 as success, and toJSON dumps the object as pretty JSON.
 */
package com.fenvidor.comic.rest.model;

import com.fenvidor.comic.util.GsonUtils;

public class BaseModel {
    public int internalCode;

    public String internalMessage;

    public static final String KK_INTERNAL_CODE = "internalCode";
    public static final String KK_INTERNAL_MESSAGE = "internalMessage";

    /**
     * @return 返回结果代码。200 代表成功，其余为错误。
     */
    public int getInternalCode() {
        return internalCode;
    }

    /**
     * @return true表示请求成功
     */
    public boolean isSuccessful() {
        return internalCode == 200;
    }

    public String toJSON() {
        return GsonUtils.toPrettyJson(this);
    }

}
