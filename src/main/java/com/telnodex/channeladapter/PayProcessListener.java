/*
 * Maps the SDK's payment result code to `PayCallback`, passing back the order that was given to
 * `XiaomiChannel.pay`.
 */
package com.telnodex.channeladapter;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

//支付过程处理
class PayProcessListener implements OnPayProcessListener {
    final ChannelCallbacks.PayOrder order;
    final ChannelCallbacks.PayCallback payCallback;
    final XiaomiChannel channel;

  PayProcessListener(final XiaomiChannel channel, ChannelCallbacks.PayCallback payCallback, ChannelCallbacks.PayOrder order) {
    this.channel = channel;
    this.payCallback = payCallback;
    this.order = order;
  }


  public void finishPayProcess(int code) {
    if (code == 0) {
      this.payCallback.onSuccess(this.order);
    } else if (code != -18006) {
      // 充值失败或取消
      String msg;
      if (code == -18003) {
        msg = "支付失败";
      } else if (code == -18004) {
        msg = "取消购买";
      } else {
        msg = "购买失败";
      }
      this.payCallback.onFailure(this.order, msg);
    }
  }
}
