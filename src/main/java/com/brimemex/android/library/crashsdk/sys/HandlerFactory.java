/*
 * Builds a CrashHandler from a class; CrashHandlerFactory implements it reflectively.
 */
package com.brimemex.android.library.crashsdk.sys;

interface HandlerFactory {
    CrashHandler create(Class clazz);
}
