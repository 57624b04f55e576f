/*
 * Names the three dialog buttons; constant names must equal the library's DialogAction names.
 */
package de.welsarex.dialog;

public enum ButtonType {POSITIVE, NEUTRAL, NEGATIVE}
