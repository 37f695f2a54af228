/*
 * Marks the request builder that UpdateChecker keeps in its provider field.
 */
package com.calbetra.agileplugin.update;

public interface UpdateProvider {
}
