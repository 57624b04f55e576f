/*
 * Selects whether Logger prints messages; only DEBUG produces output.
 */
package de.welsarex.logging;

public enum LogMode {
    DEBUG, PRODUCTION
}
