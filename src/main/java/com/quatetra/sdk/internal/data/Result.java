/*
 * Generic Gson envelope whose T the caller supplies when parsing, as RealNameFragment does with
 * Result.class and UserInfo.class.
 */
package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer envelope; code 200 means success.
 */
public class Result<T> {
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
