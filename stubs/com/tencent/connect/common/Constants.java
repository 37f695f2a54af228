/* Stand-in for the QQ open SDK (not served by any registry): the request codes of its login activity results. */
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10100;

    private Constants() {
    }
}
