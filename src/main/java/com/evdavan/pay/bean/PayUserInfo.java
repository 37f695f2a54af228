/*
 * Adds nothing to PayUser and only gives that type a name inside the bean package.
 */
package com.evdavan.pay.bean;

public class PayUserInfo extends com.evdavan.pay.PayUser {
}
