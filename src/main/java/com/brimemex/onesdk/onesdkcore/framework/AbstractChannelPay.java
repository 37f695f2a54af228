/*
 * Declares an abstract payment hook that takes an order-info string.
 */
package com.brimemex.onesdk.onesdkcore.framework;

abstract class AbstractChannelPay implements IChannelPay {

  abstract void pay(String orderInfo);
}
