package com.wellevia.activity.bean.open;

/**
 * Answer of /api/license/getLicense for the licensed album (crop/select) module.
 */
public class AlbumLicenseResult {
    public String license;
    public String licenseKey;

    public String getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
