package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Real-name state the channel reports for the logged-in user.
 */
public class OneSDKIdentification {
    private boolean identified;
    private int age;

    public boolean getIdentified() {
        return identified;
    }

    public void setIdentified(boolean identified) {
        this.identified = identified;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
