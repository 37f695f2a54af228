package com.evdavan.pay.bean;

/**
 * In-app purchase order: paid on an iOS device that scans its code.
 */
public class OrderInfo extends QRCodeInfo {
}
