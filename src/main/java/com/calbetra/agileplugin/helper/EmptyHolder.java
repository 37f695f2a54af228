/*
 * Package-private class with no fields or methods; it holds no state.
 */
package com.calbetra.agileplugin.helper;

class EmptyHolder {
}
