/*
 * Makes random ids: a UUID's 32 hex digits with the dashes removed.
 */
package com.wellevia.cos.util;

import java.util.UUID;

public class IdGenerator {
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
