package com.calbetra.agileplugin.entity;

/**
 * Install steps in the order they run; AgilePlugin compares them by this order.
 */
public enum InstallStep {
    INSTALL_NONE,
    INSTALL_PRE_INIT,
    INSTALL_APK,
    INSTALL_PACKAGE_INFO,
    INSTALL_LOADED_APK,
    INSTALL_SO,
    INSTALL_DEX,
    INSTALL_CONTEXT,
    INSTALL_APPLICATION,
    INSTALL_COMPLETE
}
