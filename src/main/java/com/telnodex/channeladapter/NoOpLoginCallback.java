/*
 * Empty `LoginCallback` that `XiaomiChannel.pay` uses when it has to log in first, so no payment
 * follows that login.
 */
package com.telnodex.channeladapter;

//空的登录回调
class NoOpLoginCallback implements ChannelCallbacks.LoginCallback {
  final XiaomiChannel channel;

  NoOpLoginCallback(final XiaomiChannel channel) {
    this.channel = channel;
  }

  public void onSuccess() {
  }

  public void onFailure(String msg) {
  }
}
