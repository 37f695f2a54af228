package com.evdavan.sdk.util;

/**
 * One link found in a text: its url and where it starts and ends.
 */
class UrlMatch {
    String url;
    int start;
    int end;
}
