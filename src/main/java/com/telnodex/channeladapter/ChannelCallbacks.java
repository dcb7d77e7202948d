/*
 * Holds the order data and callback interfaces that `XiaomiChannel` and its SDK listeners use to
 * report login and payment results.
 */
package com.telnodex.channeladapter;

public abstract class ChannelCallbacks {
    /**
     * Carries a payment request. `XiaomiChannel.pay` reads `amount` and `productCode`, and
     * `PayProcessListener` hands the same object back in both callbacks.
     */
    public static class PayOrder {
        public String productCode;      // 计费点
        public String amount;           // 金额
        public String orderId;          // 自定义的订单号
        public String productName;      // 商品说明
    }


    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        /**
         * 登录成功
         */
        public abstract void onSuccess();

        public abstract void onFailure(String msg);
    }


    /**
     * 支付回调接口
     */
    public interface PayCallback {
        /**
         * 充值成功
         *
         * @param order
         */
        public abstract void onSuccess(PayOrder order);

        /**
         * 充值失败或取消
         *
         * @param order
         */
        public abstract void onFailure(PayOrder order, String msg);
    }
}
