package com.evdavan.pay;

/**
 * Older name of the paying account.
 */
public class PayUser extends BasePayUser {
}
