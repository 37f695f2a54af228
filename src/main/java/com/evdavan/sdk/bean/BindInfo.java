package com.evdavan.sdk.bean;

import java.util.HashMap;

/**
 * The account's bind relations (the third-party accounts and contacts the server lists for it),
 * kept key by key as the server sent them so they are stored and sent back unchanged.
 */
public class BindInfo extends HashMap<String, Object> {
}
