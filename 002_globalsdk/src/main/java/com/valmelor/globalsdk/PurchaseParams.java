/*
 * Describes one purchase request, created through the nested Build builder. The builder's
 * constructor takes the product id, and chained setters fill the other optional fields and return
 * the same builder. build() then copies every field into a new PurchaseParams, which offers
 * getters and no setters.
 */
package com.valmelor.globalsdk;

import androidx.annotation.Keep;

/**
 * @Description 充值参数
 */
@Keep
public final class PurchaseParams {

    /**
     * 商品id
     */
    private String productId;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 游戏的订单号
     */
    private String orderId;

    /**
     * 充值的区服名称
     */
    private String serverName;

    /**
     * 充值成功的回调地址
     */
    private String payCallbackUrl;

    /**
     * 商家自定义参数
     */
    private String payload;

    /**
     * Private, so instances come only from Build.build(); values are copied at build time, so
     * later setter calls on the same builder do not change an instance already built.
     */
    private PurchaseParams(Build builder) {
        this.productId = builder.productId;
        this.productName = builder.productName;
        this.orderId = builder.orderId;
        this.serverName = builder.serverName;
        this.payCallbackUrl = builder.payCallbackUrl;
        this.payload = builder.payload;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * Null fields print as the word null inside the quotes, e.g. productName='null' when
     * setProductName was never called.
     */
    @Override
    public String toString() {
        return "PurchaseParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", payCallbackUrl='" + payCallbackUrl + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }

    /**
     * Inside this file the name Build means this nested builder, not the package-level Build class
     * that holds the SDK version.
     */
    @Keep
    public static class Build {
        private String productId;
        private String productName;
        private String orderId;
        private String serverName;
        private String payCallbackUrl;
        private String payload;

        /**
         * The product id is the only value required up front; every other field stays null unless
         * its setter is called.
         */
        public Build(String productId) {
            this.productId = productId;
        }

        public Build setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Build setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Build setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Build setPayCallbackUrl(String payCallbackUrl) {
            this.payCallbackUrl = payCallbackUrl;
            return this;
        }

        public Build setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several PurchaseParams,
         * each reflecting the setter values at the time of that call.
         */
        public PurchaseParams build() {
            return new PurchaseParams(this);
        }
    }
}
