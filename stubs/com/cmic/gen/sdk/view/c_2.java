/*
 * Stand-in for the carrier one-click login SDK (China Mobile quick login, obfuscated build): the look of its auth
 * page, built by c_2.b. Only what the stand-in page shows is kept: the header view, the button text and background,
 * the terms line and the listeners.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

public class c_2 {
    View headerView;
    String loginText = "";
    String loginBackground;
    String termsText = "";
    String checkedImage;
    String uncheckedImage;
    d backListener;
    e notAgreedListener;
    g loginListener;

    public static class b {
        private final c_2 config = new c_2();

        public b t0(View view) {
            config.headerView = view;
            return this;
        }

        public b E0(String text, int color, int size, boolean bold) {
            config.loginText = text;
            return this;
        }

        public b B0(String drawableName) {
            config.loginBackground = drawableName;
            return this;
        }

        /** Terms line: text, then up to four (name, url) pairs of the app's own terms. */
        public b I0(String text, String name1, String url1, String name2, String url2, String name3, String url3,
                    String name4, String url4) {
            config.termsText = text.replace("$$", "");
            return this;
        }

        public b v0(String checked, String unchecked, int width, int height) {
            config.checkedImage = checked;
            config.uncheckedImage = unchecked;
            return this;
        }

        public b y0(d listener) {
            config.backListener = listener;
            return this;
        }

        public b z0(e listener) {
            config.notAgreedListener = listener;
            return this;
        }

        public b A0(g listener) {
            config.loginListener = listener;
            return this;
        }

        // Sizes, offsets and colours: the stand-in page lays itself out plainly and keeps none of them.
        public b H0(int size, boolean bold) { return this; }
        public b G0(int color) { return this; }
        public b x0(String loadingText) { return this; }
        public b L0(int size, int color, int linkColor, boolean bold, boolean underline) { return this; }
        public b w0(int state) { return this; }
        public b F0(int offsetY) { return this; }
        public b D0(int offsetY) { return this; }
        public b C0(int width, int height) { return this; }
        public b J0(int width, int height) { return this; }
        public b K0(int offsetY) { return this; }
        public b u0(int width, int height) { return this; }

        public c_2 b0() {
            return config;
        }
    }
}
