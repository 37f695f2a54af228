/* Stand-in for the carrier one-click login SDK: listener of the back key on its auth page. */
package com.cmic.gen.sdk.view;

public interface d {
    void onBackPressed();
}
