package com.xd.framework.module.pay.domain;

/**
 * Stand-in for the game SDK's payment order: product, price and the game's own order fields.
 */
public class XdPayParams {
    private final String productId;
    private final String productName;
    private final int price;
    private String cpOrderId;
    private String cpExpand;

    private XdPayParams(String productId, String productName, int price) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
    }

    public static XdPayParams create(String productId, String productName, int price) {
        return new XdPayParams(productId, productName, price);
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpExpand(String cpExpand) {
        this.cpExpand = cpExpand;
    }

    @Override
    public String toString() {
        return "productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", cpOrderId=" + cpOrderId + ", cpExpand=" + cpExpand;
    }
}
