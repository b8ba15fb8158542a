/*
 * Plain holder of one payment order: the game's own order id, the product name, the amount and an
 * extension string. Each is a String with no checks, so callers format the amount themselves, as
 * in "6.00".
 */
package com.quatetra.common;

/**
 * The order the game fills in before paying; the amount is in yuan, e.g. "6.00".
 */
public class QiyuOrder {
    private String cpOrderId;
    private String productName;
    private String amount;
    /**
     * Free-form text; nothing here reads or parses it.
     */
    private String extension;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
