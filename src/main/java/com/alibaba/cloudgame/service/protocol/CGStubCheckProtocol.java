/*
 * Invokes a method named by a string with variable arguments and returns an untyped result.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGStubCheckProtocol {
    Object proxy(String method, Object... args);
}
