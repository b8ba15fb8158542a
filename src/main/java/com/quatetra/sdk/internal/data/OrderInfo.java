/*
 * Read-only Gson target for the order_id and is_gs fields. A missing is_gs leaves gs false, and a
 * missing order_id leaves null.
 */
package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * An order the server created for a payment.
 */
public class OrderInfo {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("is_gs")
    private boolean gs;

    public String getOrderId() {
        return orderId;
    }

    public boolean isGs() {
        return gs;
    }
}
