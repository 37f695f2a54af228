package com.wellevia.framework.base.ad;

/**
 * Where the app is published: mainland devices look their advertising id up through the MIIT
 * (OAID) service, overseas ones do not.
 */
public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
